/*
 * Builds a bottom sheet of four share targets in code: a title, an equal-width row of coloured
 * circle icons with labels, a divider and a cancel bar. Tapping a target dismisses the dialog and
 * then reports its 1-based position through DialogCallBack; cancel and outside taps just dismiss.
 * setDialogCallBack may be called any time before a tap, because the click listener reads the
 * field when it runs.
 */
package com.gartatec.hngh.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatec.hngh.callback.DialogCallBack;

/**
 * Bottom share panel. Reports the picked platform as 1 微信, 2 朋友圈, 3 QQ, 4 微博 and closes.
 */
public class AppShareDialog extends Dialog {

    /**
     * NAMES and COLORS are paired by index and must stay the same length, because the loop runs
     * over NAMES and indexes COLORS.
     */
    private static final String[] NAMES = {"微信", "朋友圈", "QQ", "微博"};
    private static final int[] COLORS = {0xFF2DC100, 0xFF39B54A, 0xFF12B7F5, 0xFFE6162D};
    private DialogCallBack dialogCallBack;

    public AppShareDialog(Context context) {
        super(context);
        // Must come before setContentView, since a window feature can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildView(context));
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // The transparent window background removes the default dialog frame, so only the
            // white panel shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // MATCH_PARENT width is applied when the dialog starts, stretching the panel across
            // the screen while its height follows the content.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private int dp(float value) {
        // Truncates the result: at density 2.75, dp(6) is 16.5 and becomes 16 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    private View buildView(Context context) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);

        TextView titleTv = new TextView(context);
        titleTv.setText("分享到");
        titleTv.setTextColor(0xFF333333);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setPadding(0, dp(14), 0, dp(6));
        panel.addView(titleTv);

        LinearLayout row = new LinearLayout(context);
        row.setPadding(0, dp(10), 0, dp(16));
        for (int i = 0; i < NAMES.length; i++) {
            // Copied into a final local for the listener: the first item reports 1 and the fourth
            // reports 4.
            final int type = i + 1;
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView icon = new TextView(context);
            // The icon shows the label's first character, for example "朋" for 朋友圈.
            icon.setText(NAMES[i].substring(0, 1));
            icon.setTextColor(Color.WHITE);
            icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            icon.setGravity(Gravity.CENTER);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(COLORS[i]);
            icon.setBackgroundDrawable(circle);
            item.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
            TextView name = new TextView(context);
            name.setText(NAMES[i]);
            name.setTextColor(0xFF666666);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            name.setPadding(0, dp(6), 0, 0);
            item.addView(name);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed before the callback runs, so whatever the callback
                    // opens appears with this sheet already gone; the second argument is always
                    // null.
                    dismiss();
                    if (dialogCallBack != null) {
                        dialogCallBack.onDialogViewClick(type, null);
                    }
                }
            });
            // Zero width with weight 1 splits the row into four equal columns.
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        panel.addView(row);

        View line = new View(context);
        line.setBackgroundColor(0xFFE5E5E5);
        // A divider 1 pixel high, not converted from dp.
        panel.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        TextView cancelTv = new TextView(context);
        cancelTv.setText("取消");
        cancelTv.setTextColor(0xFF333333);
        cancelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancelTv.setGravity(Gravity.CENTER);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses without notifying the callback.
                dismiss();
            }
        });
        panel.addView(cancelTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        return panel;
    }

    public void setDialogCallBack(DialogCallBack dialogCallBack) {
        this.dialogCallBack = dialogCallBack;
    }
}
