/*
 * Debug logging switched by the public isDebug flag; a null message logs as "null".
 */
package com.sh.tjl.testreader.utils;

import android.util.Log;

/**
 * 阅读模块的日志工具
 */
public class LogUtils {

    public static boolean isDebug = true;

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
