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

    /** Leaves the app as a completed merchant log-in of the seed shop would: a session and its token. */
    public static void logInMerchant(long shopId) {
        com.gartatec.hngh.model.MerchantInfo info = new com.gartatec.hngh.model.MerchantInfo();
        info.setToken("test-merchant-" + shopId);
        backend().store().map("merchantSessions").put(info.getToken(), shopId);
        App.getInstance().setMerchantInfo(info);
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

    /** Lets xUtils' click guard (300 ms, real time) pass before the next click. */
    public static void spaceClicks() {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The shown view (in a shown parent) whose text is this one, or null. */
    public static android.view.View findText(android.view.View view, String text) {
        if (view.getVisibility() != android.view.View.VISIBLE) return null;
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The same in the latest dialog shown, or null. */
    public static android.view.View findInDialog(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog == null ? null : findText(dialog.getWindow().getDecorView(), text);
    }

    /** Scrolls the list to its end and pulls the refresh layout up past its footer, as a finger does (load more). */
    public static void pullUp(com.scwang.smartrefresh.layout.SmartRefreshLayout layout, android.support.v7.widget.RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() * 0.8f;
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 10; k++) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10 * k, android.view.MotionEvent.ACTION_MOVE, x, y - 40 * k, 0));
        }
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 120, android.view.MotionEvent.ACTION_UP, x, y - 400, 0));
    }
}
