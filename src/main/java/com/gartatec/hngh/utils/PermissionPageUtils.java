/*
 * Opens this app's system details page for a result and falls back to the general Settings screen
 * if that launch throws.
 */
package com.gartatec.hngh.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 跳转到本应用的权限设置页（应用详情页），打不开时进入系统设置
 */
public class PermissionPageUtils {

    public static void jumpToPermissionPage(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // Either way the result comes back to onActivityResult under the same requestCode.
            activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), requestCode);
        }
    }
}
