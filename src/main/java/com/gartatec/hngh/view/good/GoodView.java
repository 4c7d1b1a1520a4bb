/*
 * Shows a transparent, non-touchable popup holding one TextView above an anchor view, then moves
 * the text upward while fading it out. When the animation ends, the popup is dismissed. The popup
 * height is recomputed whenever the text changes, as one text line plus a fixed rise distance.
 * show uses that height to place the popup so its bottom meets the anchor's top. Text, color and
 * size carry over between shows until setTextInfo changes them.
 */
package com.gartatec.hngh.view.good;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Floating "+1" style text that rises above a view and fades out, for likes and collects.
 */
public class GoodView extends PopupWindow implements IGoodView {

    private final Context mContext;
    private final TextView mTextView;
    private String mText = TEXT;
    private int mTextColor = TEXT_COLOR;
    private int mTextSize = TEXT_SIZE;

    public GoodView(Context context) {
        super(context);
        mContext = context;
        mTextView = new TextView(context);
        // Bottom gravity keeps the text at the bottom of the taller popup, leaving the space above
        // it for the rise.
        mTextView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mTextView.setIncludeFontPadding(false);
        setContentView(mTextView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Neither touchable nor focusable, so taps on the popup reach the views beneath it.
        setTouchable(false);
        setFocusable(false);
        setOutsideTouchable(false);
        applyText();
    }

    /**
     * @param textSize text size in sp
     */
    public void setTextInfo(String text, int textColor, int textSize) {
        mText = text;
        mTextColor = textColor;
        mTextSize = textSize;
        applyText();
    }

    private void applyText() {
        mTextView.setText(mText);
        mTextView.setTextColor(mTextColor);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        // The height of one text line from the font metrics; adding DISTANCE dp gives the text
        // room to move up inside the popup.
        int textHeight = (int) (mTextView.getPaint().getFontMetrics().bottom - mTextView.getPaint().getFontMetrics().top);
        setHeight(dp(DISTANCE) + textHeight);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }

    public void show(View anchor) {
        // An anchor without a window token is not attached to a window; the call then does
        // nothing.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        if (isShowing()) {
            // A second show during a running one restarts at the new anchor instead of stacking
            // popups.
            dismiss();
        }
        // UNSPECIFIED gives the text's natural width, used to center it over the anchor, e.g. a
        // 100px anchor and 40px text give offsetX 30.
        mTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int offsetX = (anchor.getWidth() - mTextView.getMeasuredWidth()) / 2;
        // showAsDropDown places the popup's top at the anchor's bottom plus offsetY; subtracting
        // both heights puts the popup's bottom at the anchor's top.
        int offsetY = -anchor.getHeight() - getHeight();
        showAsDropDown(anchor, offsetX, offsetY);
        mTextView.startAnimation(createAnimation());
    }

    private Animation createAnimation() {
        AnimationSet set = new AnimationSet(true);
        // Moves from FROM_Y_DELTA dp to TO_Y_DELTA dp above the text's laid-out place;
        // AnimationSet(true) gives both parts one shared interpolator.
        TranslateAnimation translate = new TranslateAnimation(0, 0, -dp(FROM_Y_DELTA), -dp(TO_Y_DELTA));
        AlphaAnimation alpha = new AlphaAnimation(FROM_ALPHA, TO_ALPHA);
        set.addAnimation(translate);
        set.addAnimation(alpha);
        set.setDuration(DURATION);
        // Fill-after holds the faded end state until the posted dismiss runs.
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dismiss is posted rather than done inside the callback, so it runs after the
                // current animation pass. The isShowing check covers a popup that a newer show has
                // already dismissed.
                mTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return set;
    }
}
