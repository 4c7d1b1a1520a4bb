package com.gartatec.hngh.view.handygridview.listener;

import android.graphics.Canvas;

/**
 * Callback that gets a canvas along with the current capture coordinates.
 */
public interface IDrawer {
    void onDraw(Canvas canvas, int captureX, int captureY);
}
