package com.gartatec.hngh;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gartatec.hngh.backend.Json;
import com.gartatec.hngh.backend.StandInBackend;
import com.gartatec.hngh.model.UserInfo;

import org.json.JSONObject;

import java.util.function.BooleanSupplier;

/** Shared steps of the app's tests: the stand-in backend and waiting for the app's replies. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static StandInBackend backend() {
        return StandInBackend.start();
    }

    /** Leaves the app as a completed login of the seed user with this mobile would: user, token and raw JSON. */
    public static void logIn(String mobile) {
        try {
            String json = Json.write(backend().store().signIn(mobile));
            App.getInstance().setUserInfo(UserInfo.getUserInfo(new JSONObject(json)));
            App.getInstance().setBackUserInfo(json);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper, where xUtils hands its replies, until the condition holds (10 s at most). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Drops EventBus' default instance: it keeps the main looper of the test that made it, so in later tests of the
     * same class its MAIN subscribers would wait on a looper nobody idles.
     */
    public static void freshEventBus() {
        try {
            java.lang.reflect.Field f = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets xUtils' click guard (300 ms, real time) pass before the next click. */
    public static void spaceClicks() {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
