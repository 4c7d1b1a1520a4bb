/*
 * Shows the outcome of a deletion attempt from the integer "result" extra. 200 shows the success
 * panel, while 201, 202 and 203 show the failure panel with the application row, the order row, or
 * both. Tapping a visible row opens FailActivity with fail_type 1 or 2. Leaving by the back icon,
 * the confirm button or the system back key first posts a "delete_account" EventBus event, which
 * ReasonActivity and RulesActivity use to finish themselves.
 */
package com.gartatec.hngh.activity.deleteaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.utils.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 账户注销 - 结果
 */
@ContentView(R.layout.activity_result)
public class ResultActivity extends BaseActivity {
    @ViewInject(R.id.delete_account_success_ll)
    LinearLayout delete_account_success_ll;

    @ViewInject(R.id.delete_account_fail_ll)
    LinearLayout delete_account_fail_ll;

    @ViewInject(R.id.application_rl)
    RelativeLayout application_rl;

    @ViewInject(R.id.order_rl)
    RelativeLayout order_rl;

    /**
     * Defaults to 0 when the extra is absent. 0, or any code outside 200 to 203, matches no
     * branch, so every panel keeps its layout visibility.
     */
    private int RESULT = 0;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("账户注销");
        StatusBarUtil.setTransparentForImageViewInFragment(this, null); //顶部（状态栏）设置透明

        RESULT = getIntent().getIntExtra("result", 0);

        if (RESULT == 200) { //成功
            delete_account_success_ll.setVisibility(View.VISIBLE);
            delete_account_fail_ll.setVisibility(View.GONE);
        } else if (RESULT == 201) { //已提出申请
            delete_account_success_ll.setVisibility(View.GONE);
            delete_account_fail_ll.setVisibility(View.VISIBLE);

            application_rl.setVisibility(View.VISIBLE); //申请已提交
            order_rl.setVisibility(View.GONE); //订单已提交
        } else if (RESULT == 202) { //存在已提交的订单
            delete_account_success_ll.setVisibility(View.GONE);
            delete_account_fail_ll.setVisibility(View.VISIBLE);

            application_rl.setVisibility(View.GONE); //申请已提交
            order_rl.setVisibility(View.VISIBLE); //订单已提交
        }else if (RESULT == 203) { //存在已提交的订单和申请
            delete_account_success_ll.setVisibility(View.GONE);
            delete_account_fail_ll.setVisibility(View.VISIBLE);

            application_rl.setVisibility(View.VISIBLE); //申请已提交
            order_rl.setVisibility(View.VISIBLE); //订单已提交
        }
    }

    @Event({R.id.back_iv, R.id.confirm_tv, R.id.order_rl, R.id.application_rl})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
            case R.id.confirm_tv:
                // Posting before finish lets the earlier screens of the flow close too, so the
                // user does not land back on them.
                EventBus.getDefault().post(new EventUtil("delete_account"));
                finish();
                break;
            // The order row maps to fail_type 2 and the application row to 1, the values
            // FailActivity's init tests.
            case R.id.order_rl:
                mIntent = new Intent(mContext, FailActivity.class);
                mIntent.putExtra("fail_type", 2);
                startActivity(mIntent);
                break;
            case R.id.application_rl:
                mIntent = new Intent(mContext, FailActivity.class);
                mIntent.putExtra("fail_type", 1);
                startActivity(mIntent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key does not pass through onClick, so it posts the same event as the
        // back icon.
        EventBus.getDefault().post(new EventUtil("delete_account"));
        super.onBackPressed();
    }
}
