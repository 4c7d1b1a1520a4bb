package com.gartatec.hngh.view.handygridview.scrollrunner;

import android.content.Context;

/**
 * Host that gets each onMove step and onDone, and runs posted runnables.
 */
public interface ICarrier {
    Context getContext();
    void onMove(int dx, int dy, int toX, int toY);
    void onDone();
    boolean post(Runnable runnable);
    boolean removeCallbacks(Runnable runnable);
}
