/*
 * Turns single taps on RecyclerView rows into onSimpleItemClick calls. Every touch seen in
 * onInterceptTouchEvent is fed to a GestureDetector bound to the current RecyclerView. On a tap,
 * it finds the child under the finger and converts that child's adapter position into an index
 * into the adapter's data. It never claims events, so scrolling and the rows' own touch handling
 * go on as usual.
 */
package com.gartatec.hngh.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.gartatec.hngh.base.BaseQuickAdapter;

/**
 * Row taps on a RecyclerView (added with addOnItemTouchListener) whose adapter is the project's
 * BaseQuickAdapter. The position counts data rows only, headers left out.
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView recyclerView;
    private GestureDetector gestureDetector;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector is rebuilt only when a different RecyclerView delivers the event, so one
        // listener instance can follow a move to another list.
        if (recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
                    if (child != null && recyclerView.getAdapter() instanceof BaseQuickAdapter) {
                        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
                        // With one header, the child at adapter position 2 becomes data index 1.
                        int position = recyclerView.getChildAdapterPosition(child) - adapter.getHeaderLayoutCount();
                        // Taps on headers, on footers or on a child without a bound position fall
                        // outside the data range and are dropped.
                        if (position >= 0 && position < adapter.getData().size()) {
                            onSimpleItemClick(adapter, child, position);
                        }
                    }
                    return false;
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        // Returning false leaves every event, including scrolls, to the RecyclerView and its
        // children.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);
}
