package com.gartatec.hngh;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.gartatec.hngh.backend.StandInBackend;
import com.gartatec.hngh.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowLooper;
import org.xutils.DbManager;
import org.xutils.cache.LruDiskCache;
import org.xutils.common.task.PriorityExecutor;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The application Robolectric runs the tests with (Test + App): starts the stand-in backend before the app reads
 * its hosts (App's fields already do), and gives Fresco a set-up that needs no native libraries, which the test host lacks.
 */
public class TestApp extends App implements TestLifecycleApplication {
    static {
        StandInBackend.start();
    }

    /** xUtils' request threads: one pool for plain requests, one for those answered from the cache first. */
    private static final ThreadPoolExecutor[] REQUEST_POOLS = {requestPool("HTTP_EXECUTOR"), requestPool("CACHE_EXECUTOR")};

    @Override
    public void onCreate() {
        forgetEarlierTests();
        super.onCreate();
    }

    /**
     * Each test gets a new application, but static state of the libraries outlives it: EventBus' default instance
     * would keep delivering main-thread events to an earlier test's looper, xUtils' click guard would drop the
     * first click that comes within 300 ms of an earlier test's last one, xUtils would keep the first test's app
     * and answer from that test's HTTP cache (whose database stays open in a static map), and an expiry prompt
     * that an earlier test left open would keep CommonUtils from showing the next one.
     */
    private static void forgetEarlierTests() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field lastClick = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0);
            Field xApp = Class.forName("org.xutils.x$Ext").getDeclaredField("app");
            xApp.setAccessible(true);
            xApp.set(null, null);
            Field caches = LruDiskCache.class.getDeclaredField("DISK_CACHE_MAP");
            caches.setAccessible(true);
            Field cacheDb = LruDiskCache.class.getDeclaredField("cacheDb");
            cacheDb.setAccessible(true);
            Map<?, ?> open = (Map<?, ?>) caches.get(null);
            for (Object cache : open.values()) {
                ((DbManager) cacheDb.get(cache)).close();
            }
            open.clear();
            CommonUtils.dialog = null;
        } catch (ReflectiveOperationException | IOException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /**
     * A reply still on its way when a test ends would reach the next test's app, since xUtils hands every reply to
     * the one main looper (an earlier user's refreshed info, say, with a token the reset backend no longer knows).
     * Lets such replies land in the test that asked for them: idles the main looper until xUtils' request threads
     * have nothing left to do (5 s at most).
     */
    @Override
    public void afterTest(Method method) {
        ShadowLooper main = shadowOf(getMainLooper());
        long end = System.currentTimeMillis() + 5_000;
        while (System.currentTimeMillis() < end) {
            try {
                main.idle();
            } catch (RuntimeException lateReplyToAFinishedScreen) {
                // the test is over; what it asked for no longer matters
            }
            if (!repliesPending()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Whether xUtils still has a request on its way, or the main looper a reply that it has not handed on yet. */
    static boolean repliesPending() {
        for (ThreadPoolExecutor pool : REQUEST_POOLS) {
            if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                return true;
            }
        }
        return !shadowOf(Looper.getMainLooper()).isIdle();
    }

    private static ThreadPoolExecutor requestPool(String executorField) {
        try {
            Field field = Class.forName("org.xutils.http.HttpTask").getDeclaredField(executorField);
            field.setAccessible(true);
            return ((PriorityExecutor) field.get(null)).getThreadPoolExecutor();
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
