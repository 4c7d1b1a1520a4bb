/* Stand-in for JPush's JPushInterface (library not served by the registries): the members this app calls, written from its callers; no push service behind it. */
package cn.jpush.android.api;

import android.content.Context;

/** Without the push service the device never registers, so its id stays empty. */
public class JPushInterface {

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void resumePush(Context context) {
    }

    public static void stopPush(Context context) {
    }
}
