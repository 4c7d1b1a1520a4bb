/*
 * Gates all four logging methods on one public static switch, isDebug, which any code may change
 * at run time.
 */
package com.gartatec.hngh.utils;

import android.util.Log;

/**
 * 日志工具：统一经过这里输出，isDebug 为 false 时不输出。
 */
public class MyLog {

    public static boolean isDebug = true;

    public static void i(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null message into "null", since android.util.Log throws on a
            // null message.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * 输出任意值（数字、布尔值、对象）
     */
    public static void showLog(String tag, Object msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
