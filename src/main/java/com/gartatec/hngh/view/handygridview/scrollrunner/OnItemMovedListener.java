package com.gartatec.hngh.view.handygridview.scrollrunner;

/**
 * Reports a move from oldPosition to newPosition, and asks whether a position is fixed.
 */
public interface OnItemMovedListener {
    void onItemMoved(int oldPosition, int newPosition);

    boolean isFixed(int position);
}
