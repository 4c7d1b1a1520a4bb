/*
 * Computes overtime pay from a monthly wage the user types in. The wage is divided by 174 to get
 * an hourly rate, which is then multiplied by 1.5, 2 and 3 for workday, weekend and holiday hours.
 * The wage field's watcher enables the three hours fields and calls setData, which refreshes every
 * rate, row amount and total. Each hours field's watcher stores its count in a field, recomputes
 * its own row and then calls setTotal. hourMoney and the three hour counters are the state
 * setTotal reads, so they must be updated before it runs.
 */
package com.gartatec.hngh.activity.fljt;

import android.annotation.SuppressLint;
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

import java.text.DecimalFormat;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 函 数 名:      加班工资
 */
@ContentView(R.layout.activity_jbgz)
public class JbgzActivity extends BaseActivity {
    @ViewInject(R.id.money_et)
    EditText money_et;
    @ViewInject(R.id.hour_money_et)
    TextView hour_money_et;
    @ViewInject(R.id.work_day_time_et)
    EditText work_day_time_et;
    @ViewInject(R.id.work_day_hour_money_tv)
    TextView work_day_hour_money_tv;
    @ViewInject(R.id.work_day_money_tv)
    TextView work_day_money_tv;
    @ViewInject(R.id.weeked_time_et)
    EditText weeked_time_et;
    @ViewInject(R.id.weeked_hour_money_tv)
    TextView weeked_hour_money_tv;
    @ViewInject(R.id.weeked_money_tv)
    TextView weeked_money_tv;
    @ViewInject(R.id.holiday_time_et)
    EditText holiday_time_et;
    @ViewInject(R.id.holiday_hour_money_tv)
    TextView holiday_hour_money_tv;
    @ViewInject(R.id.holiday_money_tv)
    TextView holiday_money_tv;
    @ViewInject(R.id.total_time_tv)
    TextView total_time_tv;
    @ViewInject(R.id.total_money_tv)
    TextView total_money_tv;
    @ViewInject(R.id.calculate_jbgz_tv)
    TextView calculate_jbgz_tv;

    /**
     * Hourly rate derived from the wage. It is zero while there is no positive wage, and in that
     * case the hours watchers show 0 instead of an amount.
     */
    private double hourMoney;
    /**
     * Hour counts last parsed from each hours field. Each is reset to 0 when its field is emptied,
     * so setTotal adds up only the filled fields.
     */
    private int weekedTime = 0,workDayTime =0,holidayTime = 0;
    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("加班工资");
        hourMoney = 0;
        // The decimal flag lets the wage take a fractional part, such as "5220.5".
        money_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        money_et.setFilters(CommonUtils.getInputFilter(11));
        money_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hours fields stay disabled while the wage is empty, so hours can only be
                // entered once a wage exists.
                if(s.toString().length()== 0){
                    work_day_time_et.setEnabled(false);
                    weeked_time_et.setEnabled(false);
                    holiday_time_et.setEnabled(false);
                }else{
                    work_day_time_et.setEnabled(true);
                    weeked_time_et.setEnabled(true);
                    holiday_time_et.setEnabled(true);
                }
                // A lone "." is caught before Double.parseDouble sees it. Empty, "." and
                // zero-or-less all take the else branch, which zeroes the rates through
                // setData("0"). For example, "5220" gives an hourly rate of 30.00, with rates of
                // 45.00, 60.00 and 90.00.
                if (s.toString().length() > 0 && !".".equals(s.toString()) && Double.parseDouble(s.toString()) > 0) {
                    setData(s.toString());
                }else {
                    setData("0");
                    hourMoney = 0;
                }
            }
        });
        work_day_time_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //计算工作日取值时长
                if (s.toString().length() > 0) {
                    // The count is kept as an int for setTotal, and the row amount uses the same
                    // text parsed as a double. With an hourly rate of 30, 8 hours gives 30 * 8 *
                    // 1.5 = 360.00.
                    workDayTime = Integer.parseInt(s.toString());
                    if (hourMoney != 0){
                        double time = Double.parseDouble(s.toString());
                        DecimalFormat df = new DecimalFormat("0.00");
                        work_day_money_tv.setText(df.format(hourMoney * time * 1.5)+"");
                    }else {
                        work_day_money_tv.setText("0");
                    }
                }else {
                    workDayTime = 0;
                    work_day_money_tv.setText("0");
                }
                // Runs on every edit, including clearing the field, so the totals follow the
                // current counters.
                setTotal();
            }
        });

        weeked_time_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //计算周末取值时长
                if (s.toString().length() > 0) {
                    // Weekend hours are paid at 2x. With a rate of 30, 4 hours gives 30 * 4 * 2 =
                    // 240.00.
                    weekedTime = Integer.parseInt(s.toString());
                    if (hourMoney != 0){
                        double time = Double.parseDouble(s.toString());
                        DecimalFormat df = new DecimalFormat("0.00");
                        weeked_money_tv.setText(df.format(hourMoney * time * 2.0)+"");
                    }else {
                        weeked_money_tv.setText("0");
                    }

                }else {
                    weekedTime = 0;
                    weeked_money_tv.setText("0");
                }
                setTotal();
            }
        });

        holiday_time_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //计算节假日取值时长
                if (s.toString().length() > 0) {
                    // Holiday hours are paid at 3x. With a rate of 30, 2 hours gives 30 * 2 * 3 =
                    // 180.00.
                    holidayTime = Integer.parseInt(s.toString());
                    if (hourMoney != 0){
                        double time = Double.parseDouble(s.toString());
                        DecimalFormat df = new DecimalFormat("0.00");
                        holiday_money_tv.setText(df.format(hourMoney * time * 3.0)+"");
                    }else {
                        holiday_money_tv.setText("0");
                    }

                }else {
                    holidayTime = 0;
                    holiday_money_tv.setText("0");
                }
                setTotal();
            }
        });
    }
    /**
     * Total hours is the plain sum of the counters, and total pay weights each counter by its
     * multiplier. With 8, 4 and 2 hours at 30, it shows 14 hours and 360 + 240 + 180 = 780.00. The
     * "0.00" pattern always prints two decimals.
     */
    @SuppressLint("SetTextI18n")
    private void setTotal(){
        //工资总额
        total_time_tv.setText(""+(workDayTime + weekedTime + holidayTime));
        double workDay = workDayTime;
        double weeked = weekedTime;
        double holiday = holidayTime;
        DecimalFormat df = new DecimalFormat("0.00");
        total_money_tv.setText(""+df.format(workDay*hourMoney*1.5 +weeked*hourMoney*2 + holiday*hourMoney*3));
    }

    /**
     * Sets hourMoney to the wage divided by 174 (5220 / 174 = 30) and shows the three multiplied
     * rates. It then recomputes the row amount only for hours fields that hold text, and finishes
     * with setTotal, which reads the hourMoney just set.
     */
    @SuppressLint("SetTextI18n")
    private void setData(String money) {
        //计算时薪
        hourMoney = Double.parseDouble(money) / 174.0;
        DecimalFormat df = new DecimalFormat("0.00");
        hour_money_et.setText(""+df.format(hourMoney));
        //计算工作日单价
        work_day_hour_money_tv.setText(df.format(hourMoney*1.5 ) + "");
        //计算周末单价
        weeked_hour_money_tv.setText(df.format(hourMoney * 2) + "");
        //计算节假日单价
        holiday_hour_money_tv.setText(df.format(hourMoney * 3) + "");

        //计算工作日金额
        if(work_day_time_et.getText().toString().length()>0){
            // Each row is re-read from its field's text here instead of from the counters, because
            // a wage change leaves the counters as they are.
            int workDay = Integer.parseInt(work_day_time_et.getText().toString());
            work_day_money_tv.setText(df.format(hourMoney*1.5 * workDay) + "");
        }

        //计算周末金额
        if(weeked_time_et.getText().toString().length()>0){
            int weeked = Integer.parseInt(weeked_time_et.getText().toString());
            weeked_money_tv.setText(df.format(hourMoney*2.0 * weeked) + "");
        }

        //计算节假日金额
        if(holiday_time_et.getText().toString().length()>0){
            int holiday = Integer.parseInt(holiday_time_et.getText().toString());
            holiday_money_tv.setText(df.format(hourMoney*3 * holiday) + "");
        }

        //工资总额
        setTotal();
    }


    /**
     * Only back_iv is acted on in the switch; the other registered ids reach it and fall through
     * with no effect.
     */
    @Event(value = {R.id.back_iv, 2131297971, 2131297965, 2131296821})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }
}
