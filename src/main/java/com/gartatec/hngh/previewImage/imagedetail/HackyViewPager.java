package com.gartatec.hngh.previewImage.imagedetail;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.gartatec.hngh.utils.MyLog;

/**
 * Pager for zoomable pages: a multi-touch gesture can leave ViewPager with a pointer index it no
 * longer knows, which makes it throw; such events are dropped instead.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            MyLog.e("HackyViewPager", "onInterceptTouchEvent: " + e.getMessage());
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            MyLog.e("HackyViewPager", "onTouchEvent: " + e.getMessage());
            return false;
        }
    }
}
