/*
 * Resizes a full-screen page's content so inputs stay above the soft keyboard. A global-layout
 * listener on the first child of android.R.id.content compares the visible window bottom with the
 * root height, then sets that child's height to the visible part or back to MATCH_PARENT.
 * assistActivity must run after setContentView, because it reads that child and casts its
 * FrameLayout params.
 */
package com.gartatec.hngh.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏（透明状态栏）页面里 adjustResize 不起作用：键盘弹出时按可见区域调整内容高度，
 * 让网页中的输入框不被键盘挡住
 */
public class SoftKeyboardFixerForFullscreen {

    private final View childOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    /**
     * 0 at first, so the first layout pass always sets a height.
     */
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new SoftKeyboardFixerForFullscreen(activity);
    }

    private SoftKeyboardFixerForFullscreen(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        frameLayoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A gap of more than a quarter of the root height counts as the keyboard: root 2000
            // with visible bottom 1200 gives 800 > 500, so height 1200; a bottom of 1950 gives 50,
            // so MATCH_PARENT.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // 键盘弹出
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            childOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }
}
