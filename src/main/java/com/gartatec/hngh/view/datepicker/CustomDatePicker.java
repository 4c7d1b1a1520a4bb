/*
 * Builds a bottom-anchored dialog with five NumberPicker columns (year, month, day, hour, minute)
 * and keeps the chosen moment in the selected Calendar. That Calendar is clamped between start and
 * end bounds parsed from "yyyy-MM-dd HH:mm" strings. Any column change reads all columns back into
 * selected. updatePickers then clamps it and narrows each column's range, so only times within the
 * bounds can be picked. show seeds the selection before opening the dialog. The confirm button
 * reads the columns once more and passes the formatted string to the ResultHandler.
 */
package com.gartatec.hngh.view.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gartatec.hngh.utils.MyLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom date(-time) picker bounded by a start and an end time, both "yyyy-MM-dd HH:mm". The
 * result is "yyyy-MM-dd", or "yyyy-MM-dd HH:mm" with showSpecificTime(true).
 */
public class CustomDatePicker {

    private static final String TAG = "CustomDatePicker";
    /**
     * Used to parse the bound and initial strings only; result() builds its own formatter because
     * its pattern depends on whether the time columns are shown.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private final Context context;
    private final ResultHandler handler;
    /**
     * Inclusive bounds; selected is clamped into them at the start of every updatePickers call.
     */
    private final Calendar startCalendar = Calendar.getInstance();
    private final Calendar endCalendar = Calendar.getInstance();
    /**
     * The current choice: the pickers are redrawn from it in updatePickers and read back into it
     * in readPickers.
     */
    private final Calendar selected = Calendar.getInstance();
    private Dialog dialog;
    private NumberPicker yearPicker, monthPicker, dayPicker, hourPicker, minutePicker;
    /**
     * Whether the picker wheels wrap around; it reaches the columns through setRange, so it takes
     * effect on the next updatePickers.
     */
    private boolean isLoop = true;

    public interface ResultHandler {
        void handle(String time);
    }

    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        try {
            // If the start fails to parse, the end is never parsed, so both keep the time they
            // were created with. If only the end fails, it alone keeps that time. Either way the
            // error is only logged.
            startCalendar.setTime(format.parse(startDate));
            endCalendar.setTime(format.parse(endDate));
        } catch (ParseException e) {
            MyLog.e(TAG, "日期格式错误：" + e.getMessage());
        }
        // The dialog and all pickers exist once the constructor returns, so showSpecificTime and
        // setIsLoop can be called before show.
        initDialog();
    }

    /**
     * Converts dp to pixels, truncating the fraction toward zero.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Builds the view tree: a 48dp bar with the cancel button, title and confirm button, then one
     * row of five pickers, each followed by its unit label.
     */
    private void initDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancelTv = barButton("取消", 0xFF999999);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bar.addView(cancelTv);
        TextView titleTv = new TextView(context);
        titleTv.setText("选择日期");
        titleTv.setTextColor(0xFF333333);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleTv.setGravity(Gravity.CENTER);
        // Zero width with weight 1 lets the title take all the space between the two buttons.
        bar.addView(titleTv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView okTv = barButton("确定", 0xFF1E6FFF);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    // result() reads the pickers again, so the handler gets exactly what the
                    // columns show at the moment of the tap.
                    handler.handle(result());
                }
                dialog.dismiss();
            }
        });
        bar.addView(okTv);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        LinearLayout pickers = new LinearLayout(context);
        pickers.setGravity(Gravity.CENTER);
        yearPicker = picker(pickers, "年");
        monthPicker = picker(pickers, "月");
        dayPicker = picker(pickers, "日");
        hourPicker = picker(pickers, "时");
        minutePicker = picker(pickers, "分");
        root.addView(pickers, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // One listener serves every column. All columns are read first, so a year or month change
        // that leaves the day past the month's end cuts the day to the last one, e.g. 31 with
        // February 2023 gives 28. updatePickers then clamps to the bounds and rebuilds the ranges.
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                readPickers();
                updatePickers();
            }
        };
        yearPicker.setOnValueChangedListener(listener);
        monthPicker.setOnValueChangedListener(listener);
        dayPicker.setOnValueChangedListener(listener);
        hourPicker.setOnValueChangedListener(listener);
        minutePicker.setOnValueChangedListener(listener);

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background with bottom gravity makes the dialog sit at the
            // bottom of the screen; its full width is set in show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
        }
    }

    private TextView barButton(String text, int color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setPadding(dp(16), 0, dp(16), 0);
        return textView;
    }

    /**
     * Adds a weight-1 picker and its unit label to parent, and stores the label in the picker's
     * tag so showSpecificTime can hide both together.
     */
    private NumberPicker picker(LinearLayout parent, String unit) {
        NumberPicker picker = new NumberPicker(context);
        // Blocking focus of the picker's inner text field means values can be scrolled but not
        // typed.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView unitTv = new TextView(context);
        unitTv.setText(unit);
        unitTv.setTextColor(0xFF666666);
        parent.addView(unitTv);
        picker.setTag(unitTv);
        return picker;
    }

    /**
     * false hides the hour and minute columns.
     */
    public void showSpecificTime(boolean show) {
        // Hidden columns keep their values and readPickers still reads them into selected; only
        // the output pattern in result() drops them.
        int visibility = show ? View.VISIBLE : View.GONE;
        for (NumberPicker picker : new NumberPicker[]{hourPicker, minutePicker}) {
            picker.setVisibility(visibility);
            ((View) picker.getTag()).setVisibility(visibility);
        }
    }

    private boolean isShowSpecificTime() {
        // The hour column's visibility stands for both time columns, as showSpecificTime always
        // sets them together.
        return hourPicker.getVisibility() == View.VISIBLE;
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
        // Ranges are reapplied so the new wrap setting reaches every column.
        updatePickers();
    }

    /**
     * Opens the picker on the given "yyyy-MM-dd HH:mm" time, kept within start and end.
     */
    public void show(String time) {
        try {
            // An unparsable time falls back to the start bound; a parsed time outside the bounds
            // is clamped by updatePickers.
            selected.setTime(format.parse(time));
        } catch (ParseException e) {
            selected.setTimeInMillis(startCalendar.getTimeInMillis());
        }
        updatePickers();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            // Stretches the dialog across the screen width, after it has been shown.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private void readPickers() {
        int year = yearPicker.getValue();
        // The pickers show months 1 to 12, while Calendar months start at 0.
        int month = monthPicker.getValue() - 1;
        Calendar probe = Calendar.getInstance();
        // A cleared probe on day 1 gives the month's length without any carry-over from an old
        // day, e.g. year 2024 and month 1 (February) yield 29.
        probe.clear();
        probe.set(year, month, 1);
        int day = Math.min(dayPicker.getValue(), probe.getActualMaximum(Calendar.DAY_OF_MONTH));
        // clear() zeroes seconds and milliseconds, so selected compares with the bounds at minute
        // precision, as the bounds were parsed without seconds.
        selected.clear();
        selected.set(year, month, day, hourPicker.getValue(), minutePicker.getValue());
    }

    /**
     * Clamps selected into the bounds, then sets each column's range from the largest unit down; a
     * column is limited by a bound only while every larger column sits on that bound. With start
     * 2023-05-10 08:30: in 2023 months run 5..12, in May days run 10..end, on the 10th hours run
     * 8..23, and at hour 8 minutes run 30..59. In any other year months run 1..12.
     */
    private void updatePickers() {
        if (selected.before(startCalendar)) {
            selected.setTimeInMillis(startCalendar.getTimeInMillis());
        } else if (selected.after(endCalendar)) {
            selected.setTimeInMillis(endCalendar.getTimeInMillis());
        }
        int year = selected.get(Calendar.YEAR);
        int month = selected.get(Calendar.MONTH) + 1;
        int day = selected.get(Calendar.DAY_OF_MONTH);
        int hour = selected.get(Calendar.HOUR_OF_DAY);
        boolean atStartYear = year == startCalendar.get(Calendar.YEAR);
        boolean atEndYear = year == endCalendar.get(Calendar.YEAR);
        setRange(yearPicker, startCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.YEAR), year);
        boolean atStartMonth = atStartYear && month == startCalendar.get(Calendar.MONTH) + 1;
        boolean atEndMonth = atEndYear && month == endCalendar.get(Calendar.MONTH) + 1;
        setRange(monthPicker, atStartYear ? startCalendar.get(Calendar.MONTH) + 1 : 1,
                atEndYear ? endCalendar.get(Calendar.MONTH) + 1 : 12, month);
        boolean atStartDay = atStartMonth && day == startCalendar.get(Calendar.DAY_OF_MONTH);
        boolean atEndDay = atEndMonth && day == endCalendar.get(Calendar.DAY_OF_MONTH);
        // Away from the end month, days go up to the selected month's own length, which
        // readPickers has already respected.
        setRange(dayPicker, atStartMonth ? startCalendar.get(Calendar.DAY_OF_MONTH) : 1,
                atEndMonth ? endCalendar.get(Calendar.DAY_OF_MONTH) : selected.getActualMaximum(Calendar.DAY_OF_MONTH), day);
        boolean atStartHour = atStartDay && hour == startCalendar.get(Calendar.HOUR_OF_DAY);
        boolean atEndHour = atEndDay && hour == endCalendar.get(Calendar.HOUR_OF_DAY);
        setRange(hourPicker, atStartDay ? startCalendar.get(Calendar.HOUR_OF_DAY) : 0,
                atEndDay ? endCalendar.get(Calendar.HOUR_OF_DAY) : 23, hour);
        setRange(minutePicker, atStartHour ? startCalendar.get(Calendar.MINUTE) : 0,
                atEndHour ? endCalendar.get(Calendar.MINUTE) : 59, selected.get(Calendar.MINUTE));
    }

    /**
     * The value is set last and clamped into [min, max] here, so a value outside the new range
     * lands on the nearer end.
     */
    private void setRange(NumberPicker picker, int min, int max, int value) {
        // Shrinking the range below the current value needs the minimum lowered first.
        picker.setMinValue(Math.min(min, picker.getMinValue()));
        picker.setMaxValue(max);
        picker.setMinValue(min);
        picker.setValue(Math.max(min, Math.min(value, max)));
        // Applied after the range changes, so isLoop holds for the new range.
        picker.setWrapSelectorWheel(isLoop);
    }

    private String result() {
        readPickers();
        // The date-only pattern drops hour and minute, although selected still stores them.
        String pattern = isShowSpecificTime() ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(selected.getTime());
    }
}
