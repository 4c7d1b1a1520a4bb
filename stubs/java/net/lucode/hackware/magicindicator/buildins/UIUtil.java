/* Stand-in for MagicIndicator's UIUtil (library not served by the registries): the members this app calls, written from its callers. */
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public class UIUtil {

    public static int dip2px(Context context, double dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
