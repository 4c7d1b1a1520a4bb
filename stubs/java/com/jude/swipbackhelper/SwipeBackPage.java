/* Stand-in for SwipeBackHelper's SwipeBackPage (library not served by the registries): the members this app calls, written from its callers. */
package com.jude.swipbackhelper;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * The swipe-back settings of one activity. A drag must begin within {@code swipeEdge} dp of the left
 * side; released once the content has moved more than {@code sensitivity × width}, it finishes the
 * activity (a lower sensitivity needs a shorter drag), otherwise the content slides back. The scrim
 * colour is drawn behind the moved content. The relate settings are only kept: the stand-in does not
 * move the page below.
 */
public class SwipeBackPage {
    final Activity activity;
    boolean enable = true;
    int swipeEdge = 50;
    float sensitivity = 0.5f;
    int scrimColor = 0x99000000;
    boolean relateEnable;
    int relateOffset;

    SwipeBackPage(Activity activity) {
        this.activity = activity;
    }

    /**
     * Moves the decor view's content child into a {@link SwipeBackLayout}, giving it the window's
     * background so that the window itself is clear behind a drag.
     */
    void attach() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        if (background != 0) {
            content.setBackgroundResource(background);
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        decor.removeView(content);
        decor.addView(new SwipeBackLayout(this, content), 0);
    }

    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public SwipeBackPage setSwipeEdge(int swipeEdge) {
        this.swipeEdge = swipeEdge;
        return this;
    }

    public SwipeBackPage setSwipeSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
        return this;
    }

    public SwipeBackPage setScrimColor(int color) {
        this.scrimColor = color;
        return this;
    }

    public SwipeBackPage setSwipeRelateEnable(boolean enable) {
        this.relateEnable = enable;
        return this;
    }

    public SwipeBackPage setSwipeRelateOffset(int offset) {
        this.relateOffset = offset;
        return this;
    }
}
