/*
 * Lets the signed-in user replace their stored mobile number with a verified one. Tapping the code
 * link validates the new number and asks GetCodeUtils to send a code, and its success() callback
 * starts a 60-second countdown that keeps the link disabled until onFinish restores it. Submitting
 * validates the inputs and posts the number and code to the server. On success it writes the
 * number into the cached UserInfo held by App and closes the screen. The timer is cancelled on
 * success, on back press and on destroy, so it stops writing to the view once the screen goes
 * away.
 */
package com.gartatec.hngh.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.UserInfo;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.EditTextUtils;
import com.gartatec.hngh.utils.GetCodeUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改手机号界面
 */
@ContentView(R.layout.activity_new_modify_mobile)
public class NewModifyMobileActivity extends BaseActivity implements GetCodeUtils.GetCodeCallBack {

    /**
     * 新手机号
     */
    @ViewInject(R.id.new_mobile_et)
    EditText new_mobile_et;

    /**
     * 验证码
     */
    @ViewInject(R.id.code_et)
    EditText code_et;

    /**
     * 获取验证码
     */
    @ViewInject(R.id.get_code_tv)
    TextView get_code_tv;

    /**
     * 获取验证码工具
     */
    private GetCodeUtils getCodeUtils;

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        // The callback has to be registered before any getCode call, because this activity's
        // success() and error() are what start the countdown and report failures.
        getCodeUtils = new GetCodeUtils();
        getCodeUtils.setCallBack(this);

        EditTextUtils.editTextAddRightClose(new_mobile_et);
    }

    @Event({R.id.top_close_iv, R.id.submit_btn, R.id.get_code_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_close_iv:
                finish();
                break;
            case R.id.get_code_tv:
                getCode();
                break;
            case R.id.submit_btn:
                modifyMobile();
                break;
            default:
                break;
        }
    }

    /**
     * 修改手机号码
     */
    private void modifyMobile() {
        String newMobile = new_mobile_et.getText().toString().trim();
        String code = code_et.getText().toString().trim();

        // The checks run in order and stop at the first failure: empty number, number equal to the
        // current one, empty code. Only after all three pass is the loading dialog shown and the
        // request sent.
        if (newMobile.equals("")) {
            showShortToast("新手机号不能为空");
            return;
        }

        // The comparison uses the mobile in App's cached UserInfo, so re-entering the current
        // number is rejected locally with no server call.
        if (newMobile.equals(App.getInstance().getUserInfo().getMobile())) {
            showLongToast("新手机号不能为当前手机号");
            return;
        }


        if (code.equals("")) {
            showShortToast("验证码不能为空");
            return;
        }

        showLoading("正在修改..");
        RequestParams params = new RequestParams(Urls.getRequestUrl("/user/modifyMobile"));
        params.addBodyParameter("code", code);
        params.addBodyParameter("mobile", newMobile);

        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                showShortToast("修改成功");
                MyLog.i(TAG, "onSuccessBack - result: " + result.toString());
                // Stops the countdown so onTick no longer writes to the code link after finish().
                timer.cancel();

                //更改手机号
                UserInfo userInfo = App.getInstance().getUserInfo();
                userInfo.setMobile(newMobile);
                App.getInstance().setUserInfo(userInfo);
                finish();
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                // Shows the server's "message" field as the toast.
                showShortToast(result.optString("message"));
                MyLog.i(TAG, "onFailBack - result: " + result.toString());
            }

            @Override
            public void onRequestError(Throwable ex) {
                MyLog.i(TAG, "onRequestError - result: " + ex.getMessage());
                dismissLoading();
                showShortToast("修改手机号失败，请稍后重试");
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        String mobile = new_mobile_et.getText().toString().trim();
        // These are the submit-time checks plus a format check through CommonUtils.isMobile, so a
        // code is requested only for a well-formed number that differs from the current one.
        if (mobile.equals("")) {
            showShortToast("新手机号不能为空");
            return;
        }
        if (!CommonUtils.isMobile(mobile)) {
            showShortToast("请输入正确的手机号");
            return;
        }

        if (mobile.equals(App.getInstance().getUserInfo().getMobile())) {
            showShortToast("新手机号不能为当前手机号");
            return;
        }

        //获取code
        getCodeUtils.getCode(mobile, "4");
    }

    /**
     * 倒计时
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            get_code_tv.setText(millisUntilFinished / 1000 + " 秒");
        }

        @Override
        public void onFinish() {
            // Restores the label and re-enables the link so another code can be requested.
            get_code_tv.setText("获取验证码");
            get_code_tv.setEnabled(true);
            get_code_tv.setClickable(true);
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so no pending tick updates the destroyed view.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        timer.cancel();
        super.onBackPressed();
    }

    @Override
    public void success() {
        // Runs only after GetCodeUtils reports that the code was sent. Clearing both enabled and
        // clickable keeps onClick from firing again until onFinish sets them back.
        timer.start();
        showShortToast("验证码已发送");
        get_code_tv.setEnabled(false);
        get_code_tv.setClickable(false);
    }

    @Override
    public void error(String msg) {
        showShortToast(msg);
    }

    @Override
    public void start() {

    }
}
