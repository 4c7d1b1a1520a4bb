/*
 * Resets the password of an account identified by its mobile number, using a verification code.
 * GetCodeUtils requests the code and reports through success or error, which drive a 60-second
 * CountDownTimer that locks the get-code button. The submit path checks phone, password strength,
 * confirmation and code in that order. It then posts the mobile, a salted MD5 of the password, the
 * code and an AES-encrypted copy made by GetCodeUtils. On success the countdown is cancelled and
 * nextStep updates any locally remembered password for the same mobile before closing. Each of the
 * three input fields shows a clear icon while it has text and empties itself when that icon is
 * tapped.
 */
package com.gartatec.hngh.activity.login;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.utils.CommonUtils;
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
 * Description: 忘记密码
 */

@ContentView(R.layout.activity_modify)
public class ModifyPwdActivity extends BaseActivity implements GetCodeUtils.GetCodeCallBack {

    @ViewInject(R.id.confirm_pwd_et)
    EditText confirm_pwd_et;

    @ViewInject(R.id.phone_et)
    EditText phone_et;

    @ViewInject(R.id.code_et)
    EditText code_et;

    @ViewInject(R.id.pwd_et)
    EditText pwd_et;
    @ViewInject(R.id.get_code_tv)
    TextView get_code_tv;
    @ViewInject(R.id.user_rules_tv)
    TextView user_rules_tv;

    /**
     * Created in init with this activity as its callback; toReg and nextStep also rely on its
     * encryptAES.
     */
    private GetCodeUtils getCodeUtils;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("修改密码");
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        setTitleBarBgColor(getResources().getColor(R.color.transparent_color));
        getCodeUtils = new GetCodeUtils();
        getCodeUtils.setCallBack(this);
        //监听输入，有内容时显示清除按钮
        phone_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon appears only while the field has text. Bounds are set first because
                // setCompoundDrawables draws nothing without them.
                if (s.toString().length() > 0) {
                    Drawable d = getResources().getDrawable(R.mipmap.ic_delete_img_file);
                    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                    phone_et.setCompoundDrawables(null, null, d, null);
                } else {
                    phone_et.setCompoundDrawables(null, null, null, null);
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
                // The password field follows the same rule: the icon appears with the first
                // character and goes once the field is empty again, whether by typing or by the
                // clear tap.
                if (s.toString().length() > 0) {
                    Drawable d = getResources().getDrawable(R.mipmap.ic_delete_img_file);
                    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                    pwd_et.setCompoundDrawables(null, null, d, null);
                } else {
                    pwd_et.setCompoundDrawables(null, null, null, null);
                }
            }
        });
        confirm_pwd_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The confirmation field follows the same rule; the bounds use the icon's minimum
                // size.
                if (s.toString().length() > 0) {
                    Drawable d = getResources().getDrawable(R.mipmap.ic_delete_img_file);
                    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                    confirm_pwd_et.setCompoundDrawables(null, null, d, null);
                } else {
                    confirm_pwd_et.setCompoundDrawables(null, null, null, null);
                }
            }
        });
        // Every branch returns false, so the EditText still gets the touch for focus and cursor
        // placement; only an ACTION_UP over the icon clears the text.
        phone_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable set by the phone
                // watcher.
                Drawable drawable = phone_et.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // For example, with width 600, paddingRight 20 and icon width 48, a release at x >
                // 532 clears the field, and the watcher then removes the icon.
                if (event.getX() > phone_et.getWidth()
                        - phone_et.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    phone_et.setText("");
                }
                return false;
            }
        });
        pwd_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable drawable = pwd_et.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // The hit test is the same as for the phone field, measured against the password
                // field's own width and padding.
                if (event.getX() > pwd_et.getWidth()
                        - pwd_et.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    pwd_et.setText("");
                }
                return false;
            }
        });
        confirm_pwd_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable drawable = confirm_pwd_et.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // The confirmation field uses the same hit test; clearing it does not touch the
                // password field.
                if (event.getX() > confirm_pwd_et.getWidth()
                        - confirm_pwd_et.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    confirm_pwd_et.setText("");
                }
                return false;
            }
        });
    }

    /**
     * xUtils routes clicks on the three listed views here; other ids do nothing.
     */
    @Event({R.id.get_code_tv, R.id.back_iv, R.id.submit_btn})
    private void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.get_code_tv:
                getCode();
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.submit_btn:
                toReg();
                break;
        }
    }

    /**
     * Submits the password change. Each failed check shows one toast and returns, so only the
     * first problem found is reported.
     */
    private void toReg() {
        final String phone = phone_et.getText().toString().trim();
        final String code = code_et.getText().toString().trim();
        final String pwd = pwd_et.getText().toString().trim();
        final String confirmPwd = confirm_pwd_et.getText().toString().trim();

        MyLog.i(TAG, "手机号 - phone : " + phone);

        if (phone.equals("")) {
            showShortToast("手机号不能为空");
            return;
        }

        if (!CommonUtils.isMobile(phone)) {
            showShortToast("手机号码格式不正确！");
            return;
        }

        // Checked before strength, so checkStrength is never given an empty password.
        if (TextUtils.isEmpty(pwd)) {
            showShortToast("密码不能为空");
            return;
        }
        // checkStrength returns the text to show when the password is rejected. TextUtils.isEmpty
        // treats both null and empty as a pass.
        String data = PassWordCheckUtils.checkStrength(pwd);
        if (!TextUtils.isEmpty(data)) {
            showShortToast(data);
            return;
        }

        // Both fields were trimmed, so a trailing space typed in only one of them does not cause a
        // mismatch.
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
        // The password is sent as the MD5 of the confirmation text with a fixed suffix appended.
        // confirmPwd equals pwd here, so either gives the same hash.
        params.addBodyParameter("password", MD5.md5(confirmPwd + "Gartatec_zghn_As"));
        params.addBodyParameter("code", code);
        // A second form of the same password, AES-encrypted by GetCodeUtils, goes in verifySign.
        params.addBodyParameter("verifySign",getCodeUtils.encryptAES(confirmPwd));
        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                showShortToast("修改成功");
                MyLog.i(TAG, "onSuccessBack - result: " + result.toString());
                timer.cancel();
                // The plain new password is passed on so nextStep can encrypt it again for local
                // storage.
                nextStep(phone, confirmPwd);
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                // Server codes contained in PassWordCheckUtils.showDialogCode show the message in
                // a dialog rather than a toast. A missing code field is read as an empty string by
                // optString.
                if (PassWordCheckUtils.showDialogCode.contains(result.optString("code"))) {
                    PassWordCheckUtils.showPwDialog(mContext, result.optString("message"));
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

    //找回密码 如果手机号没变，替换本地密码
    private void nextStep(String mobile, String pwd) {
        // The remembered user name is read with an empty default, so if nothing is stored the
        // names never match and nothing is rewritten.
        String userName = String.valueOf(SPUtil.get("userNameKey", ""));
        if (userName.equals(mobile)) {
            // A remembered password is stored under the mobile number as its key, in the form
            // produced by encryptAES. An empty value means none was remembered, and it stays that
            // way.
            String thisUserPassWord = String.valueOf(SPUtil.get(userName, ""));
            //本地记住了密码时，替换为新密码
            if (!TextUtils.isEmpty(thisUserPassWord)) {
                GetCodeUtils getCodeUtils = new GetCodeUtils();
                String data = getCodeUtils.encryptAES(pwd);
                SPUtil.put(mobile, data);
            }
        }
        // The screen closes whether or not a local password was replaced.
        finish();
    }


    //获取验证码
    private void getCode() {
        // The trimmed phone text is passed without the checks toReg makes; the result comes back
        // through success or error.
        getCodeUtils.getCode(phone_et.getText().toString().trim(),"1");
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops later ticks from writing into views of a destroyed activity.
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
        // Called by GetCodeUtils once the code has been sent. It starts the countdown and turns
        // off both enabled and clickable until onFinish restores them.
        timer.start();
        get_code_tv.setBackgroundResource(R.drawable.btn_circle_solid_conners_gray);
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

    /**
     * Counts 60 seconds in 1-second steps. It is started only from success and cancelled on a
     * successful submit, on back press and on destroy. It is built at construction, but its
     * callbacks touch get_code_tv only after injection.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the value, e.g. 42,700 ms left shows 42.
            get_code_tv.setText(millisUntilFinished / 1000 + " 秒");
        }

        @Override
        public void onFinish() {
            // Restores the blue background and label and makes the button usable again, undoing
            // success.
            get_code_tv.setBackgroundResource(R.drawable.btn_circle_solid_conners_blue);
            get_code_tv.setText("获取验证码");
            get_code_tv.setEnabled(true);
            get_code_tv.setClickable(true);

        }
    };
}
