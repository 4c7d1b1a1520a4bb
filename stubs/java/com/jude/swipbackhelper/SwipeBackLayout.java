/* Stand-in for SwipeBackHelper's SwipeBackLayout (library not served by the registries): the gesture behind the members this app calls. */
package com.jude.swipbackhelper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds an activity's content. While its page is enabled, a touch that goes down within the page's
 * edge of the left side and then moves right (past the touch slop, more across than down) is taken
 * from the children: the content follows the finger, and on release it either finishes the activity
 * (moved more than sensitivity × width) or slides back. The scrim is drawn in the uncovered strip,
 * fading as the content moves away.
 */
final class SwipeBackLayout extends FrameLayout {
    private final SwipeBackPage page;
    private final View content;
    private final int touchSlop;
    private boolean tracking;
    private boolean dragging;
    private float downX;
    private float downY;

    SwipeBackLayout(SwipeBackPage page, View content) {
        super(page.activity);
        this.page = page;
        this.content = content;
        touchSlop = ViewConfiguration.get(page.activity).getScaledTouchSlop();
        setWillNotDraw(false);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (tracking && startsDrag(ev)) {
                    dragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch: keep it when it began at the edge, so the drag still comes here.
                down(ev);
                return tracking;
            case MotionEvent.ACTION_MOVE:
                if (tracking && !dragging && startsDrag(ev)) {
                    dragging = true;
                }
                if (dragging) {
                    moveTo(ev);
                }
                return tracking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean took = tracking;
                if (dragging) {
                    moveTo(ev);
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP
                            && content.getTranslationX() > page.sensitivity * getWidth());
                }
                tracking = false;
                dragging = false;
                return took;
            default:
                return tracking;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        float dx = content.getTranslationX();
        if (dx > 0 && getWidth() > 0) {
            int alpha = (int) (Color.alpha(page.scrimColor) * (1 - dx / getWidth()));
            canvas.save();
            canvas.clipRect(0, 0, dx, getHeight());
            canvas.drawColor((alpha << 24) | (page.scrimColor & 0x00ffffff));
            canvas.restore();
        }
        super.dispatchDraw(canvas);
    }

    private void down(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        float edge = page.swipeEdge * getResources().getDisplayMetrics().density;
        tracking = page.enable && downX <= edge;
    }

    private boolean startsDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    private void moveTo(MotionEvent ev) {
        content.setTranslationX(Math.max(0, ev.getX() - downX));
        invalidate();
    }

    private void release(boolean finish) {
        if (finish) {
            content.setTranslationX(getWidth());
            page.activity.finish();
            page.activity.overridePendingTransition(0, 0);
        } else {
            content.animate().translationX(0).setDuration(200)
                    .setUpdateListener(animation -> invalidate()).start();
        }
    }
}
