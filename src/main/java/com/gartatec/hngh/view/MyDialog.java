/*
 * Runs a multi-step form in one dialog: a header, four stacked bodies of which showOnly keeps
 * exactly one visible, an optional footer note and a single bottom button. Each show method sets
 * mode and swaps the body. The button then routes by mode: the first four modes go to
 * OnNextClickListener with the picked option text, and the rest go to OnConfirmClickListener or a
 * plain dismiss. Listeners, not the dialog, decide when to close or move on, and text set in one
 * step, such as the button label or content gravity, carries into later steps.
 */
package com.gartatec.hngh.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gartatec.hngh.R;

/**
 * Step dialog of the legal-aid and hardship flows: a header (background image, title, close), one
 * body at a time (description, tips, a single-choice list of cause, form or applicant type, a
 * notice, the reason template or a write-off result) and one bottom button.
 */
public class MyDialog extends Dialog {

    /**
     * Order matters: onNextClick treats every value up to MODE_PEOPLE as a next-listener step and
     * any higher value as a confirm step, so a new step must be numbered on the right side of
     * MODE_PEOPLE.
     */
    private static final int MODE_DESCRIPTION = 0;
    private static final int MODE_REASON = 1;
    private static final int MODE_TYPE = 2;
    private static final int MODE_PEOPLE = 3;
    private static final int MODE_TIPS = 4;
    private static final int MODE_SUCCESS = 5;
    private static final int MODE_NOTICE = 6;
    private static final int MODE_WRITE_OFF = 7;

    /**
     * Starts as the description step, matching the content body that the constructor shows.
     */
    private int mode = MODE_DESCRIPTION;
    private ImageView titleBgIv;
    private TextView titleTv;
    private ScrollView contentSv;
    private TextView contentTv;
    private TextView tipsTv;
    private ScrollView optionSv;
    private RadioGroup optionRg;
    private LinearLayout writeOffLl;
    private ImageView writeOffIv;
    private TextView writeOffTv;
    private TextView bottomDescriptionTv;
    private TextView nextTv;

    private OnNextClickListener nextClickListener;
    private OnConfirmClickListener confirmClickListener;

    public MyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildView(context));
        // The back key and outside touches never close it; only the close and bottom buttons do,
        // through the listeners or a plain dismiss.
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Hides every body except the description text until a show method picks another.
        showOnly(contentSv);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    private View buildView(Context context) {
        // The card is 85% of the screen width and each body is capped at half the screen height:
        // on a 1080×2000 screen that is 918 and 1000 pixels.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
        int maxBodyHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.5f);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setMinimumWidth(width);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        card.setBackgroundDrawable(bg);

        FrameLayout head = new FrameLayout(context);
        titleBgIv = new ImageView(context);
        // Hidden until setTitleBg supplies an image; adjustViewBounds lets its height follow the
        // image's aspect ratio.
        titleBgIv.setAdjustViewBounds(true);
        titleBgIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        titleBgIv.setVisibility(View.GONE);
        head.addView(titleBgIv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        titleTv = new TextView(context);
        titleTv.setTextColor(0xFF333333);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setPadding(dp(40), dp(16), dp(40), dp(10));
        // Bottom gravity pins the title to the header's lower edge, over the background image when
        // one is set.
        head.addView(titleTv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        TextView closeTv = new TextView(context);
        closeTv.setText("×");
        closeTv.setTextColor(0xFF999999);
        closeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        closeTv.setPadding(dp(12), dp(6), dp(12), dp(6));
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClick();
            }
        });
        head.addView(closeTv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        card.addView(head);

        // One LayoutParams object is shared by all four bodies, so changing it changes all of
        // them.
        LinearLayout.LayoutParams bodyLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentSv = new BodyScrollView(context, maxBodyHeight);
        contentTv = bodyText(context);
        contentSv.addView(contentTv);
        card.addView(contentSv, bodyLp);

        tipsTv = bodyText(context);
        card.addView(tipsTv, bodyLp);

        optionSv = new BodyScrollView(context, maxBodyHeight);
        optionRg = new RadioGroup(context);
        optionRg.setPadding(dp(20), dp(4), dp(20), dp(8));
        optionSv.addView(optionRg);
        card.addView(optionSv, bodyLp);

        writeOffLl = new LinearLayout(context);
        writeOffLl.setOrientation(LinearLayout.VERTICAL);
        writeOffLl.setGravity(Gravity.CENTER_HORIZONTAL);
        writeOffIv = new ImageView(context);
        writeOffLl.addView(writeOffIv, new LinearLayout.LayoutParams(dp(72), dp(72)));
        writeOffTv = bodyText(context);
        writeOffTv.setGravity(Gravity.CENTER);
        writeOffLl.addView(writeOffTv);
        card.addView(writeOffLl, bodyLp);

        bottomDescriptionTv = new TextView(context);
        // The footer note appears only through showBottomDescription, and the option steps hide it
        // again.
        bottomDescriptionTv.setText("不符合以上范围的，可拨打12351职工服务热线咨询。");
        bottomDescriptionTv.setTextColor(0xFF999999);
        bottomDescriptionTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        bottomDescriptionTv.setPadding(dp(20), 0, dp(20), dp(8));
        bottomDescriptionTv.setVisibility(View.GONE);
        card.addView(bottomDescriptionTv);

        nextTv = new TextView(context);
        nextTv.setText("下一步");
        nextTv.setTextColor(Color.WHITE);
        nextTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        nextTv.setGravity(Gravity.CENTER);
        GradientDrawable buttonBg = new GradientDrawable();
        buttonBg.setColor(0xFF1E6FFF);
        buttonBg.setCornerRadius(dp(22));
        nextTv.setBackgroundDrawable(buttonBg);
        nextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClick();
            }
        });
        LinearLayout.LayoutParams nextLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(44));
        nextLp.setMargins(dp(30), dp(8), dp(30), dp(18));
        card.addView(nextTv, nextLp);

        return card;
    }

    /**
     * Long texts and lists scroll within half the screen height.
     */
    private static class BodyScrollView extends ScrollView {
        private final int maxHeight;

        BodyScrollView(Context context, int maxHeight) {
            super(context);
            this.maxHeight = maxHeight;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // AT_MOST with the cap replaces the parent's height, so short content wraps and long
            // content scrolls.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
        }
    }

    private TextView bodyText(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(0xFF666666);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setLineSpacing(dp(3), 1f);
        textView.setPadding(dp(20), dp(6), dp(20), dp(12));
        return textView;
    }

    /**
     * After each call exactly one of the four bodies is visible; the header and footer note are
     * not touched.
     */
    private void showOnly(View body) {
        contentSv.setVisibility(body == contentSv ? View.VISIBLE : View.GONE);
        tipsTv.setVisibility(body == tipsTv ? View.VISIBLE : View.GONE);
        optionSv.setVisibility(body == optionSv ? View.VISIBLE : View.GONE);
        writeOffLl.setVisibility(body == writeOffLl ? View.VISIBLE : View.GONE);
    }

    private void showOptions(int mode, int arrayId) {
        this.mode = mode;
        optionRg.removeAllViews();
        // The group would otherwise keep its remembered checked id. Every list reuses ids 1..n, so
        // an old pick of id 2 would then be reported as the second entry of the new list.
        optionRg.clearCheck();
        String[] options = getContext().getResources().getStringArray(arrayId);
        for (int i = 0; i < options.length; i++) {
            RadioButton radioButton = new RadioButton(getContext());
            // Ids run from 1 to the number of options.
            radioButton.setId(i + 1);
            radioButton.setText(options[i]);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            radioButton.setPadding(dp(6), dp(8), 0, dp(8));
            optionRg.addView(radioButton);
        }
        // A rebuilt list always opens at its top.
        optionSv.scrollTo(0, 0);
        showOnly(optionSv);
    }

    /**
     * The picked option's text, or "" when nothing is picked.
     */
    private String checkedOption() {
        // With nothing picked the id is -1, no view is found, and "" is returned, which the
        // listener then receives as input.
        View checked = optionRg.findViewById(optionRg.getCheckedRadioButtonId());
        return checked instanceof RadioButton ? ((RadioButton) checked).getText().toString() : "";
    }

    private void onNextClick() {
        // Steps 0 to 3 go to the next listener when one is set. The tips, success, notice and
        // write-off steps, and any step without a next listener, go to the confirm listener; with
        // neither listener the dialog just closes. No callback is followed by an automatic
        // dismiss.
        if (nextClickListener != null && mode <= MODE_PEOPLE) {
            switch (mode) {
                case MODE_REASON:
                    // The option text is passed even when empty, so listeners have to reject ""
                    // themselves.
                    nextClickListener.onReasonNextClick(this, checkedOption());
                    break;
                case MODE_TYPE:
                    nextClickListener.onTypeNextClick(this, checkedOption());
                    break;
                case MODE_PEOPLE:
                    nextClickListener.onPeopleNextClick(this, checkedOption());
                    break;
                default:
                    nextClickListener.onDescriptionNextClick(this);
                    break;
            }
        } else if (confirmClickListener != null) {
            confirmClickListener.onConfirmClick(this);
        } else {
            dismiss();
        }
    }

    private void onCloseClick() {
        // Closing prefers the next listener whatever the step, unlike the bottom button, which
        // checks the mode.
        if (nextClickListener != null) {
            nextClickListener.onCloseClick(this);
        } else if (confirmClickListener != null) {
            confirmClickListener.onCloseClick(this);
        } else {
            dismiss();
        }
    }

    public MyDialog setTitle(String title) {
        titleTv.setText(title);
        // A null or empty title hides the title text.
        titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public MyDialog setTitleTextColor(int color) {
        titleTv.setTextColor(color);
        return this;
    }

    public MyDialog setTitleBg(int resId) {
        titleBgIv.setImageResource(resId);
        // Once shown, the image stays for every later step.
        titleBgIv.setVisibility(View.VISIBLE);
        return this;
    }

    public MyDialog setContentText(String content) {
        contentTv.setText(content);
        return this;
    }

    public MyDialog setContentGravity(int gravity) {
        // Applies to the content and tips bodies, not to the write-off text.
        contentTv.setGravity(gravity);
        tipsTv.setGravity(gravity);
        return this;
    }

    public MyDialog setNextText(String text) {
        // A label set here persists, because the option-step methods do not reset the button to
        // 下一步.
        nextTv.setText(text);
        return this;
    }

    public MyDialog showBottomDescription(boolean show) {
        bottomDescriptionTv.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public MyDialog setOnNextClickListener(OnNextClickListener listener) {
        this.nextClickListener = listener;
        return this;
    }

    public MyDialog setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.confirmClickListener = listener;
        return this;
    }

    public void showDescriptionLayout() {
        // Returns to the content body at its top; the title, button label and footer note keep
        // whatever earlier steps set.
        mode = MODE_DESCRIPTION;
        contentSv.scrollTo(0, 0);
        showOnly(contentSv);
    }

    /** 法律援助事由 */
    public void showReasonLayout() {
        // Each option step hides the footer note and keeps the current title and button label.
        bottomDescriptionTv.setVisibility(View.GONE);
        showOptions(MODE_REASON, R.array.lib_cause);
    }

    /** 法律援助形式 */
    public void showTypeLayout() {
        bottomDescriptionTv.setVisibility(View.GONE);
        showOptions(MODE_TYPE, R.array.lib_support_shape);
    }

    /** 申请人员类型 */
    public void showPeopleLayout() {
        bottomDescriptionTv.setVisibility(View.GONE);
        showOptions(MODE_PEOPLE, R.array.lib_person_type);
    }

    public MyDialog showTips() {
        // From here on the confirm path handles the button, because this mode is above
        // MODE_PEOPLE.
        mode = MODE_TIPS;
        nextTv.setText("确定");
        showOnly(tipsTv);
        return this;
    }

    public MyDialog setTipsContent(String content) {
        tipsTv.setText(content);
        return this;
    }

    public TextView getTipsTextView() {
        // Gives callers direct access to the tips TextView beyond setTipsContent.
        return tipsTv;
    }

    public MyDialog showSubmitSuccessLayout() {
        // Reuses the content body, so the success message comes from setContentText.
        mode = MODE_SUCCESS;
        nextTv.setText("我知道了");
        showOnly(contentSv);
        return this;
    }

    /**
     * Notice shown before a question is written: 2 for legal consultation, otherwise for a
     * problem report.
     */
    public MyDialog showFywtLayout(int type) {
        mode = MODE_NOTICE;
        // Only 2 selects the consultation notice; every other value shows the problem-report
        // notice.
        if (type == 2) {
            setTitle("法律咨询须知");
            contentTv.setText("1. 请如实、具体地描述您遇到的法律问题，便于律师准确解答；\n"
                    + "2. 咨询将在工作日内得到回复，可在“我的记录”中查看；\n"
                    + "3. 情况紧急的，请拨打12351职工服务热线。");
        } else {
            setTitle("反映问题须知");
            contentTv.setText("1. 请如实反映您遇到的问题，写明时间、地点和经过；\n"
                    + "2. 工会将在工作日内受理并回复，可在“我的记录”中查看；\n"
                    + "3. 情况紧急的，请拨打12351职工服务热线。");
        }
        // Left gravity stays on contentTv for later steps that reuse it.
        contentTv.setGravity(Gravity.LEFT);
        nextTv.setText("我知道了");
        showOnly(contentSv);
        return this;
    }

    /**
     * The reason template; confirming lets the caller append it to the reason field.
     */
    public MyDialog showCopyTemplate() {
        // Shares MODE_NOTICE, so its button also goes to the confirm listener.
        mode = MODE_NOTICE;
        setTitle("申请事由模板");
        // Every × in the template resource is replaced by four spaces before display.
        contentTv.setText(getContext().getResources().getString(R.string.template).replace("×", "    "));
        contentTv.setGravity(Gravity.LEFT);
        nextTv.setText("使用模板");
        showOnly(contentSv);
        return this;
    }

    public MyDialog showWriteOffResult() {
        // Image and message come from setWriteOffResultImageAndText, which may be called before or
        // after this.
        mode = MODE_WRITE_OFF;
        setTitle("核销结果");
        nextTv.setText("确定");
        showOnly(writeOffLl);
        return this;
    }

    public MyDialog setWriteOffResultImageAndText(int resId, String message) {
        writeOffIv.setImageResource(resId);
        writeOffTv.setText(message);
        return this;
    }

    /**
     * Callbacks for the description step and the three option steps, and for the close button in
     * any step whenever this listener is set.
     */
    public interface OnNextClickListener {
        void onDescriptionNextClick(MyDialog dialog);

        void onReasonNextClick(MyDialog dialog, String input);

        void onTypeNextClick(MyDialog dialog, String input);

        void onPeopleNextClick(MyDialog dialog, String input);

        void onCloseClick(MyDialog dialog);
    }

    /**
     * Handles the bottom button in the later steps, and closing only when no next listener is set.
     */
    public interface OnConfirmClickListener {
        void onConfirmClick(MyDialog dialog);

        void onCloseClick(MyDialog dialog);
    }
}
