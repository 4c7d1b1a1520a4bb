/*
 * Registration screen: it collects a phone number, an SMS code, a password and its confirmation,
 * checks them locally and posts them to the register endpoint. GetCodeUtils sends the code request
 * and reports back through this activity's start, success and error methods. Success starts the
 * 60-second timer, which keeps the get-code button disabled and shows the seconds left. Each of
 * the three text fields shows a delete icon on its right while it has text, and a touch released
 * over that icon clears the field. When registration succeeds, the timer stops, a reg_success
 * event carrying the phone number is posted on EventBus and the screen closes.
 */
package com.gartatec.hngh.activity.login;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.GetCodeUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.PassWordCheckUtils;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 注册页面
 */

@ContentView(R.layout.activity_reg)
public class RegActivity extends BaseActivity implements GetCodeUtils.GetCodeCallBack {
    @ViewInject(R.id.phone_et)
    EditText phone_et;
    @ViewInject(R.id.code_et)
    EditText code_et;
    @ViewInject(R.id.pwd_et)
    EditText pwd_et;
    @ViewInject(R.id.confirm_pwd_et)
    EditText confirm_pwd_et;
    @ViewInject(R.id.get_code_tv)
    TextView get_code_tv;
    @ViewInject(R.id.user_rules_tv)
    TextView user_rules_tv;
    /**
     * Created in init with this activity as its callback, so code requests report back through
     * start, success and error below. toReg also uses it to compute the verifySign value.
     */
    private GetCodeUtils getCodeUtils;
    /**
     * Sets up the title, the agreement link, the code helper and the clear-icon behaviour of the
     * three fields. The listeners use the injected views, so those views must already be bound
     * when this runs.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("注册");
        setTitleBarBgColor(getResources().getColor(R.color.transparent_color));
        rules();
        getCodeUtils=new GetCodeUtils();
        getCodeUtils.setCallBack(this);
        // The three watchers are identical. Each attaches the delete icon as the right compound
        // drawable only while the text is non-empty, and that drawable is what the touch listeners
        // below test for.
        phone_et.addTextChangedListener(new TextWatcher() {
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
                    // setCompoundDrawables uses the drawable's current bounds. A freshly loaded
                    // Drawable has zero bounds, so without this line the icon would not be drawn.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    phone_et.setCompoundDrawables(null, null, drawable, null);
                }else{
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
                if (s.toString().length() > 0) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_delete_img_file);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    pwd_et.setCompoundDrawables(null, null, drawable, null);
                }else{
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
                if (s.toString().length() > 0) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_delete_img_file);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    confirm_pwd_et.setCompoundDrawables(null, null, drawable, null);
                }else{
                    confirm_pwd_et.setCompoundDrawables(null, null, null, null);
                }
            }
        });

        // The three touch listeners act only when the right drawable is present and only on
        // ACTION_UP. The icon zone starts at the width minus the right padding minus the icon
        // width. With width 600, padding 20 and a 40-wide icon, a release at any x above 540
        // clears the text.
        phone_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable drawable = phone_et.getCompoundDrawables()[2];
                if(drawable==null){
                    return false;
                }
                if(event.getAction()!= MotionEvent.ACTION_UP){
                    return false;
                }
                if(event.getX()>phone_et.getWidth()-phone_et.getPaddingRight()-drawable.getIntrinsicWidth()){
                    phone_et.setText("");
                }
                // Returning false lets the EditText still handle the event, so focus and cursor
                // placement work as usual.
                return false;
            }
        });

        pwd_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable drawable = pwd_et.getCompoundDrawables()[2];
                if(drawable==null){
                    return false;
                }
                if(event.getAction()!= MotionEvent.ACTION_UP){
                    return false;
                }
                if(event.getX()>pwd_et.getWidth()-pwd_et.getPaddingRight()-drawable.getIntrinsicWidth()){
                    pwd_et.setText("");
                }
                return false;
            }
        });

        confirm_pwd_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable drawable = confirm_pwd_et.getCompoundDrawables()[2];
                if(drawable==null){
                    return false;
                }
                if(event.getAction()!= MotionEvent.ACTION_UP){
                    return false;
                }
                if(event.getX()>confirm_pwd_et.getWidth()-confirm_pwd_et.getPaddingRight()-drawable.getIntrinsicWidth()){
                    confirm_pwd_et.setText("");
                }
                return false;
            }
        });
    }

    /**
     * xUtils routes clicks on the back arrow, the get-code button and the submit button here by
     * view id.
     */
    @Event({R.id.back_iv, R.id.get_code_tv, R.id.submit_btn})
    private void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.get_code_tv:
                getCode();
                break;
            case R.id.submit_btn:
                toReg();
                break;
        }
    }
    /**
     * Checks run in a fixed order and stop at the first failure with a toast: empty phone, phone
     * format, empty password, password strength, confirmation mismatch, empty code. All values are
     * trimmed first, so a password made only of spaces counts as empty.
     */
    private void toReg(){
        String phone = phone_et.getText().toString().trim();
        String code = code_et.getText().toString().trim();
        String pwd = pwd_et.getText().toString().trim();
        String confirmPwd = confirm_pwd_et.getText().toString().trim();

        if (phone.equals("")) {
            showShortToast("手机号不能为空");
            return;
        }
        if (!CommonUtils.isMobile(phone)) {
            showShortToast("手机号码格式不正确！");
            return;
        }

        if (pwd.equals("")) {
            showShortToast("密码不能为空");
            return;
        }
        // A null or empty result means the password passed. Any other text is shown to the user as
        // it is.
        String result = PassWordCheckUtils.checkStrength(pwd);
        if (!TextUtils.isEmpty(result)){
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
        RequestParams params = new RequestParams(Urls.getRequestUrl("/user/register"));
        params.addBodyParameter("mobile", phone);
        // The password is not sent as typed: a fixed suffix is appended and the result is
        // MD5-hashed. confirmPwd equals pwd at this point, so the two are interchangeable.
        params.addBodyParameter("password", MD5.md5(confirmPwd + "Gartatec_zghn_As"));
        params.addBodyParameter("mobileCode", code);
        // verifySign is the confirmed password encrypted by GetCodeUtils.encryptAES.
        params.addBodyParameter("verifySign",getCodeUtils.encryptAES(confirmPwd));
        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                showShortToast("注册成功");
                MyLog.i(TAG, "onSuccessBack - result: " + result.toString());
                // Stops the code countdown before the screen closes. The reg_success event then
                // hands the registered phone number to EventBus subscribers.
                timer.cancel();
                EventBus.getDefault().post(new EventUtil("reg_success",phone));
                finish();
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                // Failure codes listed in PassWordCheckUtils.showDialogCode get a dialog with the
                // server message; any other code gets a toast with that message.
                if (PassWordCheckUtils.showDialogCode.contains(result.optString("code"))) {
                    PassWordCheckUtils.showPwDialog(mContext, result.optString("message"));
                } else {
                    showShortToast(result.optString("message"));
                }
                MyLog.i(TAG, "onFailBack - result: " + result.toString());
            }

            // Transport errors show a fixed retry message. The exception text is only logged.
            @Override
            public void onRequestError(Throwable ex) {
                MyLog.i(TAG, "onRequestError - result: " + ex.getMessage());
                dismissLoading();
                showShortToast("注册失败，请稍后重试");
            }
        });
    }
 /**
  * Passes the trimmed phone number and the type value "2" to GetCodeUtils. The outcome comes back
  * through success or error below.
  */
 void getCode(){
     getCodeUtils.getCode(phone_et.getText().toString().trim(),"2");
 }
    /**
     * Builds the agreement line with a clickable span from index 5 to 13 of the 13-character text.
     * That covers the bracketed title from 《 through 》, and tapping it calls jumpXzActivity.
     */
    private void rules() {
        SpannableStringBuilder textSpan = new SpannableStringBuilder("注册即同意《用户服务协议》");
        textSpan.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                /*字体颜色*/
                ds.setColor(getResources().getColor(R.color.text_blue_color));
                /*显示下划线*/
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View view) {
                jumpXzActivity();
            }
        }, 5, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what makes the ClickableSpan react to taps. The transparent
        // highlight hides the default background colour shown on press.
        user_rules_tv.setHighlightColor(Color.TRANSPARENT);
        user_rules_tv.setText(textSpan);
        user_rules_tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Built as a field initializer, so it exists before init runs. It counts 60 seconds in
     * 1-second ticks, and the label uses integer division: 59,400 ms left shows as "59 秒". When it
     * finishes, the button turns blue and becomes clickable again.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            get_code_tv.setText((millisUntilFinished / 1000) + " 秒");
        }

        @Override
        public void onFinish() {
            get_code_tv.setBackgroundResource(R.drawable.btn_circle_solid_conners_blue);
            get_code_tv.setText("获取验证码");
            get_code_tv.setEnabled(true);
            get_code_tv.setClickable(true);
        }
    };

    /**
     * Cancelling here stops pending ticks from updating the button after the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    /**
     * A back press also cancels the countdown before the default handling closes the screen.
     */
    @Override
    public void onBackPressed() {
        timer.cancel();

        super.onBackPressed();
    }

    /**
     * Nothing happens when a code request starts.
     */
    @Override
    public void start() {

    }

    /**
     * Called once the code is sent: it starts the countdown and greys out and disables the button
     * until the timer's onFinish restores it.
     */
    @Override
    public void success() {
        timer.start();
        get_code_tv.setBackgroundResource(R.drawable.btn_circle_solid_conners_gray);
        showShortToast("验证码已发送");
        get_code_tv.setEnabled(false);
        get_code_tv.setClickable(false);
    }

    /**
     * Shows the error text from GetCodeUtils. The button stays enabled so the user can request
     * again.
     */
    @Override
    public void error(String error) {
        showShortToast(error);
    }
}
