/*
 * Makes the status bar transparent with content drawn under it, can push one view down by the bar
 * height, and switches the bar text between dark and light. Both flag methods add to the decor
 * view's current flags rather than replacing them, so they can be called in either order.
 */
package com.gartatec.hngh.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具：透明状态栏（内容延伸到状态栏下）与状态栏文字深浅
 */
public class StatusBarUtil {

    /**
     * Tag key that marks a view which has already received the offset.
     */
    private static final int TAG_KEY_OFFSET = -123;

    /**
     * 透明状态栏；needOffsetView 不为空时给它加上状态栏高度的上边距
     */
    public static void setTransparentForImageView(Activity activity, View needOffsetView) {
        setTransparent(activity);
        addOffset(activity, needOffsetView);
    }

    /**
     * 页面内含 Fragment 时使用：透明状态栏，由各 Fragment 自己处理顶部
     */
    public static void setTransparentForImageViewInFragment(Activity activity, View needOffsetView) {
        // Behaves exactly like setTransparentForImageView, including the offset of a non-null
        // view.
        setTransparentForImageView(activity, needOffsetView);
    }

    /**
     * @param isDark true 状态栏文字深色（浅色页面），false 浅色文字
     */
    public static void setStatusBarMode(Activity activity, boolean isDark) {
        // The light-status-bar flag needs API 23; below that the call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (isDark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    private static void setTransparent(Activity activity) {
        // Before API 21 the bar can only be made translucent, not fully transparent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return;
        }
        Window window = activity.getWindow();
        // A translucent status bar would override the bar colour, so that flag is cleared before
        // the colour is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        // LAYOUT_FULLSCREEN lets content start under the bar, and LAYOUT_STABLE keeps the insets
        // fixed as bars show or hide.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private static void addOffset(Activity activity, View needOffsetView) {
        if (needOffsetView == null) {
            return;
        }
        // 只加一次
        if (Boolean.TRUE.equals(needOffsetView.getTag(TAG_KEY_OFFSET))) {
            return;
        }
        ViewGroup.LayoutParams params = needOffsetView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin += getStatusBarHeight(activity);
            needOffsetView.setLayoutParams(params);
        }
        // Tagged so a repeated call adds nothing: a 24px bar applied twice would otherwise give a
        // 48px margin.
        needOffsetView.setTag(TAG_KEY_OFFSET, true);
    }

    private static int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform exposes no status_bar_height dimension.
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
