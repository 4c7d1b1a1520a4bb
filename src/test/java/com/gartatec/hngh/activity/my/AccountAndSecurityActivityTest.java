/*
 * Exercises the account and security screen, reached through Settings, against the test backend: a
 * password change, two mobile-change paths, and WeChat bind and unbind. Each test starts from
 * freshStart and a login as the first seeded phone, whose backend user row has uid 10001, and
 * setup leaves the security screen in account. Messages read with ShadowToast straight after a
 * click come from checks made on the device. waitToast and waitUntil cover answers that arrive
 * later from the backend. Each flow then checks the backend store and, where the app caches the
 * value, App's user info.
 */
package com.gartatec.hngh.activity.my;

import static com.gartatec.hngh.AccountSteps.*;
import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.logIn;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.deleteaccount.ReasonActivity;
import com.gartatec.hngh.activity.login.ModifyMobileActivity;
import com.gartatec.hngh.activity.login.NewModifyMobileActivity;
import com.gartatec.hngh.activity.login.NewModifyPwdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.util.MD5;

/** Account and security, reached from Settings: change password, change mobile, bind and unbind WeChat. */
@RunWith(RobolectricTestRunner.class)
public class AccountAndSecurityActivityTest {
    /**
     * The screen under test, built in openFromSettings from the intent that Settings starts, so
     * each test begins where a user would.
     */
    private AccountAndSecurityActivity account;

    @Before
    public void openFromSettings() throws Exception {
        freshStart();
        logIn("13800000001");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(App.getInstance(), SettingsActivity.class)).setup().get();
        click(settings, R.id.account_security_tv);
        account = Robolectric.buildActivity(AccountAndSecurityActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    /**
     * Takes the activity that from started last, asserts that it targets type, and builds and sets
     * up that activity. If nothing was started the intent is null and the test fails with an
     * exception.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void changesPasswordForTheNextLogin() {
        click(account, R.id.modify_pwd_tv);
        NewModifyPwdActivity change = next(account, NewModifyPwdActivity.class);
        // NewModifyPwdActivity is in its change-password mode here, as the submit button's label
        // shows.
        assertEquals("修改密码", text(change, R.id.submit_btn));
        type(change, R.id.phone_et, "13800000001");
        // The code the backend sent is read back with sms and typed in, so the get-code click must
        // succeed first.
        click(change, R.id.get_code_tv);
        waitToast("验证码已发送");
        type(change, R.id.code_et, sms("13800000001"));
        type(change, R.id.pwd_et, "Pass5678");
        type(change, R.id.confirm_pwd_et, "Pass5679");
        click(change, R.id.submit_btn);
        // The mismatch is caught on the device: the toast is already the latest one without any
        // wait, and the screen stays open.
        assertEquals("确认密码不一致", ShadowToast.getTextOfLatestToast());
        type(change, R.id.confirm_pwd_et, "Pass5678");
        click(change, R.id.submit_btn);
        // A successful change finishes the screen, and only then is the stored password checked.
        waitUntil("the change", change::isFinishing);
        // what LoginActivity sends for the new password is what the backend now holds
        assertEquals(MD5.md5("Pass5678" + "Gartatec_zghn_As"), backend().store().find("users", "uid", "10001").get("password"));
    }

    @Test
    public void changesMobileFromSecurityAndFromDeleteReasons() {
        // The current mobile is shown masked, with the first three and last three digits kept.
        assertEquals("138*****001", text(account, R.id.old_mobile_tv));
        click(account, R.id.modify_mobile_rl);
        NewModifyMobileActivity change = next(account, NewModifyMobileActivity.class);
        type(change, R.id.new_mobile_et, "13800000001");
        click(change, R.id.get_code_tv);
        // Reusing the current number is refused on the device. A number that is already registered
        // (the second seeded phone) is refused by the backend, and only a free number gets a code.
        assertEquals("新手机号不能为当前手机号", ShadowToast.getTextOfLatestToast());
        type(change, R.id.new_mobile_et, "13800000002");
        click(change, R.id.get_code_tv);
        waitToast("该手机号已注册");
        type(change, R.id.new_mobile_et, "13911112222");
        click(change, R.id.get_code_tv);
        waitToast("验证码已发送");
        type(change, R.id.code_et, sms("13911112222"));
        click(change, R.id.submit_btn);
        waitUntil("the change", change::isFinishing);
        // The new number is written both to the backend user and to App's cached user info.
        assertEquals("13911112222", backend().store().find("users", "uid", "10001").get("mobile"));
        assertEquals("13911112222", App.getInstance().getUserInfo().getMobile());

        // Starting account deletion leads through a confirm dialog to a list of three reasons. The
        // list is laid out by hand so child 0 exists, and picking the first reason offers 去修改,
        // which opens ModifyMobileActivity.
        click(account, R.id.account_logout_tv);
        ReasonActivity reasons = next(account, ReasonActivity.class);
        clickInDialog("确定继续注销");
        waitUntil("the reasons", () -> reasons.<android.support.v7.widget.RecyclerView>findViewById(R.id.reason_rv).getAdapter().getItemCount() == 3);
        android.support.v7.widget.RecyclerView list = reasons.findViewById(R.id.reason_rv);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        clickInDialog("去修改");
        ModifyMobileActivity old = next(reasons, ModifyMobileActivity.class);
        type(old, R.id.new_mobile_et, "13911113333");
        click(old, R.id.get_code_tv);
        waitToast("验证码已发送");
        type(old, R.id.code_et, sms("13911113333"));
        click(old, R.id.submit_btn);
        waitUntil("the second change", old::isFinishing);
        // The second path changes the already-changed number again, so the backend now holds
        // 13911113333.
        assertEquals("13911113333", backend().store().find("users", "uid", "10001").get("mobile"));
    }

    @Test
    public void bindsThenUnbindsWechat() throws Exception {
        // installWechat lets the bind click start an activity in package com.tencent.mm.
        // answerFromWechat then returns an auth code, after which the backend user carries wxId
        // oWx_0002 and the label switches to 解绑微信.
        installWechat();
        assertEquals("绑定微信", text(account, R.id.third_auth_bind_status_tv));
        click(account, R.id.third_auth_bind_status_tv);
        assertEquals("com.tencent.mm", shadowOf(account).getNextStartedActivity().getComponent().getPackageName());
        answerFromWechat("wx-auth-0002");
        waitToast("绑定成功");
        assertEquals("解绑微信", text(account, R.id.third_auth_bind_status_tv));
        assertEquals("oWx_0002", backend().store().find("users", "uid", "10001").get("wxId"));

        // Once bound, the same view unbinds without a dialog and leaves wxId as an empty string in
        // both the store and App's user info.
        click(account, R.id.third_auth_bind_status_tv);
        waitToast("已解绑");
        assertEquals("绑定微信", text(account, R.id.third_auth_bind_status_tv));
        assertEquals("", backend().store().find("users", "uid", "10001").get("wxId"));
        assertEquals("", App.getInstance().getUserInfo().getWxId());
    }
}
