/*
 * Builds a dialog's views in code and wires them to chained setters and a single click handler.
 * The constructor picks one of two layouts by style: a dark loading box, or a white card with
 * title, close mark, content, an input field, a two-button row and a hidden single confirm button.
 * Each setter changes a view built there and returns the dialog for chaining; setters whose view
 * the chosen layout lacks do nothing. onClick routes each tap to its listener, or dismisses when
 * none is set.
 */
package com.gartatec.hngh.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Prompt dialog: title, content and ok/cancel or a single confirm button. Style 1 is the loading
 * box, style 3 adds an input field. Buttons only report to their listener; a button without a
 * listener dismisses the dialog.
 */
public class TipsDialog extends Dialog implements View.OnClickListener {

    /**
     * Any other style value builds the card; STYLE_INPUT only changes whether the input field
     * starts visible.
     */
    public static final int STYLE_LOADING = 1;
    public static final int STYLE_INPUT = 3;

    /**
     * Read by buildTipsView, so it is assigned before setContentView runs in the constructor.
     */
    private int style;
    /**
     * The view fields of the layout not built stay null: the card's fields on a loading box and
     * loadingTv on a card, which is why every setter checks for null.
     */
    private TextView titleTv;
    private TextView closeTv;
    private TextView contentTv;
    private EditText inputEt;
    private LinearLayout twoButtonLl;
    private TextView okTv;
    private TextView cancelTv;
    private TextView confirmTv;
    private TextView loadingTv;

    private OnOkAndCancelClickListener okAndCancelClickListener;
    private OnConfirmClickListener confirmClickListener;
    private OnCloseClickListener closeClickListener;

    public TipsDialog(Context context) {
        this(context, 0);
    }

    public TipsDialog(Context context, int style) {
        super(context);
        this.style = style;
        // Must come before setContentView, since window features cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (style == STYLE_LOADING) {
            setContentView(buildLoadingView(context));
        } else {
            setContentView(buildTipsView(context));
        }
        Window window = getWindow();
        if (window != null) {
            // Transparent window background so only the rounded drawable of the box or card shows,
            // not the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (style == STYLE_LOADING) {
                // No dimming behind the loading box, so the screen under it stays unchanged.
                window.setDimAmount(0f);
            }
        }
    }

    /**
     * Converts dp to whole pixels by truncating; at density 2.0, dp(8) gives 16.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    /**
     * A new drawable on each call, so the box and card never share a background object.
     */
    private GradientDrawable roundBg(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(8));
        return drawable;
    }

    private View buildLoadingView(Context context) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(dp(20), dp(16), dp(20), dp(16));
        box.setMinimumWidth(dp(110));
        box.setBackgroundDrawable(roundBg(0xCC000000));
        ProgressBar progressBar = new ProgressBar(context);
        box.addView(progressBar, new LinearLayout.LayoutParams(dp(36), dp(36)));
        loadingTv = new TextView(context);
        loadingTv.setTextColor(Color.WHITE);
        loadingTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        loadingTv.setText("加载中...");
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(10);
        box.addView(loadingTv, lp);
        return box;
    }

    private View buildTipsView(Context context) {
        // Card minimum width is 80% of the screen width; on a 1080 px wide screen that is 864 px.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundDrawable(roundBg(Color.WHITE));
        card.setMinimumWidth(width);

        FrameLayout head = new FrameLayout(context);
        titleTv = new TextView(context);
        titleTv.setTextColor(0xFF333333);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleTv.setGravity(Gravity.CENTER);
        // Wide side padding keeps the centred title clear of the close mark in the top end corner.
        titleTv.setPadding(dp(40), dp(16), dp(40), dp(8));
        head.addView(titleTv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        closeTv = new TextView(context);
        closeTv.setText("×");
        closeTv.setTextColor(0xFF999999);
        closeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        closeTv.setPadding(dp(12), dp(6), dp(12), dp(6));
        closeTv.setOnClickListener(this);
        // Laid over the title in the same FrameLayout, pinned to the top end.
        head.addView(closeTv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        card.addView(head, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        contentTv = new TextView(context);
        contentTv.setTextColor(0xFF666666);
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentTv.setGravity(Gravity.CENTER);
        // Adds 3dp of extra space between lines, with the multiplier left at 1.
        contentTv.setLineSpacing(dp(3), 1f);
        contentTv.setPadding(dp(20), dp(8), dp(20), dp(16));
        card.addView(contentTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        inputEt = new EditText(context);
        inputEt.setSingleLine(true);
        inputEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Always built, but shown at first only for STYLE_INPUT; setInputType can show it later on
        // any card.
        inputEt.setVisibility(style == STYLE_INPUT ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams inputLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inputLp.setMargins(dp(20), 0, dp(20), dp(16));
        card.addView(inputEt, inputLp);

        View line = new View(context);
        line.setBackgroundColor(0xFFE5E5E5);
        // The separator is 1 pixel tall, not 1dp.
        card.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        twoButtonLl = new LinearLayout(context);
        twoButtonLl.setOrientation(LinearLayout.HORIZONTAL);
        cancelTv = buildButton(context, "取消", 0xFF999999);
        // Zero width with weight 1 splits the row equally between cancel and ok, on either side of
        // a 1 px divider.
        twoButtonLl.addView(cancelTv, new LinearLayout.LayoutParams(0, dp(48), 1));
        View divider = new View(context);
        divider.setBackgroundColor(0xFFE5E5E5);
        twoButtonLl.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        okTv = buildButton(context, "确定", 0xFF1E6FFF);
        twoButtonLl.addView(okTv, new LinearLayout.LayoutParams(0, dp(48), 1));
        card.addView(twoButtonLl, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Built hidden; setOnlyConfirm shows it in place of the two-button row.
        confirmTv = buildButton(context, "确定", 0xFF1E6FFF);
        confirmTv.setVisibility(View.GONE);
        card.addView(confirmTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        return card;
    }

    private TextView buildButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        // Every button shares the dialog as its click listener; onClick tells them apart.
        button.setOnClickListener(this);
        return button;
    }

    /**
     * An overload next to Dialog.setTitle(CharSequence), not an override; a String argument
     * selects this one, and the text goes into the custom title view.
     */
    public TipsDialog setTitle(String title) {
        if (titleTv != null) {
            titleTv.setText(title);
        }
        return this;
    }

    /** Clickable spans in the content (links) take taps. */
    public TipsDialog setContentText(CharSequence content) {
        if (contentTv != null) {
            contentTv.setText(content);
            // Only Spanned text gets the link movement method; plain text keeps the view's default
            // handling.
            if (content instanceof Spanned) {
                contentTv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        return this;
    }

    public TipsDialog setContentGravityCenter() {
        if (contentTv != null) {
            contentTv.setGravity(Gravity.CENTER);
        }
        return this;
    }

    public TipsDialog setContentGravityLeft() {
        if (contentTv != null) {
            // Aligns left horizontally while keeping the text centred vertically.
            contentTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        return this;
    }

    public TipsDialog setOkText(String text) {
        if (okTv != null) {
            okTv.setText(text);
        }
        return this;
    }

    public TipsDialog setCancelText(String text) {
        if (cancelTv != null) {
            cancelTv.setText(text);
        }
        return this;
    }

    public TipsDialog setCancelTextColor(int color) {
        if (cancelTv != null) {
            cancelTv.setTextColor(color);
        }
        return this;
    }

    public TipsDialog setConfirmText(String text) {
        if (confirmTv != null) {
            confirmTv.setText(text);
        }
        return this;
    }

    public TipsDialog hideCloseImageView() {
        if (closeTv != null) {
            closeTv.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * One confirm button in place of ok and cancel.
     */
    public TipsDialog setOnlyConfirm() {
        // Checks only the row: confirmTv is built together with it, and on the loading box both
        // are null, so nothing happens there.
        if (twoButtonLl != null) {
            twoButtonLl.setVisibility(View.GONE);
            confirmTv.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public TipsDialog setInputType() {
        if (inputEt != null) {
            inputEt.setVisibility(View.VISIBLE);
            // Limits input to digits and sets a fixed hint, whatever the style.
            inputEt.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputEt.setHint("请输入受赠人会员卡号");
        }
        return this;
    }

    /**
     * Null on the loading box.
     */
    public EditText getInputEdittext() {
        return inputEt;
    }

    /**
     * Only the loading box has this view; on a card the call does nothing.
     */
    public void setLoadingText(String text) {
        if (loadingTv != null) {
            loadingTv.setText(text);
        }
    }

    public void dismissLoadingDialog() {
        // Dismisses only while showing, so it can be called whether or not the box was ever shown.
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * A null listener brings back the default of dismissing on both ok and cancel.
     */
    public TipsDialog setOnOkAndCancelClickListener(OnOkAndCancelClickListener listener) {
        this.okAndCancelClickListener = listener;
        return this;
    }

    /**
     * The same default applies to the confirm button when this is null.
     */
    public TipsDialog setOnConifrmClickListener(OnConfirmClickListener listener) {
        this.confirmClickListener = listener;
        return this;
    }

    public TipsDialog setOnCloseClickListener(OnCloseClickListener listener) {
        this.closeClickListener = listener;
        return this;
    }

    /**
     * Compares by identity against the four views that use this listener. A set listener replaces
     * the dismiss entirely, so it must call dismiss itself for the dialog to close.
     */
    @Override
    public void onClick(View v) {
        if (v == okTv) {
            if (okAndCancelClickListener != null) {
                okAndCancelClickListener.onOkClick(this);
            } else {
                dismiss();
            }
        } else if (v == cancelTv) {
            if (okAndCancelClickListener != null) {
                okAndCancelClickListener.onCancelClick(this);
            } else {
                dismiss();
            }
        } else if (v == confirmTv) {
            if (confirmClickListener != null) {
                confirmClickListener.onConfirmClick(this);
            } else {
                dismiss();
            }
        } else if (v == closeTv) {
            if (closeClickListener != null) {
                closeClickListener.onCloseClick(this);
            } else {
                dismiss();
            }
        }
    }

    /**
     * One listener covers both buttons of the row, so setting it takes both away from the default
     * dismiss.
     */
    public interface OnOkAndCancelClickListener {
        void onOkClick(TipsDialog tipsDialog);

        void onCancelClick(TipsDialog tipsDialog);
    }

    public interface OnConfirmClickListener {
        void onConfirmClick(TipsDialog tipsDialog);
    }

    public interface OnCloseClickListener {
        void onCloseClick(TipsDialog tipsDialog);
    }
}
