/*
 * Collects brand, model, OS release and app version into a fresh map and hands events carrying
 * such maps to Umeng's MobclickAgent.
 */
package com.gartatec.hngh.utils;

import android.content.Context;
import android.os.Build;

import com.gartatec.hngh.App;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟事件统计：事件附带手机与应用的信息
 */
public class MobleInfo {

    /**
     * 手机型号、系统版本、应用版本
     */
    public static Map<String, Object> getInstallMap(Context context) {
        // A new map on each call, so callers may add their own keys; the context argument is not
        // used.
        Map<String, Object> map = new HashMap<>();
        map.put("brand", Build.BRAND);
        map.put("model", Build.MODEL);
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("app_version", App.getInstance().getVersionName());
        return map;
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        MobclickAgent.onEventObject(context, eventId, map);
    }
}
