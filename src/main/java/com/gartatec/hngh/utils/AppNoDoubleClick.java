/*
 * Click listener base class that forwards a click to onAppViewClick only if at least
 * MIN_CLICK_DELAY_TIME milliseconds have passed since the last forwarded click.
 */
package com.gartatec.hngh.utils;

import android.view.View;

/**
 * 防重复点击：两次点击间隔小于 MIN_CLICK_DELAY_TIME 时忽略后一次
 */
public abstract class AppNoDoubleClick implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onAppViewClick(v);
        }
    }

    public abstract void onAppViewClick(View v);
}
