package com.gartatec.hngh.view.handygridview.listener;

import android.view.View;

/**
 * Called with the item view and its position when captured and released.
 */
public interface OnItemCapturedListener {
    void onItemCaptured(View view, int position);

    void onItemReleased(View view, int position);
}
