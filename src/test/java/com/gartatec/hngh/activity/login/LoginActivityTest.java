/*
 * Covers the account screens under Robolectric, with shared step helpers for clicking, typing,
 * waiting for toasts, reading the code the backend sent by SMS and simulating WeChat. The flows
 * covered are password log-in with its daily code, SMS log-in, registration, WeChat log-in that
 * binds a phone and later logs in directly, and password reset followed by a log-in. Every test
 * begins from freshStart. The first test also replaces the default CookieHandler for the duration
 * of one log-in, to record which addresses were requested. The last test checks the password and
 * phone rules, the code helper's callback order and the resend countdown.
 */
package com.gartatec.hngh.activity.login;

import static com.gartatec.hngh.AccountSteps.*;
import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatec.hngh.App;
import com.gartatec.hngh.MainActivity;
import com.gartatec.hngh.R;
import com.gartatec.hngh.backend.Json;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.GetCodeUtils;
import com.gartatec.hngh.utils.PassWordCheckUtils;
import com.gartatec.hngh.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** Log-in, SMS log-in, register, WeChat log-in with phone binding and forgot password, through LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The password of the seeded accounts, which the log-in and reset flows sign in with.
     */
    private static final String PWD = "Test@1234";

    @Before
    public void setUp() throws Exception {
        freshStart();
    }

    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class, new Intent(App.getInstance(), LoginActivity.class)).setup().get();
    }

    @Test
    public void logsInWithPasswordAndDailyCodeThenRemembersAccount() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fouth).performClick();
        // Clicking the fourth tab shows the Mine fragment, which is index 3 in the manager. Its
        // prompt opens the log-in screen.
        View mine = main.getSupportFragmentManager().getFragments().get(3).getView();
        click(main, R.id.no_login_hint_tv);
        Intent prompt = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), prompt.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, prompt).setup().get();
        click(login, R.id.login_btn);
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_username_et, "13800000001");
        // Typing a phone number as the username reveals the daily-code row, so a password alone is
        // refused on the next line.
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_phone_pw_code_view).getVisibility());
        type(login, R.id.login_pwd_et, PWD);
        click(login, R.id.login_btn);
        assertEquals("请输入登录验证码", ShadowToast.getTextOfLatestToast());
        click(login, R.id.login_phone_pw_get_code_tv);
        waitToast("验证码已发送");
        // The get-code button stays disabled while its countdown runs.
        assertFalse(login.findViewById(R.id.login_phone_pw_get_code_tv).isEnabled());
        type(login, R.id.login_phone_pw_code_et, "000000");
        // A valid-looking code with the wrong password is refused by the server, as the toast
        // confirms.
        type(login, R.id.login_pwd_et, "Wrong1234");
        click(login, R.id.login_btn);
        waitToast("账号或密码错误");
        type(login, R.id.login_pwd_et, PWD);
        type(login, R.id.login_phone_pw_code_et, sms("13800000001"));
        ((CheckBox) login.findViewById(R.id.passwordCheckBox)).setChecked(true);
        // A thread-safe list is used because the HTTP stack may ask for cookies on another thread
        // while the test thread reads the list.
        List<URI> addresses = new CopyOnWriteArrayList<>();
        CookieHandler previous = CookieHandler.getDefault();
        CookieHandler.setDefault(new CookieHandler() {
            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
                addresses.add(uri);
                return Collections.emptyMap();
            }

            @Override
            public void put(URI uri, Map<String, List<String>> headers) {
            }
        });
        // The earlier handler is restored in finally, so a failed log-in does not leave the
        // recording handler in place for later tests.
        try {
            click(login, R.id.login_btn);
            waitUntil("the login", login::isFinishing);
        } finally {
            CookieHandler.setDefault(previous);
        }
        // the password goes in the request's body, not in its address
        URI sent = addresses.stream().filter(u -> u.getPath().endsWith("/user/login")).findFirst().get();
        // getRawQuery is null when there is no query. String.valueOf turns it into "null", which
        // does not match, so an address without a query passes.
        assertFalse(sent.toString(), String.valueOf(sent.getRawQuery()).matches(".*(password|verifySign)=.*"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("10001", App.getInstance().getUserId_2());
        waitUntil("the Mine tab to show the user", () -> mine.findViewById(R.id.no_login_hint_tv).getVisibility() != View.VISIBLE);

        LoginActivity again = open();
        // With remember-password ticked, the next log-in screen shows both the account and the
        // password. The daily-code row stays hidden after a log-in earlier the same day.
        assertEquals("13800000001", ((EditText) again.findViewById(R.id.login_username_et)).getText().toString());
        assertEquals(PWD, ((EditText) again.findViewById(R.id.login_pwd_et)).getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.login_phone_pw_code_view).getVisibility());
    }

    @Test
    public void logsInWithSmsCode() {
        LoginActivity login = open();
        click(login, R.id.change_login_type);
        // Switching to SMS log-in relabels the toggle to offer password log-in again.
        assertEquals("账号密码登录", ((TextView) login.findViewById(R.id.change_login_type)).getText().toString());
        // A ten-digit number fails the phone format check before any code is requested.
        type(login, R.id.login_username_et, "1380000000");
        click(login, R.id.login_get_phone_code_bt);
        assertEquals("手机号码格式不正确！", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_username_et, "13800000003");
        click(login, R.id.login_get_phone_code_bt);
        waitToast("验证码已发送");
        type(login, R.id.login_phone_code_et, sms("13800000003"));
        click(login, R.id.login_btn);
        waitUntil("the code login", login::isFinishing);
        assertEquals("10003", App.getInstance().getUserId_2());
        assertEquals(1, App.getInstance().getVipLevel());
    }

    @Test
    public void registersThenLogsInAutomatically() {
        LoginActivity login = open();
        click(login, R.id.register_tab_ll);
        assertEquals(View.VISIBLE, login.findViewById(R.id.register_content_view).getVisibility());
        type(login, R.id.register_phone_et, "13900000009");
        click(login, R.id.register_get_code_tv);
        waitToast("验证码已发送");
        type(login, R.id.register_code_et, sms("13900000009"));
        // The strength check runs before the two passwords are compared, so a letters-only
        // password fails even though both fields match.
        type(login, R.id.register_pwd_et, "abcdefgh");
        type(login, R.id.register_confirm_pwd_et, "abcdefgh");
        click(login, R.id.register_submit_btn);
        assertEquals("密码须同时包含字母和数字", ShadowToast.getTextOfLatestToast());
        type(login, R.id.register_pwd_et, "Abc12345");
        click(login, R.id.register_submit_btn);
        assertEquals("确认密码不一致", ShadowToast.getTextOfLatestToast());
        type(login, R.id.register_confirm_pwd_et, "Abc12345");
        click(login, R.id.register_submit_btn);
        waitUntil("register and login", login::isFinishing);
        Map<String, Object> user = backend().store().find("users", "mobile", "13900000009");
        assertEquals(user.get("uid"), App.getInstance().getUserId_2());
        // After registering, the new phone number is stored under the userNameKey key.
        assertEquals("13900000009", SPUtil.get("userNameKey", ""));
    }

    @Test
    public void wechatLoginOfNewAccountBindsPhoneThenLogsInDirectly() throws Exception {
        // WeChat must count as installed for the button to launch it, so the next intent targets
        // the WeChat package.
        installWechat();

        LoginActivity login = open();
        click(login, R.id.wx_login_iv);
        assertEquals("com.tencent.mm", shadowOf(login).getNextStartedActivity().getComponent().getPackageName());
        // an expired code: WeChat's token service answers without an openid
        answerFromWechat("wx-auth-expired");
        waitToast("登录失败，请稍后重试");
        // After the failed exchange, the loading dialog must be closed again, not left on screen.
        assertFalse("the loading dialog", ShadowDialog.getLatestDialog().isShowing());
        click(login, R.id.wx_login_iv);
        // This consumes the launch intent of the second try, so the wait below sees only the
        // bind-phone screen.
        shadowOf(login).getNextStartedActivity();
        answerFromWechat("wx-auth-0001");
        waitUntil("the bind-phone screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(NewThirdPartyBindPhoneActivity.class.getName(), next.getComponent().getClassName());
        // The openid from the token reply is passed to the bind screen as platformId. After
        // binding, it is stored as wxId on that phone's user.
        assertEquals("oWx_0001", next.getStringExtra("platformId"));

        NewThirdPartyBindPhoneActivity bind = Robolectric.buildActivity(NewThirdPartyBindPhoneActivity.class, next).setup().get();
        click(bind, R.id.new_bind_submit_btn);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.new_bind_phone_et, "13800000001");
        click(bind, R.id.new_bind_get_code_tv);
        waitToast("验证码已发送");
        type(bind, R.id.new_bind_phone_code_et, sms("13800000001"));
        click(bind, R.id.new_bind_submit_btn);
        waitUntil("the bind", bind::isFinishing);
        waitUntil("the login screen to close", login::isFinishing);
        assertEquals("10001", App.getInstance().getUserId_2());
        assertEquals("oWx_0001", backend().store().find("users", "mobile", "13800000001").get("wxId"));

        // Clearing the user info logs out. Because the account is now bound, the same WeChat
        // answer logs in without the bind screen.
        App.getInstance().setUserInfo(null);
        LoginActivity second = open();
        click(second, R.id.wx_login_iv);
        answerFromWechat("wx-auth-0001");
        waitUntil("the direct WeChat login", second::isFinishing);
        assertEquals("10001", App.getInstance().getUserId_2());
    }

    @Test
    public void forgotPasswordSetsTheOneTheNextLoginNeeds() {
        LoginActivity login = open();
        click(login, R.id.forget_pwd_tv);
        Intent next = shadowOf(login).getNextStartedActivity();
        NewModifyPwdActivity reset = Robolectric.buildActivity(NewModifyPwdActivity.class, next).setup().get();
        // The password screen is reused for reset, and its submit button carries the
        // forgot-password label.
        assertEquals("忘记密码", ((TextView) reset.findViewById(R.id.submit_btn)).getText().toString());
        type(reset, R.id.phone_et, "13800000002");
        click(reset, R.id.get_code_tv);
        waitToast("验证码已发送");
        type(reset, R.id.code_et, sms("13800000002"));
        type(reset, R.id.pwd_et, "New12345");
        type(reset, R.id.confirm_pwd_et, "New12345");
        click(reset, R.id.submit_btn);
        waitUntil("the reset", reset::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // logged in once today already, so no daily code is asked
        SPUtil.put("every_day_first_login_pw_13800000002", CommonUtils.getTodayCurrentDate());
        type(login, R.id.login_username_et, "13800000002");
        type(login, R.id.login_pwd_et, PWD);
        click(login, R.id.login_btn);
        waitToast("账号或密码错误");
        type(login, R.id.login_pwd_et, "New12345");
        click(login, R.id.login_btn);
        waitUntil("the login with the new password", login::isFinishing);
        assertEquals("10002", App.getInstance().getUserId_2());
    }

    @Test
    public void codeAndPasswordRules() {
        // Length is checked first and accepts 8 to 16 characters: "Ab1" has 3 and the second has
        // 17. Spaces are checked next, then whether the password has both letters and digits. An
        // empty string means the password passed.
        assertEquals("密码长度为8-16位", PassWordCheckUtils.checkStrength("Ab1"));
        assertEquals("密码长度为8-16位", PassWordCheckUtils.checkStrength("Abcdefgh123456789"));
        assertEquals("密码不能包含空格或汉字", PassWordCheckUtils.checkStrength("Abc 12345"));
        assertEquals("密码须同时包含字母和数字", PassWordCheckUtils.checkStrength("12345678"));
        assertEquals("", PassWordCheckUtils.checkStrength("Abc12345"));
        assertTrue(CommonUtils.isMobile("13800000001"));
        assertFalse(CommonUtils.isMobile("1380000000a"));
        assertFalse(CommonUtils.isMobile("138000000012"));

        List<String> seen = new ArrayList<>();
        GetCodeUtils codes = new GetCodeUtils();
        codes.setCallBack(new GetCodeUtils.GetCodeCallBack() {
            public void start() { seen.add("start"); }
            public void success() { seen.add("success"); }
            public void error(String error) { seen.add(error); }
        });
        // An empty number and a malformed one fail with an error and no start. An unregistered
        // number calls start and then fails on the server. That makes four callbacks, in that
        // order.
        codes.getCode("", "6");
        codes.getCode("12345", "6");
        codes.getCode("13900000001", "6");
        waitUntil("the unknown number's answer", () -> seen.size() == 4);
        assertEquals(Json.write(seen), "[\"手机号不能为空\",\"手机号码格式不正确！\",\"start\",\"该手机号尚未注册\"]");
        // Encrypting and then decrypting gives back the original text.
        assertEquals("Abc12345", codes.deCryptAES(codes.encryptAES("Abc12345")));

        LoginActivity login = open();
        click(login, R.id.register_tab_ll);
        type(login, R.id.register_phone_et, "13900000008");
        click(login, R.id.register_get_code_tv);
        waitToast("验证码已发送");
        TextView button = login.findViewById(R.id.register_get_code_tv);
        // Five seconds into the countdown the label reads 54 or 55 seconds, depending on when the
        // first tick fell. After 60 more seconds, the button is enabled again and shows its
        // original label.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(button.getText().toString(), button.getText().toString().matches("5[45] 秒"));
        assertFalse(button.isEnabled());
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());
    }
}
