/*
 * Process-wide entry point for permission checks. A lazily created singleton holds one result
 * callback, and startCheckPermission launches CheckPermissionActivity with the permission names in
 * an intent extra. That activity later reads the callback back through getOnPermissionCallback.
 * Because only one callback is stored, a later check replaces the listener of an earlier one.
 */
package com.dalmevel.permissionlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class PermissionManager {

    public static final int OpenRequestCode = 0x99999;

    /**
     * Intent extra key shared with CheckPermissionActivity, which reads the array back under it.
     */
    public static final String needCheckPermissionKey = "needCheckPermissionKey";

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PermissionManager singleton;

    private OnPermissionCallback onPermissionCallback;

    public interface OnPermissionCallback {
        void onOpenPermission();

        void unAuthorizedPermission(List<String> permissions);
    }


    private PermissionManager() {

    }

    public static PermissionManager getInstance() {
        if (singleton == null) {
            synchronized (PermissionManager.class) {
                if (singleton == null) {
                    singleton = new PermissionManager();
                }
            }
        }
        return singleton;
    }

    /**
     * Returns this so it can be chained with the two-argument startCheckPermission, which keeps
     * whatever callback was set here.
     */
    public PermissionManager addPermissionCallback(OnPermissionCallback callbackListener) {
        this.onPermissionCallback = callbackListener;
        return this;
    }

    public void startCheckPermission(Context context, String[] needCheckPermissions) {
        // A null context or null array does nothing and sends no callback.
        if (context != null && needCheckPermissions != null) {
            startCheck(context, needCheckPermissions);
        }
    }

    /**
     * 启动检测
     *
     * @param callbackListener 权限回调
     * @param needCheckPermissions 需要权限
     */
    public void startCheckPermission(Context context, String[] needCheckPermissions, OnPermissionCallback callbackListener) {
        // Any null argument skips the check and leaves the earlier callback in place.
        if (context != null && needCheckPermissions != null && callbackListener != null) {
            this.onPermissionCallback = callbackListener;
            startCheck(context, needCheckPermissions);
        }
    }

    private void startCheck(Context context, String[] permissions){
        Intent intent = new Intent(context, CheckPermissionActivity.class);
        intent.putExtra(PermissionManager.needCheckPermissionKey, permissions);
        // context must be an Activity, since the cast for overridePendingTransition fails
        // otherwise; 0, 0 removes the enter transition.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0,0);
    }

    public OnPermissionCallback getOnPermissionCallback() {
        // Falls back to a do-nothing callback so the activity can always call it. That placeholder
        // stays stored until addPermissionCallback or the three-argument start replaces it.
        if(onPermissionCallback==null){
            onPermissionCallback = new OnPermissionCallback() {
                @Override
                public void onOpenPermission() {

                }

                @Override
                public void unAuthorizedPermission(List<String> permissions) {

                }
            };
        }
        return onPermissionCallback;
    }
}
