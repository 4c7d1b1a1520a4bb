package com.gartatec.hngh;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = withText(dialog.getWindow().getDecorView(), text);
        if (button == null) {
            fail("no " + text + " in " + texts(dialog.getWindow().getDecorView()));
        }
        button.performClick();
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
}
