/* Stand-in for UMeng's MobclickAgent (library not served by the registries): the members this app calls, written from its callers; no UMeng service behind it. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Page and event statistics go to the log only. */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Log.d(TAG, "event " + eventId + " " + map);
    }
}
