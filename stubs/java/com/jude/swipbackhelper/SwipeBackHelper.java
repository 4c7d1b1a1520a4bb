/* Stand-in for SwipeBackHelper's SwipeBackHelper (library not served by the registries): the members this app calls, written from its callers. */
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one swipe-back page (its settings) per live activity. The stand-in leaves the window as
 * it is: there is no edge-swipe gesture, so screens close only the usual ways.
 */
public class SwipeBackHelper {
    private static final Map<Activity, SwipeBackPage> pages = new HashMap<>();

    public static void onCreate(Activity activity) {
        pages.put(activity, new SwipeBackPage());
    }

    public static SwipeBackPage getCurrentPage(Activity activity) {
        SwipeBackPage page = pages.get(activity);
        if (page == null) {
            page = new SwipeBackPage();
            pages.put(activity, page);
        }
        return page;
    }

    public static void onPostCreate(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
        pages.remove(activity);
    }
}
