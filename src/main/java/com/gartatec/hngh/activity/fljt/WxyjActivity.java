/*
 * Turns a monthly salary into the employee and employer shares of pension, medical, unemployment,
 * injury and maternity insurance and the housing fund. The input watcher passes only positive,
 * parseable text to setData. setData chooses the social-insurance base by holding the salary
 * between SJ_LOWER and SJ_SUPERIOR, and the housing-fund base by holding it between GJJ_LOWER and
 * GJJ_SUPERIOR. It rounds each share with CommonUtils.formatDouble and writes "rate / amount" to
 * its view. Salaries of 100 or less show only the rates, with "*" in place of amounts.
 */
package com.gartatec.hngh.activity.fljt;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.utils.CommonUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 函 数 名:      五险一金
 */
@ContentView(R.layout.activity_wxyj)
public class WxyjActivity extends BaseActivity {
    @ViewInject(R.id.money_et)
    EditText money_et;
    @ViewInject(R.id.pension_tv)
    TextView pension_tv;
    @ViewInject(R.id.medical_insurance_tv)
    TextView medical_insurance_tv;
    @ViewInject(R.id.unemployment_insurance_tv)
    TextView unemployment_insurance_tv;
    @ViewInject(R.id.housing_fund_tv)
    TextView housing_fund_tv;
    @ViewInject(R.id.total_tv)
    TextView total_tv;
    @ViewInject(R.id.pension_unit_tv)
    TextView pension_unit_tv;
    @ViewInject(R.id.medical_insurance_unit_tv)
    TextView medical_insurance_unit_tv;
    @ViewInject(R.id.unemployment_insurance_unit_tv)
    TextView unemployment_insurance_unit_tv;
    @ViewInject(R.id.injury_insurance_unit_tv)
    TextView injury_insurance_unit_tv;
    @ViewInject(R.id.maternity_insurance_unit_tv)
    TextView maternity_insurance_unit_tv;
    @ViewInject(R.id.housing_fund_unit_tv)
    TextView housing_fund_unit_tv;
    @ViewInject(R.id.total_unit_tv)
    TextView total_unit_tv;

    /**
     * Social-insurance shares are computed on the salary held within these two bounds.
     */
    public static final double SJ_SUPERIOR = 15108.00;      //社保基数上限值
    public static final double SJ_LOWER = 3022.00;      //社保基数下限值
    /**
     * The housing fund has its own bounds, separate from the social-insurance ones.
     */
    public static final double GJJ_SUPERIOR = 15108.00;     //公积金基数上限值
    public static final double GJJ_LOWER = 1620.00;     //公积金基数下限值
    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("五险一金");
        money_et.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        money_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text, "." and values of zero or less never reach setData, so the figures
                // shown earlier stay on screen.
                if(s.toString().length()>0&&!".".equals(s.toString())&&Double.parseDouble(s.toString())>0){
                    setData(s.toString());
                }
            }
        });
    }
    private void setData(String money){
        double moneyN = Double.parseDouble(money);
        // At 100 or less, no amounts are computed and each line shows its fixed rate with "*".
        if(moneyN<=100.00){
            pension_tv.setText("8% / *");
            medical_insurance_tv.setText("2% / *");
            unemployment_insurance_tv.setText("0.5% / *");
            housing_fund_tv.setText("7% / *");
            total_tv.setText("17.5% / *");

            pension_unit_tv.setText("20% / *");
            medical_insurance_unit_tv.setText("9.5% / *");
            unemployment_insurance_unit_tv.setText("0.5% / *");
            injury_insurance_unit_tv.setText("0.5% / *");
            maternity_insurance_unit_tv.setText("1% / *");
            housing_fund_unit_tv.setText("7% / *");
            total_unit_tv.setText("38.5% / *");
        }else {
            //计算社保
            if(moneyN<=SJ_LOWER){
                //低于最低基数按最低基数计算
                double pension = CommonUtils.formatDouble(SJ_LOWER * 8.0 / 100.00);
                // Every social-insurance amount in this branch is based on SJ_LOWER, whatever the
                // salary. For example, pension is 3022 * 8% = 241.76, medical 60.44 and
                // unemployment 15.11. On the employer side, pension is 604.4, medical 287.09,
                // unemployment and injury 15.11 each, and maternity 30.22.
                pension_tv.setText("8% / "+pension);
                double medical = CommonUtils.formatDouble(SJ_LOWER * 2.00 / 100.00);
                medical_insurance_tv.setText("2% / "+medical);
                double unempoly = CommonUtils.formatDouble(0.5 * SJ_LOWER / 100.00);
                unemployment_insurance_tv.setText("0.5% / "+unempoly);

                double pension_unit = CommonUtils.formatDouble(20 * SJ_LOWER / 100.00);
                pension_unit_tv.setText("20% / "+pension_unit);
                double medical_unit = CommonUtils.formatDouble(9.50 * SJ_LOWER / 100.00);
                medical_insurance_unit_tv.setText("9.5% / "+medical_unit);
                double unempoly_unit = CommonUtils.formatDouble(0.5 * SJ_LOWER / 100.00);
                unemployment_insurance_unit_tv.setText("0.5% / "+unempoly_unit);
                double injury_unit = CommonUtils.formatDouble(0.5 * SJ_LOWER / 100.00);
                injury_insurance_unit_tv.setText("0.5% / "+injury_unit);
                double maternity_unit = CommonUtils.formatDouble(1.0 * SJ_LOWER / 100.00);
                maternity_insurance_unit_tv.setText("1% / "+maternity_unit);

                //计算公积金
                double gjj = moneyN *7.00/100.00;
                double gjj_unit = moneyN *7.00/100.00;
                // The housing-fund base is held within its own bounds. In this branch the salary
                // is at most 3022, so only the lower bound can apply: 1000 becomes 1620 * 7% =
                // 113.4, while 2000 stays at 140.
                if(moneyN<GJJ_LOWER){
                    gjj = GJJ_LOWER * 7.00/100.00;
                    gjj_unit = GJJ_LOWER * 7.00/100.00;
                }
                if(moneyN > GJJ_SUPERIOR ){
                    gjj = GJJ_SUPERIOR * 7.00/100.00;
                    gjj_unit = GJJ_SUPERIOR * 7.00/100.00;
                }
                gjj = CommonUtils.formatDouble(gjj);
                gjj_unit = CommonUtils.formatDouble(gjj_unit);
                housing_fund_tv.setText("7% / "+gjj);
                housing_fund_unit_tv.setText("7% / "+gjj_unit);

                //个人合计
                double total = CommonUtils.formatDouble(pension
                        + medical +gjj + unempoly );
                // Adds the four employee shares that are already rounded; the 17.5% label is 8 + 2
                // + 0.5 + 7. At a salary of 2000 this gives about 241.76 + 60.44 + 15.11 + 140 =
                // 457.31.
                total_tv.setText("17.5% / "+total);

                //单位合计
                double total_unit = CommonUtils.formatDouble(pension_unit
                        + medical_unit +gjj_unit + unempoly_unit
                        + injury_unit + maternity_unit );
                // The 38.5% label is 20 + 9.5 + 0.5 + 0.5 + 1 + 7. At a salary of 2000 the total
                // is about 604.4 + 287.09 + 15.11 + 15.11 + 30.22 + 140 = 1091.93.
                total_unit_tv.setText("38.5% / "+total_unit);

            }
            // The three ranges (up to 3022, above 3022 up to 15108, and above 15108) do not
            // overlap, so exactly one branch runs for any salary above 100. This one uses the
            // salary itself as the base.
            if(moneyN>SJ_LOWER&&moneyN<=SJ_SUPERIOR){
                //按实计算
                //计算社保
                double pension = CommonUtils.formatDouble(moneyN * 8.0 / 100.00);
                // At a salary of 10000, pension is 800, medical 200 and unemployment 50.
                pension_tv.setText("8% / "+pension);
                double medical = CommonUtils.formatDouble(moneyN * 2.00 / 100.00);
                medical_insurance_tv.setText("2% / "+medical);
                double unempoly = CommonUtils.formatDouble(0.5 * moneyN / 100.00);
                unemployment_insurance_tv.setText("0.5% / "+unempoly);

                double pension_unit = CommonUtils.formatDouble(20 * moneyN / 100.00);
                pension_unit_tv.setText("20% / "+pension_unit);
                double medical_unit = CommonUtils.formatDouble(9.50 * moneyN / 100.00);
                medical_insurance_unit_tv.setText("9.5% / "+medical_unit);
                double unempoly_unit = CommonUtils.formatDouble(0.5 * moneyN / 100.00);
                unemployment_insurance_unit_tv.setText("0.5% / "+unempoly_unit);
                double injury_unit = CommonUtils.formatDouble(0.5 * moneyN / 100.00);
                injury_insurance_unit_tv.setText("0.5% / "+injury_unit);
                double maternity_unit = CommonUtils.formatDouble(1.0 * moneyN / 100.00);
                maternity_insurance_unit_tv.setText("1% / "+maternity_unit);

                //计算公积金
                double gjj = moneyN *7.00/100.00;
                double gjj_unit = moneyN *7.00/100.00;
                // Salaries in this range lie between both housing-fund bounds, so neither clamp
                // changes the value and the fund is 7% of salary, or 700 at 10000.
                if(moneyN<GJJ_LOWER){
                    gjj = GJJ_LOWER * 7.00/100.00;
                    gjj_unit = GJJ_LOWER * 7.00/100.00;
                }
                if(moneyN > GJJ_SUPERIOR ){
                    gjj = GJJ_SUPERIOR * 7.00/100.00;
                    gjj_unit = GJJ_SUPERIOR * 7.00/100.00;
                }
                gjj = CommonUtils.formatDouble(gjj);
                gjj_unit = CommonUtils.formatDouble(gjj_unit);
                housing_fund_tv.setText("7% / "+gjj);
                housing_fund_unit_tv.setText("7% / "+gjj_unit);

                //个人合计
                double total = CommonUtils.formatDouble(pension
                        + medical +gjj + unempoly );
                // At 10000 the employee total is 800 + 200 + 50 + 700 = 1750.
                total_tv.setText("17.5% / "+total);

                //单位合计
                double total_unit = CommonUtils.formatDouble(pension_unit
                        + medical_unit +gjj_unit + unempoly_unit
                        + injury_unit + maternity_unit );
                // At 10000 the employer total is 2000 + 950 + 50 + 50 + 100 + 700 = 3850.
                total_unit_tv.setText("38.5% / "+total_unit);
            }
            // Above the upper bound, every share uses SJ_SUPERIOR as its base. For example,
            // pension is 15108 * 8% = 1208.64, medical 302.16 and unemployment 75.54.
            if(moneyN>SJ_SUPERIOR){
                //按上限基数计算
                //计算社保
                double pension = CommonUtils.formatDouble(SJ_SUPERIOR * 8.0 / 100.00);
                pension_tv.setText("8% / "+pension);
                double medical = CommonUtils.formatDouble(SJ_SUPERIOR * 2.00 / 100.00);
                medical_insurance_tv.setText("2% / "+medical);
                double unempoly = CommonUtils.formatDouble(0.5 * SJ_SUPERIOR / 100.00);
                unemployment_insurance_tv.setText("0.5% / "+unempoly);

                double pension_unit = CommonUtils.formatDouble(20 * SJ_SUPERIOR / 100.00);
                pension_unit_tv.setText("20% / "+pension_unit);
                double medical_unit = CommonUtils.formatDouble(9.50 * SJ_SUPERIOR / 100.00);
                medical_insurance_unit_tv.setText("9.5% / "+medical_unit);
                double unempoly_unit = CommonUtils.formatDouble(0.5 * SJ_SUPERIOR / 100.00);
                unemployment_insurance_unit_tv.setText("0.5% / "+unempoly_unit);
                double injury_unit = CommonUtils.formatDouble(0.5 * SJ_SUPERIOR / 100.00);
                injury_insurance_unit_tv.setText("0.5% / "+injury_unit);
                double maternity_unit = CommonUtils.formatDouble(1.0 * SJ_SUPERIOR / 100.00);
                maternity_insurance_unit_tv.setText("1% / "+maternity_unit);

                //计算公积金
                double gjj = moneyN *7.00/100.00;
                double gjj_unit = moneyN *7.00/100.00;
                if(moneyN<GJJ_LOWER){
                    gjj = GJJ_LOWER * 7.00/100.00;
                    gjj_unit = GJJ_LOWER * 7.00/100.00;
                }
                // In this branch the salary always exceeds GJJ_SUPERIOR, so the fund is fixed at
                // 15108 * 7% = 1057.56.
                if(moneyN > GJJ_SUPERIOR ){
                    gjj = GJJ_SUPERIOR * 7.00/100.00;
                    gjj_unit = GJJ_SUPERIOR * 7.00/100.00;
                }
                gjj = CommonUtils.formatDouble(gjj);
                gjj_unit = CommonUtils.formatDouble(gjj_unit);
                housing_fund_tv.setText("7% / "+gjj);
                housing_fund_unit_tv.setText("7% / "+gjj_unit);

                //个人合计
                double total = CommonUtils.formatDouble(pension
                        + medical +gjj + unempoly );
                // The employee total here is always 1208.64 + 302.16 + 75.54 + 1057.56 = 2643.90,
                // however high the salary.
                total_tv.setText("17.5% / "+total);

                //单位合计
                double total_unit = CommonUtils.formatDouble(pension_unit
                        + medical_unit +gjj_unit + unempoly_unit
                        + injury_unit + maternity_unit );
                // The employer total here is 3021.6 + 1435.26 + 75.54 + 75.54 + 151.08 + 1057.56 =
                // 5816.58, the same for any salary above the bound.
                total_unit_tv.setText("38.5% / "+total_unit);
            }
        }
    }
    /**
     * Only the back button is registered; tapping it closes the screen.
     */
    @Event(value = {R.id.back_iv})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }
}
