/*
 * Binds a mobile number to a third-party login identified by the "platformId" extra and signs the
 * user in with it. A code request is validated and sent through GetCodeUtils with an anonymous
 * callback that starts a 60-second countdown on success. Submitting posts the phone, the code, a
 * fixed "Wechat" platform, the platformId and the JPush registration ID. On success the returned
 * user data is cached in App, two EventBus events announce the change, and the screen closes. On
 * destroy the countdown is cancelled and App's local token is cleared.
 */
package com.gartatec.hngh.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.model.UserInfo;
import com.gartatec.hngh.utils.AppViewUtils;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.EditTextUtils;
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

@ContentView(R.layout.activity_new_bind_phone_layout)
public class NewThirdPartyBindPhoneActivity extends BaseActivity {
    @ViewInject(R.id.new_tab_content_bg_iv)
    ImageView newTabContentBgIv;
    @ViewInject(R.id.new_bind_phone_et)
    EditText new_bind_phone_et;
    @ViewInject(R.id.new_bind_phone_code_et)
    EditText new_bind_phone_code_et;
    @ViewInject(R.id.new_bind_get_code_tv)
    TextView new_bind_get_code_tv;

    /**
     * Created and given its callback in init, before any click can reach getBindPhoneCode.
     */
    GetCodeUtils getCodeUtils;
    /**
     * Counts down 60 s in 1 s steps; onTick shows whole seconds by integer division, so 5999 ms
     * left shows "5 秒".
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            new_bind_get_code_tv.setText(millisUntilFinished / 1000 + " 秒");
        }

        @Override
        public void onFinish() {
            new_bind_get_code_tv.setText("获取验证码");
            new_bind_get_code_tv.setEnabled(true);
            new_bind_get_code_tv.setClickable(true);
        }
    };
    /**
     * Filled from the intent extras in init and sent unchanged as the platformId parameter.
     */
    private String platformId = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        // The extras are read first so that platformId is set before any submission.
        Bundle extras = getIntent().getExtras();
        platformId = extras.getString("platformId");
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        getCodeUtils = new GetCodeUtils();
        // This anonymous callback replaces the activity-as-callback used on the other code
        // screens. It is the only place that hides the loading dialog shown by getBindPhoneCode.
        getCodeUtils.setCallBack(new GetCodeUtils.GetCodeCallBack() {
            @Override
            public void success() {
                dismissLoading();
                // The countdown starts only after the code was sent, and the link stays disabled
                // until onFinish.
                countDownTimer.start();
                new_bind_get_code_tv.setClickable(false);
                new_bind_get_code_tv.setEnabled(false);
                showShortToast("验证码已发送");
            }

            @Override
            public void error(String msg) {
                dismissLoading();
                showShortToast(msg);
            }

            @Override
            public void start() {

            }
        });
        EditTextUtils.editTextAddRightClose(new_bind_phone_et);
        EditTextUtils.editTextAddRightClose(new_bind_phone_code_et);

        // The resize runs after layout so getWidth is measured; width 720 gives 720*572/692 = 595
        // px.
        newTabContentBgIv.post(new Runnable() {
            @Override
            public void run() {
                int height = newTabContentBgIv.getWidth() * 572 / 692;
                AppViewUtils.initHeightPXSize(newTabContentBgIv, height);
            }
        });
    }


    @Event({R.id.top_close_iv, R.id.new_bind_submit_btn, R.id.new_bind_get_code_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_close_iv:
                finish();
                break;
            case R.id.new_bind_get_code_tv:
                getBindPhoneCode();
                break;
            case R.id.new_bind_submit_btn:
                doBindPhone();
                break;
            default:
                break;
        }
    }

    /**
     * 获取绑定手机验证码
     */
    private void getBindPhoneCode() {
        // The phone is used as typed, without trim, in both this method and doBindPhone.
        String phone = new_bind_phone_et.getText().toString();
        //手机号不能是空的
        if (TextUtils.isEmpty(phone)) {
            showShortToast("手机号不能为空");
            return;
        }
        //是手机号码
        if (!CommonUtils.isMobile(phone)) {
            showShortToast("手机号码格式不正确！");
            return;
        }

        // This loading dialog is hidden in the callback's success() or error().
        showLoading();
        // Passes "7" with the phone, and the result arrives in the callback set in init.
        getCodeUtils.getCode(phone, "7");
    }

    /**
     * 绑定手机登录
     */
    private void doBindPhone() {
        String phone = new_bind_phone_et.getText().toString();
        String code = new_bind_phone_code_et.getText().toString();

        //手机号不能是空的
        if (TextUtils.isEmpty(phone)) {
            showShortToast("手机号不能为空");
            return;
        }

        //是手机号码
        if (!CommonUtils.isMobile(phone)) {
            showShortToast("手机号码格式不正确！");
            return;
        }

        //验证码不能是空的
        if (TextUtils.isEmpty(code)) {
            showShortToast("验证码不能为空");
            return;
        }

        showLoading();

        // The device's JPush registration ID is sent as registerId with the bind request.
        String registrationID = JPushInterface.getRegistrationID(mContext);

        // Every field goes as a query-string parameter, even though the request is sent with post.
        RequestParams params = new RequestParams(Urls.getRequestUrl("user/action/user/mobileBind"));
        params.addQueryStringParameter("mobile", phone);
        params.addQueryStringParameter("code", code);
        params.addQueryStringParameter("platform", "Wechat");
        params.addQueryStringParameter("platformId", platformId);
        params.addQueryStringParameter("registerId", registrationID);
        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                MyLog.i(TAG, "登录成功， result: " + result.toString());
                dismissLoading();
                countDownTimer.cancel();
                // The "data" object is used twice: parsed into the UserInfo set on App, and stored
                // as raw JSON text through setBackUserInfo.
                JSONObject loginDataObj = result.optJSONObject("data");
                UserInfo user = UserInfo.getUserInfo(loginDataObj);
                App.getInstance().setUserInfo(user);
                App.getInstance().setBackUserInfo(loginDataObj.toString());
                // Two events go out: "update_userinfo" for subscribers that refresh user info, and
                // "on_wx_auth_bind_phone" to signal that the bind has completed.
                EventBus.getDefault().post(new EventUtil("update_userinfo"));//更新用户信息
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
                // With a null exception only the loading dialog is dismissed, and no toast or log
                // is produced.
                if (ex != null) {
                    showShortToast("登录失败，请稍后重试");
                    MyLog.i(TAG, "登录onRequestError - result: " + ex.getMessage());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
        // This runs on every destruction, whether after a successful bind or after the user closes
        // the screen, and it runs after super.onDestroy.
        App.getInstance().setLocalToken("");
    }
}
