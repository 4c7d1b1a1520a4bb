package com.gartatec.hngh.view.good;

/**
 * Defaults for this view. TEXT_COLOR is an ARGB int, here opaque black.
 */
public interface IGoodView {
    String TEXT = "";
    int TEXT_COLOR = 0xFF000000;
    int TEXT_SIZE = 16;
    int DURATION = 800;
    float FROM_ALPHA = 1.0f;
    float TO_ALPHA = 0.0f;
    int FROM_Y_DELTA = 0;
    int TO_Y_DELTA = 60;
    int DISTANCE = 60;
}
