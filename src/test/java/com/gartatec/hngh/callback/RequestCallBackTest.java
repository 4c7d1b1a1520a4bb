/*
 * Checks how RequestCallBack sorts a reply by its code and what an expired session does to the
 * app's user and merchant state. outcome feeds a JSON reply straight into onSuccess and records
 * which of the three callbacks ran, so codes are tested without a network. The expiry cases read
 * the static CommonUtils.dialog, which setUp clears along with the backend, and content picks the
 * line in that dialog that holds the login message. The first test reaches expiry through the real
 * Home screen and backend; the second calls the callbacks directly, with SettingsActivity used
 * only as the screen whose started activities are checked.
 */
package com.gartatec.hngh.callback;

import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.dialogTexts;
import static com.gartatec.hngh.AppTestSupport.inDialog;
import static com.gartatec.hngh.AppTestSupport.logIn;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.gartatec.hngh.App;
import com.gartatec.hngh.MainActivity;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.login.LoginActivity;
import com.gartatec.hngh.activity.merchant.MerchantLoginActivity;
import com.gartatec.hngh.activity.my.SettingsActivity;
import com.gartatec.hngh.backend.Json;
import com.gartatec.hngh.model.MerchantInfo;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.view.TipsDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Replies' codes: success, failure, and the expired sessions that log the user or the merchant out. */
@RunWith(RobolectricTestRunner.class)
public class RequestCallBackTest {

    @Before
    public void setUp() {
        backend().reset();
        // CommonUtils.dialog is static and outlives a test; without clearing it, the null checks
        // below could see an earlier test's dialog.
        CommonUtils.dialog = null;
    }

    @Test
    public void expiredSessionLogsOutAndLeadsToLogin() {
        // Gives this user one personal service, so the Home grid shows exactly one entry to tap.
        backend().store().find("users", "mobile", "13800000002").put("personal", Json.obj("2", new ArrayList<Object>(Arrays.asList(1L))));
        logIn("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        GridView services = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.home_category_gv);
        waitUntil("the user's Home services", () -> services.getAdapter().getCount() == 1);
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss(); // the advert

        backend().store().expireSessions("10002"); // e.g. signed in on another phone
        services.getAdapter().getView(0, null, services).performClick(); // 入会: asks for the application status
        waitUntil("the expiry dialog", () -> CommonUtils.dialog != null);
        // The user is already signed out when the dialog appears, before either of its buttons is
        // pressed.
        assertNull(App.getInstance().getUserInfo());
        assertEquals("您的登录信息已过期，请重新登录", content(CommonUtils.dialog));
        // Apart from the expiry dialog, no shown dialog may still be open.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse("a dialog is left showing", d != CommonUtils.dialog && d.isShowing());
        }
        inDialog(CommonUtils.dialog, "去登录").performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void codesDecideSuccessFailureAndLogout() throws Exception {
        Activity screen = Robolectric.buildActivity(SettingsActivity.class, new Intent()).setup().get();
        // 200, 601 and 0 all count as success.
        for (String reply : new String[]{"{\"code\":200}", "{\"code\":601}", "{\"code\":0}"}) {
            assertEquals(reply, "success", outcome(reply));
        }
        assertEquals("a reply without code (the magazines' {Result:1})", "fail", outcome("{\"Result\":1}"));
        assertEquals("a code that is not a number", "fail", outcome("{\"code\":\"ok\"}"));
        logIn("13800000002");
        // 500 is a plain failure: the user stays signed in and no expiry dialog is made.
        assertEquals("fail", outcome("{\"code\":500,\"message\":\"服务器繁忙\"}"));
        assertNotNull(App.getInstance().getUserInfo());
        assertNull(CommonUtils.dialog);

        // 401 and 100 both end the session, so each round signs in again first.
        for (String reply : new String[]{"{\"code\":401}", "{\"code\":100}"}) {
            logIn("13800000002");
            assertEquals("fail", outcome(reply));
            assertNull(reply, App.getInstance().getUserInfo());
            assertEquals("您的登录信息已过期，请重新登录", content(CommonUtils.dialog));
            inDialog(CommonUtils.dialog, "取消").performClick();
            // The dialog field is only back to null after pending main-looper work has run.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(CommonUtils.dialog);
        }

        logIn("13800000002");
        App.getInstance().setMerchantInfo(new MerchantInfo());
        // 1001 ends the merchant's session alone: the merchant is dropped, the user kept, and 去登录
        // leads to MerchantLoginActivity instead of LoginActivity.
        assertEquals("fail", outcome("{\"code\":1001}"));
        assertNull(App.getInstance().getMerchantInfo());
        assertNotNull(App.getInstance().getUserInfo());
        inDialog(CommonUtils.dialog, "去登录").performClick();
        assertEquals(MerchantLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // A cached reply is checked as well.
        MyCacheCallBack<String> cached = new MyCacheCallBack<String>() {
            @Override
            public void onCacheData(String data) {
            }

            @Override
            public void onNetWorkData(String data) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        };
        // onCache applies the same code check, so a cached 401 also signs out the user still
        // signed in from the merchant step.
        cached.onCache("{\"code\":401}");
        assertNull(App.getInstance().getUserInfo());
    }

    private static String outcome(String reply) throws Exception {
        // A one-element array lets the anonymous callback write the result; "none" would remain
        // only if no callback ran.
        String[] got = {"none"};
        new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                got[0] = "success";
            }

            @Override
            public void onFailBack(JSONObject result) {
                got[0] = "fail";
            }

            @Override
            public void onRequestError(Throwable ex) {
                got[0] = "error";
            }
        }.onSuccess(new JSONObject(reply));
        return got[0];
    }

    private static String content(TipsDialog dialog) {
        // Fails if no dialog exists; otherwise returns the first text containing "登录信息", or null
        // if none does.
        assertNotNull("no expiry dialog", dialog);
        for (String text : dialogTexts(dialog)) {
            if (text.contains("登录信息")) return text;
        }
        return null;
    }


}
