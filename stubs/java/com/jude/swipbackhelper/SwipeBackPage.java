/* Stand-in for SwipeBackHelper's SwipeBackPage (library not served by the registries): the members this app calls, written from its callers. */
package com.jude.swipbackhelper;

/** The swipe-back settings of one activity; the stand-in has no gesture for them to tune. */
public class SwipeBackPage {
    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        return this;
    }

    public SwipeBackPage setSwipeEdge(int swipeEdge) {
        return this;
    }

    public SwipeBackPage setSwipeSensitivity(float sensitivity) {
        return this;
    }

    public SwipeBackPage setScrimColor(int color) {
        return this;
    }

    public SwipeBackPage setSwipeRelateEnable(boolean enable) {
        return this;
    }

    public SwipeBackPage setSwipeRelateOffset(int offset) {
        return this;
    }
}
