/*
 * Estimates monthly personal income tax from a pre-tax wage and the social-insurance amount the
 * person pays. getResult checks and parses both fields, subtracts the insurance and then the
 * allowance picked by the switch (5000 new, 3500 old). It passes the remainder to getdata, which
 * applies the bracket rate and deduction set for the same switch. The tax and the net income are
 * shown in a confirm-only dialog. The switch is read again inside getdata, so both steps always
 * use the same rule set.
 */
package com.gartatec.hngh.activity.fljt;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.view.TipsDialog;

import java.text.DecimalFormat;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人所得税
 */
@ContentView(R.layout.activity_grsds)
public class GrsdsActivity extends BaseActivity {
    @ViewInject(R.id.calculate_gs_tv)
    TextView calculate_gs_tv;
    @ViewInject(R.id.use_new_rules_switch)
    Switch use_new_rules_switch;
    @ViewInject(R.id.push_back_switch)
    Switch push_back_switch; // 未使用
    @ViewInject(R.id.money_et)
    EditText money_et;
    @ViewInject(R.id.other_money_et)
    EditText other_money_et; // 个人缴纳社保费用

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("个人所得税");
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        // Inputs accept digits and a decimal point, and the CommonUtils filter built with 11
        // limits what can be entered.
        money_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        money_et.setFilters(CommonUtils.getInputFilter(11));
        other_money_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        other_money_et.setFilters(CommonUtils.getInputFilter(11));
    }

    @Event({R.id.back_iv, R.id.calculate_gs_tv})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                this.finish();
                break;
            case R.id.calculate_gs_tv:
                getResult();
                break;
        }
    }

    /**
     * 计算个人所得税金额
     */
    private void getResult() {
        // Both fields are checked for empty input before parsing, so each one gets its own prompt.
        // Text that still fails to parse gets the general amount toast.
        if (money_et.getText().toString().trim().equals("")) {
            showShortToast("请输入税前月工资");
            return;
        }
        if (other_money_et.getText().toString().trim().equals("")) {
            showShortToast("请输入个人缴纳社保费用");
            return;
        }
        double money;
        double other_money;
        try {
            money = Double.parseDouble(money_et.getText().toString().trim());
            other_money = Double.parseDouble(other_money_et.getText().toString().trim());
        } catch (NumberFormatException e) {
            showShortToast("请输入正确的金额");
            return;
        }
        // An insurance amount larger than the wage would make the base negative, so it is stopped
        // here with a dialog. Equal amounts pass and give a base of 0.
        if (other_money > money) {
            new TipsDialog(mContext).setTitle("温馨提示").setContentText("社保费用不能大于税前月工资").setOnlyConfirm()
                    .setOnConifrmClickListener(new TipsDialog.OnConfirmClickListener() {
                        @Override
                        public void onConfirmClick(TipsDialog dialog) {
                            dialog.dismiss();
                        }
                    }).setOnCloseClickListener(new TipsDialog.OnCloseClickListener() {
                @Override
                public void onCloseClick(TipsDialog dialog) {
                    dialog.dismiss();
                }
            }).show();
            return;
        }
        // Example: a wage of 10000 with 2000 insurance leaves 8000. The new rules subtract 5000,
        // giving 3000 for getdata.
        money = money - other_money;
        double money_2;
        if (use_new_rules_switch.isChecked()) {
            money_2 = money - 5000;
        } else {
            money_2 = money - 3500;
        }
        // A base at or below the allowance comes out negative (for example -500 × 0.03 = -15), so
        // the display below shows it as 0.
        money_2 = getdata(money_2);

        String text = "";
        // A base of exactly 0 reports 0 income directly instead of deriving it from the tax.
        if (money == 0) {
            text = "应纳税额：" + (money_2 < 0 ? "0 元" : (new DecimalFormat("0.00").format(money_2) + " 元")) +
                    "\n实际收入：" + "0 元";
        } else {
            // 低于起征点时税额按 0 计
            text = "应纳税额：" + (money_2 < 0 ? "0 元" : (new DecimalFormat("0.00").format(money_2) + " 元")) +
                    "\n实际收入：" + new DecimalFormat("0.00").format(money - Math.max(money_2, 0)) + " 元";
        }


        // Example: the 8000 base gives 90.00 tax and 7910.00 income under the new rules. Under the
        // old rules it gives 4500 → 4500 × 0.1 − 105 = 345.00 tax and 7655.00 income.
        new TipsDialog(mContext).setTitle("温馨提示").setContentText(text).setOnlyConfirm()
                .setOnConifrmClickListener(new TipsDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(TipsDialog dialog) {
                        dialog.dismiss();
                    }
                }).setOnCloseClickListener(new TipsDialog.OnCloseClickListener() {
            @Override
            public void onCloseClick(TipsDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 计算的方式
     *
     * @param num
     * @return
     */
    private double getdata(double num) {
        // This returns rate × taxable amount minus a fixed deduction for the bracket. The first
        // three bracket bounds and all deductions depend on the switch (new: 3000/12000/25000).
        double number = 0;
        // Bracket bounds from 35000 upward are shared by both rule sets; only their deductions
        // differ.
        boolean isNew = use_new_rules_switch.isChecked();
        if (num <= (isNew ? 3000 : 1500)) {
            number = num * 0.03;
        } else if (num <= (isNew ? 12000 : 4500)) {
            if (use_new_rules_switch.isChecked()) {
                number = num * 0.1 - 210;
            } else {
                number = num * 0.1 - 105;
            }
        } else if (num <= (isNew ? 25000 : 9000)) {
            if (use_new_rules_switch.isChecked()) {
                number = num * 0.2 - 1410;
            } else {
                number = num * 0.2 - 555;
            }
        } else if (num <= 35000) {
            if (use_new_rules_switch.isChecked()) {
                number = num * 0.25 - 2660;
            } else {
                number = num * 0.25 - 1005;
            }
        } else if (num <= 55000) {
            if (use_new_rules_switch.isChecked()) {
                number = num * 0.30 - 4410;
            } else {
                number = num * 0.30 - 2755;
            }
        } else if (num <= 80000) {
            if (use_new_rules_switch.isChecked()) {
                number = num * 0.35 - 7160;
            } else {
                number = num * 0.35 - 5505;
            }
        } else if (num > 80000) {
            if (use_new_rules_switch.isChecked()) {
                number = num * 0.45 - 15160;
            } else {
                number = num * 0.45 - 13505;
            }
        } else {
            number = 0;
        }
        return number;
    }
}
