package com.gartatec.hngh;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.gartatec.hngh.backend.StandInBackend;

/**
 * The application Robolectric runs the tests with (Test + App): starts the stand-in backend before the app reads
 * its hosts (App's fields already do), and gives Fresco a set-up that needs no native libraries, which the test host lacks.
 */
public class TestApp extends App {
    static {
        StandInBackend.start();
    }

    @Override
    protected void initFresco() {
        SoLoader.setInTestMode();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build());
    }
}
