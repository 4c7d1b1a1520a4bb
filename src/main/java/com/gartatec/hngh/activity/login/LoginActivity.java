/*
 * Runs the screen for signing in and signing up, with a login tab and a register tab that swap
 * visibility inside one layout. Login works three ways: username and password, phone number and
 * SMS code, or WeChat authorization. On the WeChat path an EventBus event carries the auth code
 * back, which is exchanged for an openid and then for an account on the server. Every successful
 * path funnels into afterLoginSuccess. That method stores the user in App, caches the credentials
 * in SPUtil, binds the push registration id and finishes with RESULT_OK. Shared state is kept in a
 * few flags: isLoginChooseTab, loginType, isShowFirstCodeView and isDoWxLogin. Handlers read these
 * flags to decide which fields to use and which request to send.
 */
package com.gartatec.hngh.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.AppTextWatcherCallBack;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.model.UserInfo;
import com.gartatec.hngh.utils.AppViewUtils;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.EditTextUtils;
import com.gartatec.hngh.utils.GetCodeUtils;
import com.gartatec.hngh.utils.MobleInfo;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.PassWordCheckUtils;
import com.gartatec.hngh.utils.SPUtil;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.StringUtils;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.wxapi.WxPayAndShare;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_new_login_layout)
public class LoginActivity extends BaseActivity {

    /**
     * Header image whose height is set in initView from its measured width.
     */
    @ViewInject(R.id.new_tab_content_bg_iv) ImageView newTabContentBgIv;

    /**
     * Underline markers under the two tabs; onClick and onLoginTabClick switch which one is
     * visible.
     */
    @ViewInject(R.id.login_tab_cut_line_tv) View login_tab_cut_line_tv;
    @ViewInject(R.id.register_tab_cut_line_tv) View register_tab_cut_line_tv;

    @ViewInject(R.id.change_login_type) TextView change_login_type;
    @ViewInject(R.id.login_username_et) EditText login_username_et;
    @ViewInject(R.id.login_pwd_et) EditText login_pwd_et;
    @ViewInject(R.id.login_phone_pw_code_et) EditText loginPhonePwCodeEt;//欢迎回来验证码
    @ViewInject(R.id.cb_password_ll) View cb_password_ll;
    @ViewInject(R.id.passwordCheckBox) CheckBox passwordCheckBox;
    /**
     * These three views are the password block, the once-a-day extra code block and the SMS-code
     * block; change_login_type and filterIsShowFirstCodeView switch between them.
     */
    @ViewInject(R.id.login_phone_pw_view) View login_phone_pw_view;
    @ViewInject(R.id.login_phone_pw_code_view) View loginPhonePwCodeView;    //欢迎回来验证码
    @ViewInject(R.id.login_phone_code_view) View login_phone_code_view;
    @ViewInject(R.id.login_phone_pw_get_code_tv) TextView login_phone_pw_get_code_tv;
    @ViewInject(R.id.login_get_phone_code_bt) TextView login_get_phone_code_bt;
    @ViewInject(R.id.login_phone_code_et) EditText login_phone_code_et;
    @ViewInject(R.id.login_content_view) View login_content_view;


    @ViewInject(R.id.register_phone_et) EditText register_phone_et;
    @ViewInject(R.id.register_pwd_et) EditText register_pwd_et;
    @ViewInject(R.id.register_code_et) EditText register_code_et;
    @ViewInject(R.id.register_confirm_pwd_et) EditText register_confirm_pwd_et;
    @ViewInject(R.id.register_get_code_tv) TextView register_get_code_tv;
    @ViewInject(R.id.register_user_rules_tv) TextView register_user_rules_tv;
    @ViewInject(R.id.register_content_view) View register_content_view;

    /**
     * True while the login tab is shown. doLogin and afterLoginSuccess read it to pick between the
     * login fields and the register fields.
     */
    private boolean isLoginChooseTab = true;
    private boolean isSavePassword = false;//是否保存密码

    /**
     * Toggled only by the change_login_type button. login_btn uses it to choose doLogin or
     * verifyPhoneCodeLogin.
     */
    private int loginType = 0; // 0,用户名密码登录，1 手机号验证码登录

    /**
     * Order matters here. initGetCode wires the code-request callbacks before any click can
     * trigger them. readCacheUserAccount runs last, so setting the cached username fires the text
     * watcher added in initView.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        initView();
        initGetCode();
        initRegisterRules();
        readCacheUserAccount();
    }

    /**
     * xUtils routes clicks on every listed id to this one method; an id missing from the list
     * never reaches the switch.
     */
    @Event({ R.id.login_tab_ll, R.id.register_tab_ll
            , R.id.top_close_iv
            , R.id.login_get_phone_code_bt
            , R.id.wx_login_iv
            , R.id.change_login_type
            , R.id.login_btn
            , R.id.register_get_code_tv
            , R.id.register_submit_btn
            , R.id.forget_pwd_tv,R.id.login_phone_pw_get_code_tv //忘记登录密码，欢迎回来验证码
    }) private void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_close_iv: // 关
                finish();
                break;
            // Both code buttons call the same method, which picks the GetCodeUtils instance (and
            // so the countdown and button) from loginType.
            case R.id.login_phone_pw_get_code_tv:
            case R.id.login_get_phone_code_bt:  // 获取登录验证码
                toGetLoginPhoneCode();
                break;
            case R.id.wx_login_iv:  // 微信登录
                wxToLogin();
                break;
            case R.id.change_login_type:    // 切换登录类型
                // Switching to SMS login hides the password, extra-code and remember-password
                // views. Switching back restores them, but shows the extra-code view only if the
                // last username check asked for it.
                if (loginType == 0) {
                    loginType = 1;
                    change_login_type.setText("账号密码登录");
                    login_phone_pw_view.setVisibility(View.GONE);
                    loginPhonePwCodeView.setVisibility(View.GONE);
                    login_phone_code_view.setVisibility(View.VISIBLE);
                    cb_password_ll.setVisibility(View.GONE);
                } else if (loginType == 1) {
                    loginType = 0;
                    change_login_type.setText("短信验证码登录");
                    login_phone_pw_view.setVisibility(View.VISIBLE);
                    loginPhonePwCodeView.setVisibility(isShowFirstCodeView?View.VISIBLE:View.GONE);
                    login_phone_code_view.setVisibility(View.GONE);
                    cb_password_ll.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.forget_pwd_tv:    //忘记登录密码
                // mIntent and mContext are inherited from BaseActivity.
                mIntent = new Intent(mContext,NewModifyPwdActivity.class);
                mIntent.putExtra("title","忘记密码");
                startActivity(mIntent);
                // Reports an analytics event with the install map after opening the password reset
                // screen.
                MobleInfo.onEventObject(mContext,"event_modify_pwd",MobleInfo.getInstallMap(mContext));
                break;
            case R.id.login_btn:    // 登录
                if (loginType == 0) {
                    doLogin();
                } else if (loginType == 1) {
                    verifyPhoneCodeLogin();
                }
                break;
            case R.id.register_get_code_tv:// 获取注册验证码
                getRegisterCode();
                break;
            case R.id.register_submit_btn:  // 注册
                toRegisterAccount();
                break;
            case R.id.login_tab_ll: // 我是登录
                onLoginTabClick();
                break;
            // The isLoginChooseTab check makes repeated taps on the already-selected tab do
            // nothing.
            case R.id.register_tab_ll: // 我是注册
                if (isLoginChooseTab) {
                    login_tab_cut_line_tv.setVisibility(View.INVISIBLE);
                    register_tab_cut_line_tv.setVisibility(View.VISIBLE);
                    login_content_view.setVisibility(View.GONE);
                    register_content_view.setVisibility(View.VISIBLE);
                    isLoginChooseTab = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Mirror of the register-tab branch in onClick; it only acts when the register tab is
     * currently showing.
     */
    private void onLoginTabClick() {
        if (!isLoginChooseTab) {
            login_tab_cut_line_tv.setVisibility(View.VISIBLE);
            register_tab_cut_line_tv.setVisibility(View.INVISIBLE);
            login_content_view.setVisibility(View.VISIBLE);
            register_content_view.setVisibility(View.GONE);
            isLoginChooseTab = true;
        }
    }

    /**
     * Separate helpers for the SMS-login code and the once-a-day password-login code, so each
     * drives its own button and timer.
     */
    GetCodeUtils loginGetCodeUtils = new GetCodeUtils();
    GetCodeUtils loginPwGetCodeUtils = new GetCodeUtils();
    /**
     * The SPUtil key is this prefix plus the username. The value is the date of the last password
     * login, from CommonUtils.getTodayCurrentDate.
     */
    private final String saveFirstBaseKey = "every_day_first_login_pw_";//每日第一次出现登陆验证码 保存时间key
    /**
     * Set by filterIsShowFirstCodeView. When true, doLogin requires and sends the extra code.
     */
    private boolean isShowFirstCodeView = false;//是否第一次输入登陆验证码 每日第一次输入验证码
    /**
     * Each callback pair mirrors the others: on success it starts the matching 60 s timer and
     * disables its button, and on error it shows the message.
     */
    private void initGetCode() {
        loginGetCodeUtils.setCallBack(new GetCodeUtils.GetCodeCallBack() {
            @Override
            public void start() {

            }

            @Override
            public void success() {
                // The button stays disabled until loginCountDownTimer.onFinish re-enables it, or
                // until onDestroy cancels the timer.
                loginCountDownTimer.start();
                login_get_phone_code_bt.setEnabled(false);
                login_get_phone_code_bt.setClickable(false);
                showShortToast("验证码已发送");

            }

            @Override
            public void error(String error) {
                showShortToast(error);
            }
        });
        loginPwGetCodeUtils.setCallBack(new GetCodeUtils.GetCodeCallBack() {
            @Override
            public void start() {
            }

            @Override
            public void success() {
                loginPwCodeCountDownTimer.start();
                login_phone_pw_get_code_tv.setEnabled(false);
                login_phone_pw_get_code_tv.setClickable(false);
                showShortToast("验证码已发送");

            }

            @Override
            public void error(String error) {
                showShortToast(error);
            }
        });
        registerGetCodeUtils.setCallBack(new GetCodeUtils.GetCodeCallBack() {
            @Override
            public void start() {

            }

            @Override
            public void success() {
                registerTimer.start();
                register_get_code_tv.setEnabled(false);
                register_get_code_tv.setClickable(false);
                showShortToast("验证码已发送");

            }

            @Override
            public void error(String error) {
                showShortToast(error);
            }
        });
    }

    /**
     * Runs 60 s with 1 s ticks. The label shows whole seconds left, so 42500 ms remaining shows
     * "42 秒".
     */
    CountDownTimer loginCountDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            login_get_phone_code_bt.setText(millisUntilFinished / 1000 + " 秒");
        }

        @Override
        public void onFinish() {
            // Restores the label and re-enables the button so another code can be requested.
            login_get_phone_code_bt.setText("获取验证码");
            login_get_phone_code_bt.setEnabled(true);
            login_get_phone_code_bt.setClickable(true);
        }
    };
    /**
     * Same countdown as above, bound to the extra-code button on the password login view.
     */
    CountDownTimer loginPwCodeCountDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            login_phone_pw_get_code_tv.setText(millisUntilFinished / 1000 + " 秒");
        }

        @Override
        public void onFinish() {
            login_phone_pw_get_code_tv.setText("获取验证码");
            login_phone_pw_get_code_tv.setEnabled(true);
            login_phone_pw_get_code_tv.setClickable(true);
        }
    };
    /**
     * Same countdown, bound to the register code button.
     */
    CountDownTimer registerTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            register_get_code_tv.setText(millisUntilFinished / 1000 + " 秒");
        }

        @Override
        public void onFinish() {
            register_get_code_tv.setText("获取验证码");
            register_get_code_tv.setEnabled(true);
            register_get_code_tv.setClickable(true);
        }
    };

    private void initView() {
        // 设置 图片的高
        newTabContentBgIv.post(new Runnable() {
            @Override
            public void run() {
                int width = newTabContentBgIv.getWidth();
                // Keeps a 692:572 aspect ratio with integer division; for example, width 1080
                // gives 1080 × 572 / 692 = 892.
                int height = width * 572 / 692;
                AppViewUtils.initHeightPXSize(newTabContentBgIv, height);
            }
        });

        // Every change to the username re-checks, during password login only, whether today's
        // extra code is needed.
        EditTextUtils.editTextAddRightCloseWithCallBack(login_username_et, new AppTextWatcherCallBack() {
            @Override
            public void onAppTextChanged(String text) {
                MyLog.showLog("onAppTextChanged",text);
                if (loginType == 0){
                    filterIsShowFirstCodeView(text);
                }
            }
        });
        EditTextUtils.editTextAddRightClose(login_pwd_et);
        EditTextUtils.editTextAddRightClose(loginPhonePwCodeEt);
        // The checkbox is the only writer of isSavePassword besides readCacheUserAccount;
        // saveCacheUserAccount reads the flag.
        passwordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isSavePassword = isChecked;
            }
        });

        EditTextUtils.editTextAddRightClose(register_phone_et);
        EditTextUtils.editTextAddRightClose(register_code_et);
        EditTextUtils.editTextAddRightClose(register_pwd_et);
        EditTextUtils.editTextAddRightClose(register_confirm_pwd_et);

    }

    // 读取 本地保存的 用户名 密码
    private void readCacheUserAccount() {
//        保存用户名时用 userNameKey = 用户名
//        保存密码时用 用户名 = 密码
        String userName = String.valueOf(SPUtil.get("userNameKey",""));
        // With no cached username, both fields stay empty and the checkbox stays unchecked.
        if (!TextUtils.isEmpty(userName)){
            // The stored password is looked up under the username itself as the key.
            String oldPw = String.valueOf(SPUtil.get(userName,""));
            login_username_et.setText(userName);
            login_username_et.setSelection(userName.length());

            MyLog.d("readCacheUserAccount 老密码密文:", oldPw);
            if (!TextUtils.isEmpty(oldPw)){
                GetCodeUtils utils = new GetCodeUtils();
                // The stored value is AES ciphertext produced by saveCacheUserAccount through
                // GetCodeUtils.encryptAES.
                String rawPw = utils.deCryptAES(oldPw);
                login_pwd_et.setText(rawPw);
                login_pwd_et.setSelection(rawPw.length());

                // A stored password implies the user had ticked remember-password, so the checkbox
                // is restored to match.
                isSavePassword = true;
                passwordCheckBox.setChecked(true);
            }
        }
    }
    //缓存账号密码
    private void saveCacheUserAccount(String userName,String pw){
//        保存用户名时用 userNameKey = 用户名
//        保存密码时用 用户名 = 密码
        SPUtil.put("userNameKey",userName);
        // The username is always cached. The password entry is written only when remember-password
        // is ticked; otherwise it is removed, so the next launch does not refill an old password.
        if (isSavePassword) {
            GetCodeUtils utils = new GetCodeUtils();
            String sAESPw = utils.encryptAES(pw);
            MyLog.d("readCacheUserAccount 密码加密密文:", sAESPw);
            SPUtil.put(userName, sAESPw);
        }else{
            SPUtil.remove(userName);
        }
    }

    /**
     * Password login. It is also called after a successful registration, when isLoginChooseTab is
     * false and the register fields supply the credentials.
     */
    private void doLogin() {
        String name, pwd, code = "";
        // The extra code is read only from the login tab; in the register branch code stays "".
        if (isLoginChooseTab) {
            name = login_username_et.getText().toString().trim();
            pwd = login_pwd_et.getText().toString().trim();
            code = loginPhonePwCodeEt.getText().toString().trim();
        } else {
            name = register_phone_et.getText().toString().trim();
            pwd = register_pwd_et.getText().toString().trim();
        }
        if (TextUtils.isEmpty(name)) {
            showShortToast("用户名不能为空");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showShortToast("密码不能为空");
            return;
        }
        // The extra code is required only when the login tab is active and the username check
        // marked today's first login.
        if(isLoginChooseTab&&isShowFirstCodeView&&TextUtils.isEmpty(code)){
            showShortToast("请输入登录验证码");
            return;
        }
        MyLog.i(TAG, "doLogin name : " + name);
        showLoading("登录中...");

        // The push registration id goes with the login so the server can link this device.
        String jPushID = JPushInterface.getRegistrationID(mContext);

        MyLog.i(TAG, " JpushID : " + jPushID);

        String url = Urls.getRequestUrl("/user/login");
        GetCodeUtils utils = new GetCodeUtils();
        // The password is sent twice: as an MD5 hash of the password plus a fixed suffix, and as
        // AES ciphertext in verifySign.
        String sAESPw = utils.encryptAES(pwd);
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("account", name);
        params.addBodyParameter("password", MD5.md5(pwd + "Gartatec_zghn_As"));
        params.addQueryStringParameter("registerId", jPushID);
        params.addBodyParameter("verifySign", sAESPw);
        // The same condition as the check above decides whether the code parameter is added, so
        // the server only receives a code when one was required.
        if(isLoginChooseTab&&isShowFirstCodeView){
            params.addQueryStringParameter("code", code);
        }
        // Loading is dismissed in afterLoginSuccess on success and directly in the failure
        // callbacks.
        HttpUtils.post(params, new RequestCallBack() {

            @Override
            public void onSuccessBack(JSONObject result) {
                MyLog.i(TAG, "登录成功， result: " + result.toString());
                afterLoginSuccess(result);
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                // Server codes listed in PassWordCheckUtils.showDialogCode get a dialog instead of
                // a toast.
                if (PassWordCheckUtils.showDialogCode.contains(result.optString("code"))){
                    PassWordCheckUtils.showPwDialog(mContext,result.optString("message"));
                }else{
                    showShortToast(result.optString("message"));
                }
                MyLog.i(TAG, "登录onFailBack - result: " + result.toString());

            }

            @Override
            public void onRequestError(Throwable error) {
                dismissLoading();
                if (error != null) {
                    showShortToast("登录失败，请稍后重试");
                    MyLog.i(TAG, "登录onRequestError - result: " + error.getMessage());
                }
            }
        });
        // The analytics event fires as soon as the request is sent, not when its result arrives.
        MobleInfo.onEventObject(mContext,"event_login",MobleInfo.getInstallMap(mContext));
    }


    /**
     * Fire-and-forget call that binds the push registration id to the now logged-in user; no
     * result is handled.
     */
    private void checkJPushID(String jPushID) {
        String url = Urls.getRequestUrl("/user/bindRegisterId");
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("registerId", jPushID);
        HttpUtils.postNoNeedBack(params);
    }

    /*
    获取登录验证码
     */
    private void toGetLoginPhoneCode() {
        // The phone number is taken from the username field in both login modes, so both code
        // buttons validate that field.
        String phone = login_username_et.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showShortToast("手机号不能为空");
            return;
        }
        if (!CommonUtils.isMobile(phone)) {
            showShortToast("手机号码格式不正确！");
            return;
        }
        // loginType 0 uses the extra-code helper and 1 the SMS-login helper; both send "6" as the
        // code type.
        if (loginType==0){
            loginPwGetCodeUtils.getCode(phone,"6");
        }
        if(1==loginType){
            loginGetCodeUtils.getCode(phone,"6");
        }
    }

    /*
    验证码登录
     */
    private void verifyPhoneCodeLogin() {
        // The number is not trimmed here, unlike doLogin, so surrounding spaces fail the isMobile
        // check.
        String number = login_username_et.getText().toString();
        String code = login_phone_code_et.getText().toString();
        if (number.equals("")) {
            showShortToast("手机号不能为空");
            return;
        }
        if (!CommonUtils.isMobile(number)) {
            showShortToast("手机号码格式不正确！");
            return;
        }
        if (code.equals("")) {
            showShortToast("验证码不能为空");
            return;
        }

        showLoading("登录中...");
        String jPushID = JPushInterface.getRegistrationID(mContext);

        // The path here has no leading slash, unlike "/user/login"; Urls.getRequestUrl builds the
        // full address.
        String url = Urls.getRequestUrl("user/verifLogin");
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("mobileCode", code);
        params.addBodyParameter("mobile", number);
        params.addBodyParameter("registerId",jPushID);
        params.addBodyParameter("deviceInfo", "");
        HttpUtils.post(params, new RequestCallBack() {

            @Override
            public void onSuccessBack(JSONObject result) {
                MyLog.i(TAG, "verifyPhoneCodeLogin - onSuccessBack：" + result.toString());
                // Stops the resend countdown, since the activity finishes after a successful
                // login.
                loginCountDownTimer.cancel();
                afterLoginSuccess(result);
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                showShortToast(result.optString("message"));
            }

            @Override
            public void onRequestError(Throwable error) {
                dismissLoading();
                showShortToast("登录失败，请稍后重试");
            }
        });
    }

    /*
    微信登录
     */
    private void wxToLogin() {
        // When WeChat is not installed nothing happens and no message is shown.
        if (WxPayAndShare.getInstance(mContext).isWXAppInstalled()) {
            // Lets onResume dismiss the loading dialog when the user returns from WeChat,
            // including when authorization is cancelled.
            isDoWxLogin = true;
            showLoading("微信授权登陆中...");
            WxPayAndShare.getInstance(mContext).wxAuthentication();
        }
    }

    /*
    微信登录获取Token
    */
    private void getWxAccessToken(String code) {
        // Called from onUIThreadTodo with the code carried by the "on_wx_auth" event. It exchanges
        // the code for an openid with the app id and secret.
        showLoading("微信授权登陆中...");
        String url = Urls.WxGetAuthCodeUrl;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("code", code);
        params.addBodyParameter("appid", WxPayAndShare.WECHAT_PAY_APPID);
        params.addBodyParameter("secret", WxPayAndShare.WECHAT_SECRET);
        params.addBodyParameter("grant_type", "authorization_code");
        // onlyGet is used for this call instead of post.
        HttpUtils.onlyGet(params, new RequestCallBack() {

            @Override
            public void onSuccessBack(JSONObject result) {
                MyLog.i(TAG, "getAccessToken - onSuccessBack：" + result.toString());
                try {
                    String openid = result.getString("openid");
                    thirdPartyAuthorizedLogin(openid);
                } catch (Exception e) {
                    dismissLoading();
                    showShortToast("登录失败，请稍后重试");
                }
            }

            @Override
            public void onFailBack(JSONObject result) {
                MyLog.i(TAG, "getAccessToken - onFailBack：" + result.toString());

                // The failure callback also tries to read an openid, so a response that HttpUtils
                // reports as failed but that still contains one continues the login.
                try {
                    String openid = result.getString("openid");
                    thirdPartyAuthorizedLogin(openid);
                } catch (Exception e) {
                    dismissLoading();
                    showShortToast("登录失败，请稍后重试");
                }
            }

            @Override
            public void onRequestError(Throwable error) {
                dismissLoading();
                MyLog.i(TAG, "getAccessToken - onRequestError：" + error.getMessage());
            }
        });
    }

    /*
    第三方授权登陆
     */
    private void thirdPartyAuthorizedLogin(final String openid) {
        showLoading("微信授权登陆中...");

        String jPushID = JPushInterface.getRegistrationID(mContext);

        // Exchanges the WeChat openid for an account on the server; the response decides between a
        // direct login and a phone-binding step.
        String url = Urls.getRequestUrl("user/action/user/getPlatformId");
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("loginType", "Wechat");
        params.addQueryStringParameter("verification", openid);
        params.addQueryStringParameter("registerId", jPushID);
        params.addQueryStringParameter("phoneModel", "");
        HttpUtils.post(params, new RequestCallBack() {

            @Override
            public void onSuccessBack(JSONObject result) {
                MyLog.i(TAG, "thirdPartyAuthorizedLogin， result: " + result.toString());

                try {
                    JSONObject data = result.optJSONObject("data");
                    String status = "";
                    // A missing status leaves "", which takes the normal login branch.
                    if (data.has("status")) {
                        status = data.getString("status");
                    }
                    // Status "1" means the account still needs a phone number. The returned token
                    // is stored, and NewThirdPartyBindPhoneActivity is opened with the openid.
                    // This activity stays open until the "on_wx_auth_bind_phone" event closes it.
                    if ("1".equals(status)) {
                        String token = data.getString("token");
                        App.getInstance().setLocalToken(token);
                        Intent intent = new Intent(mContext, NewThirdPartyBindPhoneActivity.class);
                        intent.putExtra("platformId", openid);
                        startActivity(intent);
                    } else {
                        afterLoginSuccess(result);
                    }

                } catch (Exception e) {
                }
                // Runs after both branches. If data is null, the exception is swallowed and only
                // the loading dialog is dismissed.
                dismissLoading();
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                showShortToast(result.optString("message"));
                MyLog.i(TAG, "thirdPartyAuthorizedLogin - result: " + result.toString());

            }

            @Override
            public void onRequestError(Throwable error) {
                dismissLoading();
                if (error != null) {
                    showShortToast("登录失败，请稍后重试");
                    MyLog.i(TAG, "thirdPartyAuthorizedLogin - result: " + error.getMessage());
                }
            }
        });
    }

    /**
     * Common end of every login path, called from doLogin, verifyPhoneCodeLogin and
     * thirdPartyAuthorizedLogin.
     */
    private void afterLoginSuccess(JSONObject result) {
        showShortToast("登录成功");
        dismissLoading();
        // The "data" object is both parsed into UserInfo and kept as a raw JSON string in App.
        JSONObject userInfo = result.optJSONObject("data");
        App.getInstance().setUserInfo(UserInfo.getUserInfo(userInfo));
        App.getInstance().setBackUserInfo(userInfo.toString());
        // Notifies other screens to refresh user info. This activity also receives the event in
        // onEvent, but ignores messages other than its two WeChat ones.
        EventBus.getDefault().post(new EventUtil("update_userinfo"));

        // After registration, the register fields are cached. After password login, the login
        // fields are cached. SMS and WeChat logins change nothing here.
        if (!isLoginChooseTab) { // 注册 当前账号
            saveCacheUserAccount(register_phone_et.getText().toString().trim(),
                    register_pwd_et.getText().toString().trim());
        }else if ( loginType==0){ // 登录 当前账号
            saveCacheUserAccount(login_username_et.getText().toString().trim(),
                    login_pwd_et.getText().toString().trim());
        }
        //记录今日第一次登陆
        if(isLoginChooseTab&&loginType==0){
            // Stores today's date under the prefix plus username, so filterIsShowFirstCodeView
            // hides the extra code for this account for the rest of the day.
            String time = CommonUtils.getTodayCurrentDate();
            SPUtil.put(saveFirstBaseKey+login_username_et.getText().toString().trim(),time);
        }
        // Binds the push id again after login, now that the user session exists.
        checkJPushID(JPushInterface.getRegistrationID(mContext));
        // RESULT_OK tells the caller that a user is now logged in.
        setResult(RESULT_OK);
        finish();
    }

    /*
     注册
     */
    private void toRegisterAccount() {
        // All fields are trimmed, and checks run in order: phone, format, password, strength,
        // confirmation, then code; the first failure shows a toast and stops.
        String number = register_phone_et.getText().toString().trim();
        String code = register_code_et.getText().toString().trim();
        String pwd = register_pwd_et.getText().toString().trim();
        String confirmPwd = register_confirm_pwd_et.getText().toString().trim();
        if (number.equals("")) {
            showShortToast("手机号不能为空");
            return;
        }
        if (!CommonUtils.isMobile(number)) {
            showShortToast("手机号码格式不正确！");
            return;
        }
        if (pwd.equals("")) {
            showShortToast("密码不能为空");
            return;
        }
        // checkStrength returns an empty string when the password passes, or a message to show
        // otherwise.
        String result = PassWordCheckUtils.checkStrength(pwd);
        if(!TextUtils.isEmpty(result)){
            showShortToast(result);
            return;
        }
        if (!confirmPwd.equals(pwd)) {
            showShortToast("确认密码不一致");
            return;
        }
        if (code.equals("")) {
            showShortToast("验证码不能为空");
            return;
        }

        showLoading("正在注册..");
        String url = Urls.getRequestUrl("/user/register");
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("mobile", number);
        // confirmPwd is hashed and encrypted here; it equals pwd after the check above.
        params.addBodyParameter("password", MD5.md5( confirmPwd+ "Gartatec_zghn_As"));
        params.addBodyParameter("mobileCode", code);
        String sAESPw = registerGetCodeUtils.encryptAES(confirmPwd);
        params.addBodyParameter("verifySign", sAESPw);

        HttpUtils.post(params, new RequestCallBack() {

            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                showShortToast("注册成功");
                registerTimer.cancel();
                // Logs in straight away with the same credentials. isLoginChooseTab is still
                // false, so doLogin reads the register fields.
                doLogin();
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                if (PassWordCheckUtils.showDialogCode.contains(result.optString("code"))){
                    PassWordCheckUtils.showPwDialog(mContext,result.optString("message"));
                }else{
                    showShortToast(result.optString("message"));
                }

                MyLog.i(TAG, "onFailBack - result: " + result.toString());
            }

            @Override
            public void onRequestError(Throwable error) {
                MyLog.i(TAG, "onRequestError - result: " + error.getMessage());
                dismissLoading();
                showShortToast("注册失败，请稍后重试");
            }
        });
    }

    GetCodeUtils registerGetCodeUtils = new GetCodeUtils();
    private void getRegisterCode() {
        // Requests a code of type "2" for the trimmed register phone. Unlike the login path, no
        // empty or format check is made here before calling getCode.
        registerGetCodeUtils.getCode(register_phone_et.getText().toString().trim(),
                "2");
    }

    private void initRegisterRules() {
        String userRuleStr = "注册即同意《用户服务协议》";
        SpannableStringBuilder ssbXieYi = new SpannableStringBuilder(userRuleStr);
        // The clickable span covers from "《" through "》" inclusive, so the full bracketed
        // agreement title is a link in blue with an underline.
        ssbXieYi.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                jumpXzActivity();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.text_blue_color));
                ds.setUnderlineText(true);    //显示下划线
            }
        }, userRuleStr.indexOf("《"), userRuleStr.indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight removes the colored flash LinkMovementMethod shows on tap.
        register_user_rules_tv.setHighlightColor(Color.TRANSPARENT);
        register_user_rules_tv.setText(ssbXieYi);
        // Without LinkMovementMethod the ClickableSpan would not receive clicks.
        register_user_rules_tv.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from WeChat clears the loading dialog. If an auth event follows,
        // getWxAccessToken shows the dialog again.
        if (isDoWxLogin) {
            dismissLoading();
        }
    }

    /**
     * Cancelling the timers stops their onTick calls from updating views of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginCountDownTimer != null) {
            loginCountDownTimer.cancel();
        }
        if (loginPwCodeCountDownTimer != null) {
            loginPwCodeCountDownTimer.cancel();
        }
        if (registerTimer != null) {
            registerTimer.cancel();
        }
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Stores the event and calls toRefreshUI; the stored eventUtil is read in onUIThreadTodo.
     */
    @Subscribe
    public void onEvent(EventUtil eventUtil){
        this.eventUtil = eventUtil;
        toRefreshUI();
    }

    @Override
    protected void onUIThreadTodo() {
        super.onUIThreadTodo();;
        if(eventUtil!=null){
            // "on_wx_auth" carries the WeChat auth code in its content and starts the token
            // exchange.
            if(eventUtil.getMsg().equals("on_wx_auth")){
                getWxAccessToken(eventUtil.getContent());// 获取 微信的token
            }
            // Sent once the phone-binding screen completes, so this activity closes as logged in.
            if(eventUtil.getMsg().equals("on_wx_auth_bind_phone")){ // 获取token及绑定手机号
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Set only in wxToLogin and never cleared, so after one WeChat attempt every later onResume
     * dismisses the loading dialog.
     */
    private boolean isDoWxLogin = false;


    /**
     * 是否显示唯一性 欢迎回来验证码,每天指定号码的只有第一次会显示欢迎回来验证码
     * @param text
     */
    private void filterIsShowFirstCodeView(String text) {
        // Empty input is ignored, and so is any length other than 11; in both cases the extra-code
        // view keeps its current visibility.
        if(StringUtils.isStringToNUll(text))return;
        if(text.length()==11){
            //显示验证码还是不显示  取决于上一次登陆的时间是不是今日
            String saveTime = (String) SPUtil.get(saveFirstBaseKey+text,"");
            MyLog.showLog("filterIsShowFirstCodeView saveDate",saveTime);
            String nowTime = CommonUtils.getTodayCurrentDate();
            // The view shows unless the stored date equals today. For example, an 11-digit account
            // last logged in yesterday, or never, gets the extra code, while one logged in earlier
            // today does not.
            if(!saveTime.equals(nowTime)){
                isShowFirstCodeView = true;
            }else{
                isShowFirstCodeView = false;
            }
            MyLog.showLog("filterIsShowFirstCodeView isShowFirstCodeView",isShowFirstCodeView);
            loginPhonePwCodeView.setVisibility(isShowFirstCodeView?View.VISIBLE:View.GONE);
        }
    }

}
