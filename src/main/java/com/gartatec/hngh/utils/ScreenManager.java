/*
 * Reads and writes the system-wide brightness mode through Settings.System and sets brightness for
 * the window of the Activity held by MyActivityManager.
 */
package com.gartatec.hngh.utils;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

import com.gartatec.hngh.App;

/**
 * 屏幕亮度：系统亮度模式（0 手动，1 自动）与当前页面亮度
 */
public class ScreenManager {

    private static final String TAG = "ScreenManager";

    public static int getScreenMode() {
        try {
            return Settings.System.getInt(App.getInstance().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
            // A missing setting is reported as 0, manual mode.
            return 0;
        }
    }

    /**
     * 修改系统亮度模式，需要写系统设置的权限，没有时只记日志
     */
    public static void setScreenMode(int mode) {
        try {
            Settings.System.putInt(App.getInstance().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        } catch (Exception e) {
            // Failures, such as the SecurityException thrown without the write-settings
            // permission, are only logged and leave the mode unchanged.
            MyLog.i(TAG, "setScreenMode: " + e.getMessage());
        }
    }

    /**
     * 设置当前页面的亮度，0~1
     */
    public static void setScreenBrightness(float brightness) {
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Changes only this window, not the system setting; a negative value such as -1 hands
        // control back to the system brightness.
        params.screenBrightness = brightness;
        activity.getWindow().setAttributes(params);
    }
}
