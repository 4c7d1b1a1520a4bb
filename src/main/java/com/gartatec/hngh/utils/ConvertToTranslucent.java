/*
 * Makes an activity's window translucent so the page underneath shows while the activity is swiped
 * back. On Android R and later it calls the public setTranslucent. Older versions get the hidden
 * listener type by its simple name and call the private convertToTranslucent through reflection
 * with null arguments. Any failure is only logged.
 */
package com.gartatec.hngh.utils;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * 把页面窗口转为半透明，右滑返回时能看到下面的页面
 */
public class ConvertToTranslucent {

    private static final String TAG = "ConvertToTranslucent";

    public static void convertActivityToTranslucent(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity.setTranslucent(true);
                return;
            }
            Class<?> listenerClass = null;
            for (Class<?> clazz : Activity.class.getDeclaredClasses()) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    listenerClass = clazz;
                }
            }
            // From Lollipop on, the hidden method also takes an ActivityOptions argument, so the
            // two-parameter form is looked up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Method method = Activity.class.getDeclaredMethod("convertToTranslucent", listenerClass, ActivityOptions.class);
                method.setAccessible(true);
                method.invoke(activity, null, null);
            } else {
                Method method = Activity.class.getDeclaredMethod("convertToTranslucent", listenerClass);
                method.setAccessible(true);
                method.invoke(activity, new Object[]{null});
            }
        } catch (Throwable t) {
            MyLog.i(TAG, "convertActivityToTranslucent: " + t.getMessage());
        }
    }
}
