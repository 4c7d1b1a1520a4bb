/*
 * Runs the SMS check that confirms account cancellation. Tapping the code button asks GetCodeUtils
 * for a code for the stored mobile; its success callback starts a 60-second countdown that keeps
 * the button disabled. Tapping next needs a typed code and a confirm dialog before submit() posts
 * the stored reason and the code. After a successful request the cached user info is cleared, an
 * "update_userinfo" event is posted and ResultActivity opens. The activity stays registered with
 * EventBus from init to onDestroy and finishes when a "delete_account" event arrives.
 */
package com.gartatec.hngh.activity.deleteaccount;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.GetCodeUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.SPUtil;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.TipsDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 安全检测
 **/
@ContentView(R.layout.activity_msg_code)
public class SafetyVerifyActivity extends BaseActivity implements GetCodeUtils.GetCodeCallBack {
    @ViewInject(R.id.next_tv)
    TextView next_tv;
    @ViewInject(R.id.code_et)
    EditText code_et;
    @ViewInject(R.id.get_code_tv)
    TextView get_code_tv;

    /**
     * Stays "" when no user info is loaded, so the code request is then made with an empty mobile.
     */
    private String mobile = "";
    @ViewInject(R.id.mobile_tv)
    TextView mobile_tv;
    private GetCodeUtils getCodeUtils;


    /**
     * Registers with EventBus here, paired with the unregister in onDestroy, and wires this
     * activity as the GetCodeUtils callback before any code can be requested.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("安全检测");
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        EventBus.getDefault().register(this);
        getCodeUtils = new GetCodeUtils();
        getCodeUtils.setCallBack(this);
        if (App.getInstance().getUserInfo() != null) {
            mobile = App.getInstance().getUserInfo().getMobile();
            // Masking needs exactly 11 characters: the first 3 and last 4 are kept and the middle
            // 4 become "****". Any other length leaves the layout's default hint text.
            if (mobile.length() == 11) {
                mobile_tv.setText("请输入" + mobile.substring(0, 3) + "****" +
                        mobile.substring(mobile.length() - 4, mobile.length()) + "收到的短信验证");
            }
        }
        code_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Only the button background changes with the input. The button is never disabled, so
            // onClick still has to reject an empty code.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    next_tv.setBackgroundResource(R.drawable.btn_solid_conners_blue);
                } else {
                    next_tv.setBackgroundResource(R.drawable.btn_solid_conners_gray);
                }
            }
        });
    }

    @Event({R.id.back_iv, R.id.next_tv, R.id.get_code_tv})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.get_code_tv:
                getCode();
                break;
            case R.id.next_tv:
                // The raw text is compared, so a code of only spaces passes here, while submit()
                // sends it trimmed.
                if (code_et.getText().toString().equals("")) {
                    showShortToast("验证码不能为空！");
                    return;
                }
                showConfirmDialog();
                break;
        }
    }

    /**
     * Reads the reason type and the "other" reason text that SPUtil holds, so those values must
     * already be stored when this screen submits.
     */
    private void submit() {
        showLoading();
        String url = "/user/cancellationUser";
        RequestParams params = new RequestParams(Urls.getRequestUrl(url));
        params.addBodyParameter("type", String.valueOf(SPUtil.get("reasonType", "")));
        // The reason field is sent only when the stored "otherReason" (the "other" reason's text) is non-empty.
        if (!String.valueOf(SPUtil.get("otherReason", "")).equals("")) {
            params.addBodyParameter("reason", String.valueOf(SPUtil.get("otherReason", "")));
        }
        params.addBodyParameter("mobileCode", code_et.getText().toString().trim());
        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                MyLog.i(TAG, "onSuccessBack - result: " + result.toString());
                // Clears the cached user info before "update_userinfo" is posted, so listeners
                // that reload the user never read the old account.
                CommonUtils.clearUserInfoCache();
                EventBus.getDefault().post(new EventUtil("update_userinfo"));
                mIntent = new Intent(mContext, ResultActivity.class);
                // ResultActivity gets the server's "code" field, or 0 when that field is missing.
                mIntent.putExtra("result", result.optInt("code"));
                startActivity(mIntent);
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading(result.optString("message"));
                MyLog.i(TAG, "onFailBack - result: " + result.toString());
            }

            @Override
            public void onRequestError(Throwable ex) {
                MyLog.i(TAG, "onRequestError - result: " + ex.getMessage());
                dismissLoading("注销失败，请稍后重试");
            }
        });
    }

    /**
     * Counts 60 s in 1 s ticks. It is only started from success(), and onFinish re-enables the
     * code button.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 45999 ms left shows as 45.
            get_code_tv.setText("获取验证码（ " + millisUntilFinished / 1000 + " ）");
        }

        @Override
        public void onFinish() {
            get_code_tv.setBackgroundResource(R.drawable.btn_solid_conners_blue);
            get_code_tv.setText("获取验证码");
            get_code_tv.setEnabled(true);
            get_code_tv.setClickable(true);
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy stops later ticks from writing to the views of a
        // destroyed activity.
        timer.cancel();
        super.onDestroy();
        // Without this unregister, EventBus would keep delivering events to the finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Stops the countdown when the user leaves by the back key. The back_iv button only calls
        // finish(), which reaches onDestroy's cancel.
        timer.cancel();
        super.onBackPressed();
    }

    private void getCode() {
        // "3" is passed to GetCodeUtils as it stands, next to the mobile read in init.
        getCodeUtils.getCode(mobile, "3");
    }

    @Override
    public void start() {

    }

    /**
     * Runs after GetCodeUtils reports the code as sent. It starts the timer and disables the
     * button, so a second request can't be made until onFinish.
     */
    @Override
    public void success() {
        timer.start();
        get_code_tv.setText("获取验证码（60）");
        get_code_tv.setBackgroundResource(R.drawable.btn_solid_conners_gray);
        showShortToast("验证码已发送");
        get_code_tv.setEnabled(false);
        get_code_tv.setClickable(false);
    }

    @Override
    public void error(String msg) {
        showShortToast(msg);
    }

    /**
     * Stores every event and asks for a UI refresh. onUIThreadTodo then decides whether to close.
     */
    @Subscribe
    public void onEvent(EventUtil util) {
        this.eventUtil = util;
        toRefreshUI();
    }

    @Override
    protected void onUIThreadTodo() {
        super.onUIThreadTodo();
        // Only the "delete_account" message closes this screen; every other event is ignored here.
        if (eventUtil != null && eventUtil.getMsg().equals("delete_account")) {
            this.finish();
        }
    }

    private void showConfirmDialog() {
        TipsDialog dialog = new TipsDialog(mContext);
        dialog.setTitle("温馨提示")
                .setContentText("您确定要执行注销账户操作？")
                .hideCloseImageView()
                .setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                    @Override
                    public void onOkClick(TipsDialog tipsDialog) {
                        // submit() is called before the dialog is dismissed; the request runs
                        // asynchronously with its own loading indicator.
                        submit();
                        tipsDialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                    }
                }).show();
    }
}
