/*
 * Phone-binding screen for a third-party login: the user enters a phone number, requests an SMS
 * code and submits both together with the platform id passed in the launching intent. Code
 * requests go through GetCodeUtils. Its success callback starts a 60-second countdown that keeps
 * the get-code button disabled. A successful bind response carries user data, which is stored on
 * the App instance before two events are posted on EventBus and the screen closes. Destroying the
 * screen cancels the countdown and sets the App's local token to an empty string.
 */
package com.gartatec.hngh.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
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
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * xUtils inflates the layout and injects the views from the ContentView and ViewInject
 * annotations.
 */
@ContentView(R.layout.activity_third_party_bind_phone_layout)
public class ThirdPartyBindPhoneActivity extends BaseActivity {
    @Override
    protected void init(Bundle savedInstanceState) {
        // The launching intent must carry extras. platformId replaces the empty default and is
        // sent with the bind request.
        platformId = getIntent().getExtras().getString("platformId");
        setTitle("绑定手机号");
        StatusBarUtil.setTransparentForImageViewInFragment(ThirdPartyBindPhoneActivity.this,null);
        setTitleBarBgColor(getResources().getColor(R.color.transparent_color));
        getCodeUtils = new GetCodeUtils();
        // Here the callback is an anonymous class rather than the activity. Both success and error
        // dismiss the loading indicator that getBindPhoneCode shows before it sends a request.
        getCodeUtils.setCallBack(new GetCodeUtils.GetCodeCallBack() {
            @Override
            public void success() {
                dismissLoading();
                countDownTimer.start();
                bind_get_code_tv.setClickable(false);
                bind_get_code_tv.setEnabled(false);
                bind_get_code_tv.setBackgroundResource(R.drawable.btn_circle_solid_conners_gray);
                showShortToast("验证码已发送");
            }

            @Override
            public void error(String error) {
                dismissLoading();
                showShortToast(error);
            }

            @Override
            public void start() {

            }
        });
    }
    /**
     * xUtils routes back, get-code and submit clicks here by view id.
     */
    @Event({R.id.back_iv, R.id.bind_get_code_tv, R.id.bind_submit_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.bind_get_code_tv:
                getBindPhoneCode();
                break;
            case R.id.bind_submit_btn:
                doBindPhone();
                break;
        }
    }

    GetCodeUtils getCodeUtils;
    @ViewInject(R.id.bind_phone_et)
    EditText bind_phone_et;
    @ViewInject(R.id.hin_phone_code_et)
    EditText hin_phone_code_et;
    @ViewInject(R.id.bind_get_code_tv)
    TextView bind_get_code_tv;

    /**
     * Checks the untrimmed phone number for emptiness and format. Only then does it show the
     * loading indicator and request a code with type value "7".
     */
    private  void getBindPhoneCode(){
        String phone = bind_phone_et.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showShortToast("手机号不能为空");
            return;
        }
        if (!CommonUtils.isMobile(phone)) {
            showShortToast("手机号码格式不正确！");
            return;
        }
        showLoading();
        getCodeUtils.getCode(phone,"7");
    }

    /**
     * Runs the same phone checks as getBindPhoneCode plus a non-empty code check. The loading
     * indicator appears only after every check passes.
     */
    private void doBindPhone(){
        String phone = bind_phone_et.getText().toString();
        String code = hin_phone_code_et.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showShortToast("手机号不能为空");
            return;
        }
        if (!CommonUtils.isMobile(phone)) {
            showShortToast("手机号码格式不正确！");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showShortToast("验证码不能为空");
            return;
        }
        showLoading();
        // This device's JPush registration id, sent as registerId.
        String registId = JPushInterface.getRegistrationID(mContext);

        // Every value goes as a query-string parameter on a POST, and platform is always the
        // literal Wechat.
        RequestParams params = new RequestParams(Urls.getRequestUrl("user/action/user/mobileBind"));
        params.addQueryStringParameter("mobile",phone);
        params.addQueryStringParameter("code",code);
        params.addQueryStringParameter("platform","Wechat");
        params.addQueryStringParameter("platformId",platformId);
        params.addQueryStringParameter("registerId",registId);

        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                MyLog.i(TAG, "登录成功， result: " + result.toString());
                dismissLoading();
                countDownTimer.cancel();
                // The data object becomes the App's UserInfo and is also stored as its raw JSON
                // string. Both events are posted only after that, so subscribers read the new
                // user.
                JSONObject data = result.optJSONObject("data");
                UserInfo userInfo = UserInfo.getUserInfo(data);
                App.getInstance().setUserInfo(userInfo);
                App.getInstance().setBackUserInfo(data.toString());
                EventBus.getDefault().post(new EventUtil("update_userinfo"));
                EventBus.getDefault().post(new EventUtil("on_wx_auth_bind_phone"));
                finish();
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                showShortToast(result.optString("message"));
                MyLog.i(TAG, "登录onFailBack - result: " + result.toString());
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                // The toast and the log happen only when an exception object is supplied. The
                // loading indicator is dismissed either way.
                if (ex != null) {
                    showShortToast("登录失败，请稍后重试");
                    MyLog.i(TAG, "登录onRequestError - result: " + ex.getMessage());
                }
            }
        });
    }

    /**
     * A 60-second countdown with 1-second ticks, showing whole seconds left. onFinish restores the
     * item_conner_bg background and re-enables the button.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            bind_get_code_tv.setText((millisUntilFinished / 1000) + " 秒");
        }

        @Override
        public void onFinish() {
            bind_get_code_tv.setText("获取验证码");
            bind_get_code_tv.setBackgroundResource(R.drawable.item_conner_bg);
            bind_get_code_tv.setEnabled(true);
            bind_get_code_tv.setClickable(true);
        }
    };

    private String platformId = "";
    /**
     * The token is reset after super.onDestroy on every destroy, including after a successful
     * bind.
     */
    @Override
    protected void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
        App.getInstance().setLocalToken("");
    }
}
