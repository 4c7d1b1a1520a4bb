/*
 * Shows a new-version card built in code: a title, release notes that scroll once they pass 40% of
 * the screen height, and a two-button bar. Both buttons share one click handler, which dismisses
 * the dialog and reports CLICK_CONFIRM or CLICK_CANCEL to the DialogCallBack. Callers chain
 * setContentText, addDialogCallBack and setShowCancelButton before show; hiding the cancel button
 * also blocks the back key, so the update button is the only way out.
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gartatec.hngh.callback.DialogCallBack;

/**
 * New-version prompt with the release notes. Reports 1 for "立即更新" and 0 for "以后再说"; without
 * the cancel button (forced update) the dialog cannot be dismissed otherwise.
 */
public class AppUpdateDialog extends Dialog implements View.OnClickListener {

    public static final int CLICK_CANCEL = 0;
    public static final int CLICK_CONFIRM = 1;

    private TextView contentTv;
    private TextView cancelTv;
    private TextView confirmTv;
    private DialogCallBack dialogCallBack;

    public AppUpdateDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildView(context));
        Window window = getWindow();
        if (window != null) {
            // The transparent window background leaves only the rounded white card visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    private View buildView(Context context) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        // The card is at least 80% of the screen width, for example 864 of 1080 pixels.
        card.setMinimumWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        card.setBackgroundDrawable(bg);

        TextView titleTv = new TextView(context);
        titleTv.setText("发现新版本");
        titleTv.setTextColor(0xFF333333);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setPadding(dp(20), dp(18), dp(20), dp(10));
        card.addView(titleTv);

        // The cap is fixed when the dialog is built: on a 2000-pixel-high screen the notes stop
        // growing at 800 pixels.
        final int maxHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.4f);
        ScrollView scrollView = new ScrollView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // An AT_MOST spec with the cap replaces the parent's height, so short notes wrap
                // and long ones scroll.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
            }
        };
        contentTv = new TextView(context);
        contentTv.setTextColor(0xFF666666);
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentTv.setLineSpacing(dp(3), 1f);
        contentTv.setPadding(dp(20), 0, dp(20), dp(16));
        scrollView.addView(contentTv);
        card.addView(scrollView);

        View line = new View(context);
        line.setBackgroundColor(0xFFE5E5E5);
        card.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        cancelTv = button(context, "以后再说", 0xFF999999);
        buttons.addView(cancelTv, new LinearLayout.LayoutParams(0, dp(48), 1));
        confirmTv = button(context, "立即更新", 0xFF1E6FFF);
        // With cancel GONE, the confirm button's weight takes the whole row.
        buttons.addView(confirmTv, new LinearLayout.LayoutParams(0, dp(48), 1));
        card.addView(buttons);
        return card;
    }

    private TextView button(Context context, String text, int color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        // The dialog itself listens to both buttons; onClick tells them apart by identity.
        textView.setOnClickListener(this);
        return textView;
    }

    public AppUpdateDialog addDialogCallBack(DialogCallBack dialogCallBack) {
        this.dialogCallBack = dialogCallBack;
        return this;
    }

    public AppUpdateDialog setContentText(String content) {
        // contentTv exists from the constructor on, so this can be called before show.
        contentTv.setText(content);
        return this;
    }

    public AppUpdateDialog setShowCancelButton(boolean show) {
        cancelTv.setVisibility(show ? View.VISIBLE : View.GONE);
        // The dialog is cancelable only while the cancel button shows; closing by an outside touch
        // is off either way, but only once this method has been called.
        setCancelable(show);
        setCanceledOnTouchOutside(false);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Any view other than confirmTv counts as cancel; the dialog is closed before the callback
        // runs, and the second argument is always null.
        int id = v == confirmTv ? CLICK_CONFIRM : CLICK_CANCEL;
        dismiss();
        if (dialogCallBack != null) {
            dialogCallBack.onDialogViewClick(id, null);
        }
    }
}
