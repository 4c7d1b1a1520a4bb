package com.gartatec.hngh.view.handygridview.scrollrunner;

import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * Runs a scroll on its carrier frame by frame: each step reports the distance moved since the
 * last one through onMove, and onDone when the scroll ends or is cancelled.
 */
public class ScrollRunner implements Runnable {

    private final ICarrier carrier;
    private final Scroller scroller;
    private int lastX;
    private int lastY;

    public ScrollRunner(ICarrier carrier) {
        this.carrier = carrier;
        this.scroller = new Scroller(carrier.getContext(), new LinearInterpolator());
    }

    public void start(int dx, int dy, int duration) {
        carrier.removeCallbacks(this);
        lastX = 0;
        lastY = 0;
        scroller.startScroll(0, 0, dx, dy, duration);
        carrier.post(this);
    }

    public boolean isRunning() {
        return !scroller.isFinished();
    }

    public void cancel() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            carrier.removeCallbacks(this);
            carrier.onDone();
        }
    }

    @Override
    public void run() {
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            carrier.onMove(x - lastX, y - lastY, x, y);
            lastX = x;
            lastY = y;
            carrier.post(this);
        } else {
            carrier.onDone();
        }
    }
}
