/*
 * Lets the merchant pick a date range and returns it to the calling screen as two yyyy-MM-dd
 * strings. One DatePicker edits either the start or the end field. Tapping a row picks which field
 * is edited by flipping isStartDateHasFocus and swapping the blue and gray highlight. Shortcut
 * buttons return a whole range at once: the last week, the last month, or the pair "0","0". Every
 * exit that carries data goes through setResultData, which sets result code 200 with the extras
 * startDate and endDate and then finishes.
 */
package com.gartatec.hngh.activity.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.StatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_merchant_choose_date)
public class MerchantChooseDateActivity extends BaseActivity {

    @ViewInject(R.id.start_date_tv)
    TextView start_date_tv;
    @ViewInject(R.id.start_line_tv)
    View start_line_tv;
    @ViewInject(R.id.end_date_tv)
    TextView end_date_tv;
    @ViewInject(R.id.end_line_tv)
    View end_line_tv;
    @ViewInject(R.id.datePicker)
    DatePicker datePicker;
    /**
     * The Calendar is captured once in init. Failed submit checks rewind the picker to this same
     * instant.
     */
    private Calendar c;
    private DatePickSelectListener listener;
    /**
     * Chooses which text view the picker writes into. It starts true, so the first picker change
     * edits the start date.
     */
    private boolean isStartDateHasFocus=true;
    /**
     * Today's date, formatted once in init. It resets out-of-range fields and ends both shortcut
     * ranges.
     */
    private String todayDate="";
    /**
     * These values are sent back to the caller. The all button sets both to "0" before returning.
     */
    private String startDate="";
    private String endDate="";
    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        setTitle("选择时间");
        showSubmitTv("完成");
        setSubmitTvTextColor(getResources().getColor(R.color.text_blue_color));
        listener = new DatePickSelectListener();
        c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1, and single digits are zero-padded. Month
        // index 2 becomes "03" and index 10 becomes "11"; the day gets the same padding.
        String month=c.get(Calendar.MONTH) + 1 < 10 ? "0" + (c.get(Calendar.MONTH) + 1) : (c.get(Calendar.MONTH) + 1) + "";
        String day=c.get(Calendar.DAY_OF_MONTH)<10 ? "0"+c.get(Calendar.DAY_OF_MONTH) :c.get(Calendar.DAY_OF_MONTH)+"";
        todayDate=c.get(Calendar.YEAR) + "-" + month + "-" +day;
        start_date_tv.setText(todayDate);
        end_date_tv.setText(todayDate);
        //初始化日期监听事件
        datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), listener);
    }

    @Event({R.id.back_iv,R.id.submit_tv,R.id.start_date_rl,R.id.end_date_rl,R.id.one_week_tv,R.id.one_month_tv,R.id.all_tv})
    private void onClick(View view) {
        switch (view.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.all_tv:
                // The all button returns "0" for both dates and runs no validation.
                startDate="0";
                endDate="0";
                setResultData();
                break;
            case R.id.one_month_tv:
                getLastMonth();
                break;
            case R.id.one_week_tv:
                getLastWeek();
                break;
            case R.id.end_date_rl:
                start_date_tv.setTextColor(getResources().getColor(R.color.text_gray));
                start_line_tv.setBackgroundColor(getResources().getColor(R.color.text_gray));
                end_date_tv.setTextColor(getResources().getColor(R.color.text_blue_color));
                end_line_tv.setBackgroundColor(getResources().getColor(R.color.text_blue_color));
                isStartDateHasFocus=false;
                break;
            case R.id.start_date_rl:
                start_date_tv.setTextColor(getResources().getColor(R.color.text_blue_color));
                start_line_tv.setBackgroundColor(getResources().getColor(R.color.text_blue_color));
                end_date_tv.setTextColor(getResources().getColor(R.color.text_gray));
                end_line_tv.setBackgroundColor(getResources().getColor(R.color.text_gray));
                isStartDateHasFocus=true;
                break;
            case R.id.submit_tv:
                // The checks run in order: start against today, then start against end, then end
                // against today. The first failure shows a toast and returns without finishing. A
                // start or end after today is reset to todayDate and the picker is rewound to c,
                // while a start after the end is left for the user to correct.
                if(CommonUtils.isDateOneBigger(start_date_tv.getText().toString().trim(),CommonUtils.getDateStr("yyyy-MM-dd"))){
                    showShortToast("开始时间不能大于今天");
                    start_date_tv.setText(todayDate);
                    datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), listener);
                    return;
                }
                if(CommonUtils.isDateOneBigger(start_date_tv.getText().toString().trim(),end_date_tv.getText().toString().trim())){
                    showShortToast("开始时间不能大于结束时间");
                    return;
                }
                if(CommonUtils.isDateOneBigger(end_date_tv.getText().toString().trim(), CommonUtils.getDateStr("yyyy-MM-dd"))){
                    showShortToast("结束时间不能大于今天");
                    end_date_tv.setText(todayDate);
                    datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), listener);
                    return;
                }
                // The values are read back from the text views only after all three checks pass.
                startDate=start_date_tv.getText().toString().trim();
                endDate=end_date_tv.getText().toString().trim();
                setResultData();
                break;
        }
    }

    /**
     * 获取当前日期上个月的日期
     */
    private void getLastMonth() {
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // Calendar.add on MONTH keeps the day of month unless the previous month is shorter, in
        // which case it clamps to that month's last day.
        calendar.add(Calendar.MONTH, -1);
        Date monthDate = calendar.getTime();
        String date = dft.format(monthDate);
        MyLog.i(TAG, "一月前的日期：" + date);
        startDate=date;
        endDate=todayDate;
        setResultData();
    }

    /**
     * 获取当前日期上周的日期
     */
    private void getLastWeek() {
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // Going back six days from today gives a range of seven calendar days, counting today.
        calendar.add(Calendar.DAY_OF_MONTH, -6); // 日期往前推6天
        Date monthDate = calendar.getTime();
        String date = dft.format(monthDate);
        MyLog.i(TAG, "一周前的日期：" + date);
        startDate=date;
        endDate=todayDate;
        setResultData();
    }

    private void setResultData(){
        Intent intent=new Intent();
        intent.putExtra("startDate",startDate);
        intent.putExtra("endDate",endDate);
        // The result code is 200, not Activity.RESULT_OK, so the caller must test for 200 to
        // accept the extras.
        setResult(200,intent);
        finish();
    }

    /**
     * Formats each picker change with the same zero-padding as init and writes it to whichever
     * field has focus. Switching focus does not move the picker to that field's current date.
     */
    private class DatePickSelectListener implements DatePicker.OnDateChangedListener{
        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            MyLog.i(TAG,"时间："+year+"-"+(month+1)+"-"+day);
            String monthDate=(month+1)<10?"0"+(month+1):(month+1)+"";
            String dayDate=day<10?"0"+day:day+"";
            String date=year+"-"+monthDate+"-"+dayDate;
            if(isStartDateHasFocus){
                start_date_tv.setText(date);
            }else{
                end_date_tv.setText(date);
            }
        }
    }

}
