/*
 * Builds the list of permissions still worth requesting. A name is kept, in input order, when it
 * is not granted or when the system says a rationale should be shown for it. An empty array yields
 * an empty list.
 */
package com.dalmevel.permissionlibrary;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class CheckPermissionUtils {

    /**
     * 找出需要申请的权限
     */
    public static List<String> findDeniedPermissions(Activity activity, String[] permission) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String value : permission) {
            if (ContextCompat.checkSelfPermission(activity, value) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, value)) {
                deniedPermissions.add(value);
            }
        }
        return deniedPermissions;
    }
}
