/*
 * Keeps one eagerly created holder for the current Activity, which ScreenManager reads to reach a
 * window.
 */
package com.gartatec.hngh.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 记录当前处于前台的 Activity（App 在 onActivityResumed 时设置）
 */
public class MyActivityManager {

    private static final MyActivityManager instance = new MyActivityManager();
    /**
     * Weak, so a destroyed Activity can still be collected; getCurrentActivity then returns null,
     * as it does before any set.
     */
    private WeakReference<Activity> currentActivity;

    private MyActivityManager() {
    }

    public static MyActivityManager getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }
}
