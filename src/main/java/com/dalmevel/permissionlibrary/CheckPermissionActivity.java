/*
 * Runs a runtime permission request for PermissionManager. It reads the permission names from the
 * launching intent and asks the system only for those still outstanding. It then reports the
 * outcome through the singleton's callback and finishes itself. The callback gets onOpenPermission
 * when nothing remains denied and unAuthorizedPermission otherwise, so the listener must be set on
 * PermissionManager before this activity starts.
 */
package com.dalmevel.permissionlibrary;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CheckPermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The extra is the String[] that PermissionManager.startCheck stores under the same key;
        // it is null when the activity is started some other way.
        String[] permissions = intent.getStringArrayExtra(PermissionManager.needCheckPermissionKey);
        startCheckPermission(permissions);
    }

    private void startCheckPermission(String[] permissions) {
        // A missing or empty list is reported as unauthorized with a null list, not as success.
        if (permissions == null || permissions.length == 0) {
            PermissionManager.getInstance().getOnPermissionCallback().unAuthorizedPermission(null);
            finish();
            return;
        }
        List<String> deniedPermissions = CheckPermissionUtils.findDeniedPermissions(CheckPermissionActivity.this, permissions);
        if (deniedPermissions.size() > 0) {//拒绝过了某个或全部权限
            String[] array = deniedPermissions.toArray(new String[deniedPermissions.size()]);
            // requestPermissions exists only from API 23 (M).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The answer arrives in onRequestPermissionsResult, which sends the callback and
                // finishes.
                requestPermissions(array, PermissionManager.OpenRequestCode);
            }
        } else {//已经全部开启
            PermissionManager.getInstance().getOnPermissionCallback().onOpenPermission();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (String permission : permissions) {
            Log.e("onRequestPermissionsResult", "permission:" + permission);
        }
        for (int result : grantResults) {
            Log.e("onRequestPermissionsResult", "result:" + result);
        }
        List<String> deniedPermissions = new ArrayList<>();
        if (grantResults.length == 0) {
            deniedPermissions.addAll(CheckPermissionUtils.findDeniedPermissions(CheckPermissionActivity.this,
                    getIntent().getStringArrayExtra(PermissionManager.needCheckPermissionKey)));
        }
        // Results line up with permissions by index: permissions {CAMERA, RECORD_AUDIO} with
        // results {GRANTED, DENIED} add only RECORD_AUDIO to the list.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        // Any denied permission reports unAuthorizedPermission; an empty result array reports the
        // requested permissions that are still denied.
        if (!deniedPermissions.isEmpty()) {
            //是否有开启
            PermissionManager.getInstance().getOnPermissionCallback().unAuthorizedPermission(deniedPermissions);
        } else {
            PermissionManager.getInstance().getOnPermissionCallback().onOpenPermission();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        /**
         * 除去动画效果
         */
        super.onBackPressed();
        // Passing 0, 0 drops the exit animation when the user backs out, matching the start in
        // PermissionManager.startCheck.
        overridePendingTransition(0, 0);
    }
}
