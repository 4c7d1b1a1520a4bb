package com.gartatec.hngh;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.gartatec.hngh.backend.StandInBackend;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * The application Robolectric runs the tests with (Test + App): starts the stand-in backend before the app reads
 * its hosts (App's fields already do), and gives Fresco a set-up that needs no native libraries, which the test host lacks.
 */
public class TestApp extends App {
    static {
        StandInBackend.start();
    }

    @Override
    public void onCreate() {
        forgetEarlierTests();
        super.onCreate();
    }

    /**
     * Each test gets a new application, but static state of the libraries outlives it: EventBus' default instance
     * would keep delivering main-thread events to an earlier test's looper, and xUtils' click guard would drop the
     * first click that comes within 300 ms of an earlier test's last one.
     */
    private static void forgetEarlierTests() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field lastClick = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected void initFresco() {
        SoLoader.setInTestMode();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build());
    }
}
