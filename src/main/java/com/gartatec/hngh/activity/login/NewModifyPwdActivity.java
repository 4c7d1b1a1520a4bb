/*
 * Resets an account's password with an SMS code. The submit button's text comes from the launching
 * intent's "title" extra. Requesting a code goes straight to GetCodeUtils, whose success() starts
 * a 60-second countdown that disables the code link until onFinish. Submission validates the
 * phone, password strength, confirmation and code, then posts the phone, the code, an MD5 hash of
 * the password with a fixed suffix, and an AES form of the password from GetCodeUtils. On success,
 * nextStep refreshes the locally remembered password only when the same phone is the saved login
 * name, then finishes. The timer is cancelled on success, on back press and on destroy.
 */
package com.gartatec.hngh.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.utils.AppViewUtils;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.EditTextUtils;
import com.gartatec.hngh.utils.GetCodeUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.PassWordCheckUtils;
import com.gartatec.hngh.utils.SPUtil;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;

import org.json.JSONObject;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 忘记密码界面
 */
@ContentView(R.layout.activity_new_modify)
public class NewModifyPwdActivity extends BaseActivity implements GetCodeUtils.GetCodeCallBack {

    /**
     * Background image whose height is derived from its width in init.
     */
    @ViewInject(R.id.new_tab_content_bg_iv)
    ImageView newTabContentBgIv;
    /**
     * 手机号
     */
    @ViewInject(R.id.phone_et)
    EditText phone_et;

    /**
     * 验证码
     */
    @ViewInject(R.id.code_et)
    EditText code_et;

    /**
     * 密码
     */
    @ViewInject(R.id.pwd_et)
    EditText pwd_et;

    /**
     * 确认密码
     */
    @ViewInject(R.id.confirm_pwd_et)
    EditText confirm_pwd_et;

    /**
     * 获取验证码
     */
    @ViewInject(R.id.get_code_tv)
    TextView get_code_tv;

    @ViewInject(R.id.user_rules_tv)
    TextView user_rules_tv;

    /**
     * 提交
     */
    @ViewInject(R.id.submit_btn)
    Button submit_btn;
    /**
     * 获取验证码工具
     */
    private GetCodeUtils getCodeUtils;

    /**
     * Holds the "title" extra; it is replaced in init whenever an intent is present.
     */
    String title = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        getCodeUtils = new GetCodeUtils();
        getCodeUtils.setCallBack(this);

        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            submit_btn.setText(title);
        }
        EditTextUtils.editTextAddRightClose(phone_et);
        EditTextUtils.editTextAddRightClose(pwd_et);
        EditTextUtils.editTextAddRightClose(confirm_pwd_et);

        // post defers the resize until after layout, when getWidth returns the measured width
        // instead of 0.
        newTabContentBgIv.post(new Runnable() {
            @Override
            public void run() {
                // Keeps a 692:572 width-to-height ratio in integer math, e.g. width 1080 gives
                // 1080*572/692 = 892 px.
                int height = newTabContentBgIv.getWidth() * 572 / 692;
                AppViewUtils.initHeightPXSize(newTabContentBgIv, height);
            }
        });
    }

    @Event({R.id.top_close_iv, R.id.submit_btn, R.id.get_code_tv})
    private void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.top_close_iv:
                finish();
                break;
            case R.id.get_code_tv:
                getCode();
                break;
            case R.id.submit_btn:
                toReg();
                break;
            default:
                break;
        }
    }


    /**
     * 修改密码
     */
    private void toReg() {
        // phone is final because the success callback passes it to nextStep.
        final String phone = phone_et.getText().toString().trim();
        String code = code_et.getText().toString().trim();
        final String pwd = pwd_et.getText().toString().trim();
        String confirmPwd = confirm_pwd_et.getText().toString().trim();
        MyLog.i(TAG, "手机号 - phone : " + phone);
        // Validation stops at the first failure, in this order: empty phone, bad format, empty
        // password, weak password, confirmation mismatch, empty code.
        if (phone.equals("")) {
            showShortToast("手机号不能为空");
            return;
        }
        if (!CommonUtils.isMobile(phone)) {
            showShortToast("手机号码格式不正确！");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showShortToast("密码不能为空");
            return;
        }
        // checkStrength returns a non-empty message for a rejected password, and that message is
        // shown as is.
        String errorMsg = PassWordCheckUtils.checkStrength(pwd);
        if (!TextUtils.isEmpty(errorMsg)) {
            showShortToast(errorMsg);
            return;
        }
        // From here on confirmPwd equals pwd, so hashing confirmPwd below uses the same text that
        // passed the strength check.
        if (!confirmPwd.equals(pwd)) {
            showShortToast("确认密码不一致");
            return;
        }
        if (code.equals("")) {
            showShortToast("验证码不能为空");
            return;
        }
        showLoading("正在修改..");
        RequestParams params = new RequestParams(Urls.getRequestUrl("/user/modifyPassword"));
        params.addBodyParameter("mobile", phone);
        // The password goes out as the MD5 of its text followed by a fixed suffix, and verifySign
        // carries the output of getCodeUtils.encryptAES on the same text.
        params.addBodyParameter("password", MD5.md5(confirmPwd + "Gartatec_zghn_As"));
        params.addBodyParameter("code", code);
        params.addBodyParameter("verifySign", getCodeUtils.encryptAES(confirmPwd));

        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                showShortToast("修改成功");
                MyLog.i(TAG, "onSuccessBack - result: " + result.toString());
                // Stops the countdown before nextStep finishes the activity.
                timer.cancel();
                //如果是以前登陆的同一个账号，则保存新的密码
                nextStep(phone, confirmPwd);

            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                // Response codes listed in PassWordCheckUtils.showDialogCode get a dialog with the
                // server message. Any other code gets a toast instead.
                if (PassWordCheckUtils.showDialogCode
                        .contains(result.optString("code"))) {
                    PassWordCheckUtils.showPwDialog(mContext,
                            result.optString("message"));
                } else {
                    showShortToast(result.optString("message"));
                }
                MyLog.i(TAG, "onFailBack - result: " + result.toString());
            }

            @Override
            public void onRequestError(Throwable ex) {
                MyLog.i(TAG, "onRequestError - result: " + ex.getMessage());
                dismissLoading();
                showShortToast("修改密码失败，请稍后重试");
            }
        });

    }

    /**
     * The SPUtil entry "userNameKey" holds a phone, and that phone is itself the key under which a
     * password is stored. The password is overwritten with the AES form of the new one only when
     * the phone matches and a non-empty password is already stored; otherwise nothing is saved.
     * The activity finishes in every case.
     */
    private void nextStep(String phone, String confirmPwd) {
        // 保存修改后的密码
        String userNameKey = String.valueOf(SPUtil.get("userNameKey", ""));
        if (userNameKey.equals(phone)) {//如果是以前登陆的同一个账号，则保存新的密码
            String thisUserPassWord = String.valueOf(SPUtil
                    .get(userNameKey, ""));
            if (!TextUtils.isEmpty(thisUserPassWord)) {
                // A separate GetCodeUtils instance is created here only to call encryptAES.
                GetCodeUtils gu = new GetCodeUtils();
                String encodePassWord = gu.encryptAES(confirmPwd);
                // 保存密码
                SPUtil.put(phone, encodePassWord);
            }
        }

        finish();

    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // The trimmed phone is passed with "1", and the result comes back in success() or error().
        final String phone = phone_et.getText().toString().trim();
        //获取code
        getCodeUtils.getCode(phone, "1");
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
            get_code_tv.setText("获取验证码");
            // Re-enables the link so another code can be requested.
            get_code_tv.setEnabled(true);
            get_code_tv.setClickable(true);
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so no tick touches the destroyed view.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        timer.cancel();
        super.onBackPressed();
    }

    @Override
    public void start() {

    }

    @Override
    public void success() {
        // Hides any loading dialog, starts the countdown and disables the link until onFinish.
        dismissLoading();
        timer.start();
        showShortToast("验证码已发送");
        get_code_tv.setEnabled(false);
        get_code_tv.setClickable(false);
    }

    @Override
    public void error(String msg) {
        // Shows the message that GetCodeUtils reports for a failed code request.
        dismissLoading();
        showShortToast(msg);

    }
}
