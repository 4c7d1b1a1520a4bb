/*
 * Keeps at most one floating view on screen. show first detaches any current view, then adds the
 * new view to the given parent, and hide removes the view from whatever parent holds it.
 */
package com.gartatec.hngh.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * 首页悬浮窗管理：打开其它页面时把悬浮窗收起
 */
public class FloatingWindowManager {

    private static final FloatingWindowManager instance = new FloatingWindowManager();
    private View floatingView;

    private FloatingWindowManager() {
    }

    public static FloatingWindowManager getInstance() {
        return instance;
    }

    /**
     * 把悬浮控件加到 parent 上显示
     */
    public void show(ViewGroup parent, View view) {
        hide();
        floatingView = view;
        parent.addView(view);
    }

    public void hide() {
        if (floatingView != null && floatingView.getParent() instanceof ViewGroup) {
            ((ViewGroup) floatingView.getParent()).removeView(floatingView);
        }
        floatingView = null;
    }
}
