/*
 * Lets a signed-in user change the account mobile number. It checks the new number, asks
 * GetCodeUtils for a verification code, then posts the number and code to the server. GetCodeUtils
 * reports back through success or error, and success starts a shared 60-second CountDownTimer that
 * locks the get-code button. A successful submit cancels that timer, writes the new number into
 * the App's cached UserInfo and closes the screen. The new-number field shows a clear icon while
 * it has text, and tapping that icon empties the field.
 */
package com.gartatec.hngh.activity.login;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.UserInfo;
import com.gartatec.hngh.utils.CommonUtils;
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
 * Description: 修改手机号
 */

@ContentView(R.layout.activity_modify_mobile)
public class ModifyMobileActivity extends BaseActivity implements GetCodeUtils.GetCodeCallBack {

    @ViewInject(R.id.new_mobile_et)
    EditText new_mobile_et;

    @ViewInject(R.id.code_et)
    EditText code_et;

    @ViewInject(R.id.get_code_tv)
    TextView get_code_tv;

    /**
     * Created in init with this activity registered as its callback, so requests made in getCode
     * report back to success or error below.
     */
    private GetCodeUtils getCodeUtils;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("修改手机号");
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        getCodeUtils = new GetCodeUtils();
        getCodeUtils.setCallBack(this);
        //监听手机号输入
        new_mobile_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Shows the delete icon at the right end only while the field has text.
                // setCompoundDrawables draws nothing until the drawable has bounds, which is why
                // setBounds is called with the icon's minimum size.
                if (s.toString().length()>0){
                    Drawable d= getResources().getDrawable(R.mipmap.ic_delete_img_file);
                    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                    new_mobile_et.setCompoundDrawables(null,null,d,null);
                }else {
                    new_mobile_et.setCompoundDrawables(null,null,null,null);
                }
            }
        });
        // Every branch returns false, so the EditText still handles the touch and focus and cursor
        // placement keep working; only an ACTION_UP over the icon does extra work.
        new_mobile_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, which is the one the
                // text watcher sets or clears.
                Drawable drawable =new_mobile_et.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // The hit area is the strip just left of the right padding. For example, with
                // width 600, paddingRight 20 and icon width 48, a release at x > 532 clears the
                // field. Clearing it makes the watcher remove the icon.
                if (event.getX() > new_mobile_et.getWidth()
                        - new_mobile_et.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    new_mobile_et.setText("");
                }
                return false;
            }
        });
    }

    /**
     * xUtils routes clicks on the three listed views here; any other id falls through and nothing
     * happens.
     */
    @Event({R.id.back_iv, R.id.get_code_tv, R.id.submit_btn})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.get_code_tv:
                getCode();
                break;
            case R.id.submit_btn:
                modifyMobile();
                break;
        }
    }

    /**
     * 修改手机号
     */
    private void modifyMobile() {
        // Both inputs are trimmed, so input made only of whitespace counts as empty.
        String mobile = new_mobile_et.getText().toString().trim();
        final String code = code_et.getText().toString().trim();

        if (mobile.equals("")) {
            showShortToast("新手机号不能为空");
            return;
        }

        // getUserInfo() is dereferenced directly, so cached user info must already exist when this
        // screen is used.
        if (mobile.equals(App.getInstance().getUserInfo().getMobile())) {
            showLongToast("新手机号不能为当前手机号");
            return;
        }

        if (code.equals("")) {
            showShortToast("验证码不能为空");
            return;
        }

        // Every callback below dismisses this indicator, however the request ends.
        showLoading("正在修改..");

        RequestParams params = new RequestParams(Urls.getRequestUrl("/user/modifyMobile"));
        params.addBodyParameter("code", code);
        params.addBodyParameter("mobile", mobile);

        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                showShortToast("修改成功");
                MyLog.i(TAG, "onSuccessBack - result: " + result.toString());
                // Stops the get-code countdown so it no longer updates the button on a screen that
                // is closing.
                timer.cancel();
                // The cached UserInfo is changed and stored back through setUserInfo, so later
                // reads from App see the new number.
                UserInfo userInfo = App.getInstance().getUserInfo();
                userInfo.setMobile(mobile);
                App.getInstance().setUserInfo(userInfo);
                finish();
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                // The server's message is shown as it is; optString returns an empty string if the
                // field is missing.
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
     * Counts 60 seconds in 1-second steps. It is started only from success and cancelled on a
     * successful submit, on back press and on destroy. It is built at construction but touches
     * get_code_tv only while ticking, which happens after views are injected.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the value, e.g. 42,700 ms left shows 42.
            get_code_tv.setText(millisUntilFinished / 1000 + " 秒");
        }

        @Override
        public void onFinish() {
            // Undoes what success did: restores the blue background and the label, and makes the
            // button usable again.
            get_code_tv.setBackgroundResource(R.drawable.btn_circle_solid_conners_blue);
            get_code_tv.setText("获取验证码");
            get_code_tv.setEnabled(true);
            get_code_tv.setClickable(true);

        }
    };

    /**
     * 获取验证码
     */
    private void getCode() {
        // Runs the same empty check and same-as-current check as modifyMobile, plus a format check
        // through CommonUtils.isMobile, before any code is requested.
        String mobile = new_mobile_et.getText().toString().trim();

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

        // Asynchronous; the outcome arrives in success or error.
        getCodeUtils.getCode(mobile, "4");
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

    /**
     * Called by GetCodeUtils once the code has been sent. It starts the countdown and turns off
     * both enabled and clickable, so the button stays inactive until onFinish restores it.
     */
    @Override
    public void success() {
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
}
