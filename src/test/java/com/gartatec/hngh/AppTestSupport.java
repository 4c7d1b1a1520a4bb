package com.gartatec.hngh;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartatec.hngh.backend.Json;
import com.gartatec.hngh.backend.StandInBackend;
import com.gartatec.hngh.model.UserInfo;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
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

    /** Idles the main looper, where xUtils hands its replies, until the condition holds (30 s at most, for a loaded machine). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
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

    /** A new user's first start on the splash screen: taps 同意 on the agreement and grants the permission it asks for. */
    public static void agreeAndGrant(Activity splash) {
        clickInDialog("同意");
        answerPermission(splash, true);
    }

    /** Does the system's part of the permission the activity asked for last: grants or refuses it, and answers. */
    public static void answerPermission(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    /** Waits until every reply that the app has asked for has landed. */
    public static void settle() {
        waitUntil("the replies asked for", () -> !TestApp.repliesPending());
    }

    /** Lets xUtils' click guard (300 ms, real time) pass before the next click. */
    public static void spaceClicks() {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The visible texts under the view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The visible view under root showing exactly this text, or null. */
    public static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the button of the dialog shown last that reads this text. */
    public static void clickInDialog(String text) {
        inDialog(ShadowDialog.getLatestDialog(), text).performClick();
    }

    /** The text view of the dialog, shown or not, that reads exactly this text (fails when there is none). */
    public static TextView inDialog(Dialog dialog, String text) {
        for (TextView t : textViews(dialog.getWindow().getDecorView(), new ArrayList<>())) {
            if (text.equals(t.getText().toString())) {
                return t;
            }
        }
        throw new AssertionError("no " + text + " in " + dialogTexts(dialog));
    }

    /** All texts of the dialog, shown or not. */
    public static List<String> dialogTexts(Dialog dialog) {
        List<String> out = new ArrayList<>();
        for (TextView t : textViews(dialog.getWindow().getDecorView(), new ArrayList<>())) {
            out.add(t.getText().toString());
        }
        return out;
    }

    private static List<TextView> textViews(View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textViews(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Taps the item reading this text in the list of the popup shown last (the app's select pops). */
    public static void choose(String text) {
        PopupWindow pop = org.robolectric.Shadows.shadowOf(App.getInstance()).getLatestPopupWindow();
        View content = pop.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, 1080, content.getMeasuredHeight());
        View item = withText(content, text);
        while (item != null && !(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        if (item == null) {
            fail("no " + text + " in " + texts(content));
        }
        item.performClick();
    }

    /** The same in the latest dialog shown, or null. */
    public static android.view.View findInDialog(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog == null ? null : withText(dialog.getWindow().getDecorView(), text);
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
