/*
 * Contract for a touch gesture detector that reports drags, flings and scales to an
 * OnGestureListener.
 */
package com.gartatec.hngh.previewImage.photoview.gestures;

import android.view.MotionEvent;

public interface MyGestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

}
