/* Stand-in for UMeng's UMConfigure (library not served by the registries): the members this app calls, written from its callers; no UMeng service behind it. */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    /** Nothing to set up without the UMeng service. */
    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
