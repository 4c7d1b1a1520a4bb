/* Stand-in for SwipeBackHelper's SwipeBackHelper (library not served by the registries): the members this app calls, written from its callers. */
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one swipe-back page per live activity. {@link #onPostCreate} puts the activity's content in a
 * {@link SwipeBackLayout}: while the page is enabled, a drag that begins within the page's edge from the
 * left side moves the content with the finger and, released far enough (see {@link SwipeBackPage}),
 * finishes the activity.
 */
public class SwipeBackHelper {
    private static final Map<Activity, SwipeBackPage> pages = new HashMap<>();

    public static void onCreate(Activity activity) {
        pages.put(activity, new SwipeBackPage(activity));
    }

    public static SwipeBackPage getCurrentPage(Activity activity) {
        SwipeBackPage page = pages.get(activity);
        if (page == null) {
            page = new SwipeBackPage(activity);
            pages.put(activity, page);
        }
        return page;
    }

    public static void onPostCreate(Activity activity) {
        getCurrentPage(activity).attach();
    }

    public static void onDestroy(Activity activity) {
        pages.remove(activity);
    }
}
