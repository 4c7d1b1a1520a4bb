/*
 * Shows the account-deletion rules fetched from /getSignOutTip and runs a ten-second countdown on
 * the agree button before enabling it. The countdown starts only after the rules load. A failed
 * load cancels the timer and shows a dialog that closes the screen. Agreeing opens
 * SafetyVerifyActivity, and like ReasonActivity this screen finishes on the "delete_account"
 * EventBus event posted by ResultActivity.
 */
package com.gartatec.hngh.activity.deleteaccount;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.utils.MyLog;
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
 * 账户注销 - 规则
 */
@ContentView(R.layout.activity_logout_rules)
public class RulesActivity extends BaseActivity {

    @ViewInject(R.id.tips_tv)
    TextView tips_tv;
    @ViewInject(R.id.agree_tv)
    TextView agree_tv;
    @ViewInject(R.id.rules_tv)
    TextView rules_tv;

    /**
     * Counts down 10 seconds in 1-second ticks.
     */
    CountDownTimer timer = new CountDownTimer(10 * 1000, 1000) {
        public void onTick(long millisUntilFinished) {
            // Whole seconds left come from integer division: with 6,500 ms remaining the label
            // reads 同意（ 6 ）.
            agree_tv.setText("同意（ " + millisUntilFinished / 1000 + " ）");
        }

        public void onFinish() {
            // Only here is the agree button turned blue, enabled and made clickable, with the
            // counter removed from its label.
            agree_tv.setBackgroundResource(R.drawable.btn_solid_conners_blue);
            agree_tv.setText("同意");
            agree_tv.setEnabled(true);
            agree_tv.setClickable(true);
        }

    };

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("注销账户");
        StatusBarUtil.setTransparentForImageViewInFragment(this, null); //顶部（状态栏）设置透明

        // Pairs with the unregister in onDestroy; needed so the delete_account event can close
        // this screen.
        EventBus.getDefault().register(this);

        getRules();
    }

    @Event({R.id.back_iv, R.id.agree_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.agree_tv:
                // Starts the next step without finishing, so this screen stays underneath until
                // the delete_account event ends it.
                mIntent = new Intent(mContext, SafetyVerifyActivity.class);
                startActivity(mIntent);
                break;
        }
    }

    /**
     * 获取注销规则
     */
    private void getRules() {
        showLoading();
        // The reply is read as data.message1 for the tips text and data.message2 for the rules
        // text.
        RequestParams params = new RequestParams(Urls.getRequestUrl("/getSignOutTip"));
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject response) {
                dismissLoading();
                // Starting here makes the wait count from when the rules arrive, not from when the
                // screen opened.
                timer.start();
                MyLog.i(TAG, "删除账户原因 - 字典-onSuccessBack：" + response.toString());

                tips_tv.setText(response.optJSONObject("data").optString("message1"));
                rules_tv.setText(response.optJSONObject("data").optString("message2"));

            }

            @Override
            public void onFailBack(JSONObject response) {
                MyLog.i(TAG, "在线咨询 - 字典-onFailBack：" + response.toString());
                dismissLoading();
                showFailDialog(response.optString("message"));

            }

            @Override
            public void onRequestError(Throwable ex) {
                MyLog.i(TAG, "在线咨询 - 字典-onRequestError：" + ex.getMessage());
                dismissLoading();
                showFailDialog("获取注销协议失败，请稍后重试");
            }
        });
    }

    private void showFailDialog(String content) {
        // Cancels the countdown so its callbacks do not run behind the error dialog or after
        // finish.
        timer.cancel();
        new TipsDialog(mContext)
                .setTitle("温馨提示")
                .setOnlyConfirm()
                .hideCloseImageView()
                .setOkText("确定")
                .setContentText(content)
                .setOnConifrmClickListener(new TipsDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(TipsDialog tipsDialog) {
                        finish();
                        tipsDialog.dismissLoadingDialog();
                    }
                })
                .show();
    }

    @Subscribe
    public void onEvent(EventUtil event) {
        // Stores the event in the inherited eventUtil field and calls toRefreshUI; onUIThreadTodo
        // below checks its message.
        this.eventUtil = event;
        toRefreshUI();
    }

    @Override
    protected void onUIThreadTodo() {
        super.onUIThreadTodo();
        if (null != eventUtil) {
            // Only delete_account closes this screen; any other message is ignored.
            if (eventUtil.getMsg().equals("delete_account")) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from updating agree_tv once the activity is
        // destroyed.
        timer.cancel();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Stops the countdown as soon as the user backs out, before the activity is torn down.
        timer.cancel();
        super.onBackPressed();
    }
}
