/*
 * Runs a login screen that offers three ways in: account and password, phone number plus SMS code,
 * and WeChat authorization. The change_login_type toggle flips loginType and swaps the visible
 * input panel, and the login button sends either the password request or the SMS-code request
 * depending on that value. The password and SMS paths, and a WeChat login that needs no phone
 * binding, end in afterLoginSuccess, which stores the user in App, posts an update event, caches
 * credentials in password mode, binds the push id and finishes with RESULT_OK. The WeChat auth
 * code and the bind-phone result arrive later as EventBus events read in onUIThreadTodo, so the
 * activity registers in init and unregisters in onDestroy.
 */
package com.gartatec.hngh.activity.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.model.UserInfo;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.GetCodeUtils;
import com.gartatec.hngh.utils.MobleInfo;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.PassWordCheckUtils;
import com.gartatec.hngh.utils.SPUtil;
import com.gartatec.hngh.utils.StatusBarUtil;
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

/**
 * 登录界面
 */
@ContentView(R.layout.activity_login)
public class LoginActivityBK extends BaseActivity {

    @ViewInject(R.id.username_et)
    EditText username_et;
    @ViewInject(R.id.pwd_et)
    EditText pwd_et;
    @ViewInject(R.id.passwordCheckBox)
    CheckBox passwordCheckBox;
    /**
     * Mirrors the remember-password checkbox; saveCacheUserAccount reads it to decide whether to
     * store or delete the encrypted password.
     */
    private boolean isSavePassword = false;

    @ViewInject(R.id.get_phone_code_bt)
    Button get_phone_code_bt;
    @ViewInject(R.id.phone_code_et)
    EditText phone_code_et;
    @ViewInject(R.id.login_phone_pw_view)
    View login_phone_pw_view;
    @ViewInject(R.id.login_phone_code_view)
    View login_phone_code_view;
    @ViewInject(R.id.change_login_type)
    TextView change_login_type;
    /**
     * Chooses which request the login button sends and whether afterLoginSuccess caches
     * credentials; only the change_login_type click changes it.
     */
    private int loginType = 0; // 0:密码， 1： 验证码 & 获取验证码
    /**
     * Runs the 60-second resend lock on the code button, ticking once a second; the label uses
     * integer seconds, so 59,990 ms left shows as 59.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        public void onTick(long millisUntilFinished) {
            get_phone_code_bt.setText(millisUntilFinished / 1000 + " 秒");
        }

        // Restores the button to its clickable state; the SMS-login failure paths call this
        // directly after cancel() to unlock the button early.
        public void onFinish() {
            get_phone_code_bt.setText("获取验证码");
            get_phone_code_bt.setBackgroundResource(R.drawable.item_conner_bg);
            get_phone_code_bt.setEnabled(true);
            get_phone_code_bt.setClickable(true);
        }
    };
    /**
     * Created in init, so the code button must not be handled before init has run; its callbacks
     * drive the countdown and the toasts.
     */
    GetCodeUtils getCodeUtils = null;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("登录");
        // Register only when not already registered, since EventBus rejects a second registration
        // of the same subscriber.
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setTitleBarBgColor(getResources().getColor(R.color.transparent_color));

        initInputClear();
        // Runs before the checkbox listener is attached, so the setChecked(true) it may call fires
        // no listener; that is why it also sets isSavePassword itself.
        readCacheUserAccount();

        getCodeUtils = new GetCodeUtils();
        getCodeUtils.setCallBack(new GetCodeUtils.GetCodeCallBack() {
            @Override
            public void start() {
            }

            // Called once the server accepts the code request: starts the countdown and greys out
            // and disables the button until onFinish re-enables it.
            @Override
            public void success() {
                countDownTimer.start();
                get_phone_code_bt.setBackgroundResource(R.drawable.btn_circle_solid_conners_gray);
                get_phone_code_bt.setEnabled(false);
                get_phone_code_bt.setClickable(false);
                showShortToast("验证码已发送");
            }

            @Override
            public void error(String msg) {
                showShortToast(msg);
            }
        });

        passwordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isSavePassword = isChecked;
            }
        });
    }

    /**
     * xUtils binds every listed view id to this one handler, which dispatches on the id.
     */
    @Event({R.id.back_iv, R.id.reg_tv, R.id.fogot_pwd_tv, R.id.login_btn,
            R.id.get_phone_code_bt, R.id.wx_login_iv, R.id.change_login_type})
    private void onClick(View view) {
        switch (view.getId()) {
            // Toggles between mode 0, the account and password panel, and mode 1, the phone and
            // code panel; the label names the mode a further tap switches to.
            case R.id.change_login_type:
                if (loginType == 0) {
                    loginType = 1;
                    change_login_type.setText("账号密码登录");
                    login_phone_pw_view.setVisibility(View.GONE);
                    login_phone_code_view.setVisibility(View.VISIBLE);
                } else if (loginType == 1) {
                    loginType = 0;
                    change_login_type.setText("短信验证码登录");
                    login_phone_pw_view.setVisibility(View.VISIBLE);
                    login_phone_code_view.setVisibility(View.GONE);
                }
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.reg_tv:
                mIntent = new Intent(mContext, RegActivity.class);
                startActivity(mIntent);
                // The analytics event is recorded when the screen is opened, not when registration
                // completes.
                MobleInfo.onEventObject(mContext, "event_reg", MobleInfo.getInstallMap(mContext));
                break;
            case R.id.get_phone_code_bt:
                toGetLoginPhoneCode();
                break;
            case R.id.fogot_pwd_tv:
                mIntent = new Intent(mContext, ModifyPwdActivity.class);
                startActivity(mIntent);
                MobleInfo.onEventObject(mContext, "event_modify_pwd", MobleInfo.getInstallMap(mContext));
                break;
            // The same button sends a different request depending on the current loginType.
            case R.id.login_btn:
                if (loginType == 0) {
                    doLogin();
                } else if (loginType == 1) {
                    verifyPhoneCodeLogin();
                }
                break;
            case R.id.wx_login_iv:
                wxToLogin();
                break;

        }
    }

    /**
     * 用户名 密码登录
     */
    private void doLogin() {
        // Both fields are trimmed, so leading or trailing spaces in a password are not sent;
        // afterLoginSuccess trims the same way when caching.
        String name = username_et.getText().toString().trim();
        String pwd = pwd_et.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showShortToast("用户名不能为空");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showShortToast("密码不能为空");
            return;
        }
        MyLog.i(TAG, "doLogin name : " + name);
        showLoading("登录中...");
        String jpushID = JPushInterface.getRegistrationID(mContext);
        MyLog.i(TAG, " JpushID : " + jpushID);

        String url = Urls.getRequestUrl("/user/login");
        // The password goes out twice in the body: as an MD5 hash of the password with a fixed
        // suffix appended, and as an AES-encrypted copy in verifySign; account and push id go in
        // the query string.
        GetCodeUtils codeUtils = new GetCodeUtils();
        String verifySign = codeUtils.encryptAES(pwd);
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("account", name);
        params.addBodyParameter("password", MD5.md5(pwd + "PASSWORD_SALT_PLACEHOLDER"));
        params.addQueryStringParameter("registerId", jpushID);
        params.addBodyParameter("verifySign", verifySign);
        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                MyLog.i(TAG, "登录成功， result: " + result.toString());
                afterLoginSuccess(result);
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                // Response codes listed in PassWordCheckUtils.showDialogCode get a dialog with the
                // server message; any other code only gets a toast.
                if (PassWordCheckUtils.showDialogCode.contains(result.optString("code"))) {
                    PassWordCheckUtils.showPwDialog(mContext, result.optString("message"));
                } else {
                    showShortToast(result.optString("message"));
                }
                MyLog.i(TAG, "登录onFailBack - result: " + result.toString());
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                // The loading view is hidden even when ex is null, but the toast and log need an
                // exception.
                if (null != ex) {
                    showShortToast("登录失败，请稍后重试");
                    MyLog.i(TAG, "登录onRequestError - result: " + ex.getMessage());
                }
            }
        });
        // Logged as soon as the request is queued, whatever its outcome.
        MobleInfo.onEventObject(mContext, "event_login", MobleInfo.getInstallMap(mContext));
    }

    /**
     * 向服务器绑定JPushID
     *
     * @param jpushId
     */
    private void checkJPushID(String jpushId) {
        // Sends the push registration id with no result handling; afterLoginSuccess calls it after
        // the new user info is stored.
        String url = Urls.getRequestUrl("/user/bindRegisterId");
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("registerId", jpushId);
        HttpUtils.postNoNeedBack(params);
    }

    /**
     * 接收事件并刷新界面
     */
    @Subscribe
    public void onEvent(EventUtil eventUtil) {
        // Keeps the event in the inherited eventUtil field, which onUIThreadTodo reads when
        // deciding what to update.
        this.eventUtil = eventUtil;
        toRefreshUI();
    }

    @Override
    protected void onUIThreadTodo() {
        super.onUIThreadTodo();
        if (null == eventUtil) {
            return;
        }
        // The message string selects the action: reg_success fills the username with the content,
        // on_wx_auth treats the content as a WeChat auth code, and on_wx_auth_bind_phone closes
        // the screen as a successful login.
        if (eventUtil.getMsg().equals("reg_success")) {
            username_et.setText(eventUtil.getContent());
        }
        if (eventUtil.getMsg().equals("on_wx_auth")) {
            getWxAccessToken(eventUtil.getContent());
        }
        if (eventUtil.getMsg().equals("on_wx_auth_bind_phone")) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so onTick and onFinish no longer touch the button after the activity is
        // gone.
        countDownTimer.cancel();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 输入框内容变化监听
     */
    private void initInputClear() {
        username_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon on the right only while the field has text; the touch
                // listener below treats a present icon as the signal that clearing is possible.
                if (s.toString().length() > 0) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_delete_img_file);
                    // setCompoundDrawables draws with the drawable's own bounds, so they must be
                    // set first or the icon would have zero size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    username_et.setCompoundDrawables(null, null, drawable, null);
                } else {
                    username_et.setCompoundDrawables(null, null, null, null);
                }
            }
        });
        pwd_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_delete_img_file);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    pwd_et.setCompoundDrawables(null, null, drawable, null);
                } else {
                    pwd_et.setCompoundDrawables(null, null, null, null);
                }
            }
        });
        username_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of the compound drawables is the right-hand one, set only while the
                // field has text.
                Drawable drawable = username_et.getCompoundDrawables()[2];
                if (null == drawable) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // A release to the right of the icon's left edge clears the field; with width 600,
                // right padding 20 and icon width 48, any x above 532 counts.
                if (event.getX() > username_et.getWidth() - username_et.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    username_et.setText("");
                }
                // Returns false in every case so the EditText still handles the touch for focus
                // and cursor placement.
                return false;
            }
        });
        pwd_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable drawable = pwd_et.getCompoundDrawables()[2];
                if (null == drawable) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                if (event.getX() > pwd_et.getWidth() - pwd_et.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    pwd_et.setText("");
                }
                return false;
            }
        });
    }

    // 读取缓存的用户名密码
    private void readCacheUserAccount() {
        // The last username is stored under a fixed key, and its encrypted password is stored
        // under the username itself; with no cached name nothing is restored.
        String cacheUserName = String.valueOf(SPUtil.get("userNameKey", ""));
        if (TextUtils.isEmpty(cacheUserName)) {
            return;
        }
        String cachePassWord = String.valueOf(SPUtil.get(cacheUserName, ""));
        username_et.setText(cacheUserName);
        username_et.setSelection(cacheUserName.length());
        MyLog.d("readCacheUserAccount 老密码密文:", cachePassWord);
        // A cached password means the user chose to save it, so the checkbox and flag are restored
        // to match.
        if (!TextUtils.isEmpty(cachePassWord)) {
            GetCodeUtils codeUtils = new GetCodeUtils();
            String deCryptPasswrod = codeUtils.deCryptAES(cachePassWord);
            pwd_et.setText(deCryptPasswrod);
            pwd_et.setSelection(pwd_et.getText().toString().length());
            isSavePassword = true;
            passwordCheckBox.setChecked(true);
        }
    }

    // 缓存用户名密码
    private void saveCacheUserAccount(String name, String password) {
        // The username is always cached; the password entry is written or deleted so storage
        // follows the checkbox state of this login.
        SPUtil.put("userNameKey", name);
        if (isSavePassword) {
            GetCodeUtils codeUtils = new GetCodeUtils();
            String cryptPasswrod = codeUtils.encryptAES(password);
            MyLog.d("readCacheUserAccount 密码加密密文:", cryptPasswrod);
            SPUtil.put(name, cryptPasswrod);
        } else {
            SPUtil.remove(name);
        }
    }

    /**
     * 获取登录验证码
     */
    private void toGetLoginPhoneCode() {
        // Unlike doLogin, the phone number is not trimmed, so surrounding spaces fail the isMobile
        // check.
        String phone = username_et.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showShortToast("手机号不能为空");
            return;
        }
        if (!CommonUtils.isMobile(phone)) {
            showShortToast("手机号码格式不正确！");
            return;
        }
        // The result comes back through the callback set in init, which starts the countdown on
        // success or shows the error text.
        getCodeUtils.getCode(phone, "6");
    }

    /**
     * 短信登录
     */
    private void verifyPhoneCodeLogin() {
        // Reuses the username field as the phone number input for the SMS-code login.
        String phone = username_et.getText().toString();
        String code = phone_code_et.getText().toString();
        if (phone.equals("")) {
            showShortToast("手机号不能为空");
            return;
        }
        if (!CommonUtils.isMobile(phone)) {
            showShortToast("手机号码格式不正确！");
            return;
        }
        if (code.equals("")) {
            showShortToast("验证码不能为空");
            return;
        }
        showLoading("登录中...");
        String jPushID = JPushInterface.getRegistrationID(mContext);
        // Sends the code, phone and push id as body parameters, with an empty deviceInfo.
        RequestParams params = new RequestParams(Urls.getRequestUrl("user/verifLogin"));
        params.addBodyParameter("mobileCode", code);
        params.addBodyParameter("mobile", phone);
        params.addBodyParameter("registerId", jPushID);
        params.addBodyParameter("deviceInfo", "");
        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                MyLog.i(TAG, "verifyPhoneCodeLogin - onSuccessBack：" + result.toString());
                // The countdown is stopped on success because the activity is about to finish.
                countDownTimer.cancel();
                afterLoginSuccess(result);
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                showShortToast(result.optString("message"));
                // Cancel stops the ticking and the direct onFinish call re-enables the button so a
                // new code can be requested at once.
                countDownTimer.cancel();
                countDownTimer.onFinish();
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                showShortToast("登录失败，请稍后重试");
                countDownTimer.cancel();
                countDownTimer.onFinish();
            }
        });

    }

    /**
     * Set once a WeChat authorization starts, so onResume hides the loading view when the user
     * returns from the WeChat app.
     */
    private boolean isDoWxLogin = false;

    /**
     * 微信登录
     */
    private void wxToLogin() {
        // Does nothing when the WeChat app is not installed; the auth code later comes back as an
        // on_wx_auth event.
        if (WxPayAndShare.getInstance(mContext).isWXAppInstalled()) {
            isDoWxLogin = true;
            showLoading("微信授权登陆中...");
            WxPayAndShare.getInstance(mContext).wxAuthentication();
        }
    }

    /**
     * 获取微信accessToken
     */
    private void getWxAccessToken(String code) {
        // Exchanges the WeChat auth code for an access token at the WeChat OAuth endpoint using
        // the app id, secret and the authorization_code grant type.
        showLoading("微信授权登陆中...");
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("code", code);
        params.addBodyParameter("appid", WxPayAndShare.WECHAT_PAY_APPID);
        params.addBodyParameter("secret", WxPayAndShare.WECHAT_SECRET);
        params.addBodyParameter("grant_type", "authorization_code");
        HttpUtils.onlyGet(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                MyLog.i(TAG, "getAccessToken - onSuccessBack：" + result.toString());
            }

            @Override
            public void onFailBack(JSONObject result) {
                // The response reaching this branch is read for an openid, which starts the app's
                // own third-party login; a response without openid throws and ends in a failure
                // toast.
                MyLog.i(TAG, "getAccessToken - onFailBack：" + result.toString());
                try {
                    String openid = result.getString("openid");
                    thirdPartyAuthorizedLogin(openid);
                } catch (Exception e) {
                    dismissLoading();
                    showShortToast("登录失败，请稍后重试");
                }
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                MyLog.i(TAG, "getAccessToken - onRequestError：" + ex.getMessage());
            }
        });
    }


    /**
     * 第三方授权登录
     *
     * @param openid
     */
    private void thirdPartyAuthorizedLogin(final String openid) {
        showLoading("微信授权登陆中...");
        String jpushID = JPushInterface.getRegistrationID(mContext);//获取极光ID
        // Asks the server for the account linked to this WeChat openid, sending the push id and an
        // empty phoneModel.
        RequestParams params = new RequestParams(Urls.getRequestUrl("user/action/user/getPlatformId"));
        params.addQueryStringParameter("loginType", "Wechat");
        params.addQueryStringParameter("verification", openid);
        params.addQueryStringParameter("registerId", jpushID);
        params.addQueryStringParameter("phoneModel", "");
        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                MyLog.i(TAG, "thirdPartyAuthorizedLogin， result: " + result.toString());
                try {
                    JSONObject data = result.optJSONObject("data");
                    String status = data.has("status") ? data.getString("status") : "";
                    // Status 1 means the openid has no bound phone: the returned token is stored
                    // in App and the bind-phone screen opens with the openid, whose completion
                    // arrives later as on_wx_auth_bind_phone.
                    if ("1".equals(status)) {
                        String token = data.getString("token");
                        App.getInstance().setLocalToken(token);
                        Intent intent = new Intent(mContext, ThirdPartyBindPhoneActivity.class);
                        intent.putExtra("platformId", openid);
                        startActivity(intent);
                    } else {
                        // Any other status, including a missing one, is handled as a finished
                        // login.
                        afterLoginSuccess(result);
                    }
                } catch (Exception e) {

                }
                dismissLoading();
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                showShortToast(result.optString("message"));
                MyLog.i(TAG, "thirdPartyAuthorizedLogin - result: " + result.toString());
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                if (null != ex) {
                    showShortToast("登录失败，请稍后重试");
                    MyLog.i(TAG, "thirdPartyAuthorizedLogin - result: " + ex.getMessage());
                }
            }
        });
    }

    /**
     * 登录成功处理用户信息
     *
     * @param result
     */
    private void afterLoginSuccess(JSONObject result) {
        showShortToast("登录成功");
        dismissLoading();
        // The user info is built from the response's data object and also kept as its raw JSON
        // string in App.
        JSONObject data = result.optJSONObject("data");
        UserInfo userInfo = UserInfo.getUserInfo(data);
        App.getInstance().setUserInfo(userInfo);
        App.getInstance().setBackUserInfo(data.toString());
        // Other screens that subscribe to EventUtil learn about the new login through this event.
        EventBus.getDefault().post(new EventUtil("update_userinfo"));//通知其他页面更新UI等操作

        // Credentials are cached only in password mode, reading the trimmed text still in the
        // fields.
        if (loginType == 0) {
            saveCacheUserAccount(username_et.getText().toString().trim(), pwd_et.getText().toString().trim());
        }
        checkJPushID(JPushInterface.getRegistrationID(mContext));//绑定极光ID
        // Callers that started this screen for a result receive RESULT_OK on every successful
        // login path.
        setResult(RESULT_OK);
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the WeChat app resumes this activity, so the authorization spinner is
        // hidden here; getWxAccessToken shows it again when the code event arrives.
        if (isDoWxLogin) {
            dismissLoading();
        }
    }
}
