/*
 * Extends GridView with drag-to-reorder. Capture snapshots the touched cell into a bitmap, hides
 * that cell and draws the bitmap under the finger, using the scale the capture listener gave the
 * cell. While dragging, each move finds the cell under the finger. Entering a non-fixed cell
 * reports the move, re-points draggingPosition to that cell and refreshes the adapter, so the
 * hidden slot follows the finger. Near the top or bottom edge the ScrollRunner scrolls through
 * onMove. draggingPosition is INVALID_POSITION when no drag runs; release restores that on up,
 * cancel or a switch to NONE.
 */
package com.gartatec.hngh.view.handygridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.gartatec.hngh.view.handygridview.listener.IDrawer;
import com.gartatec.hngh.view.handygridview.listener.OnItemCapturedListener;
import com.gartatec.hngh.view.handygridview.scrollrunner.ICarrier;
import com.gartatec.hngh.view.handygridview.scrollrunner.OnItemMovedListener;
import com.gartatec.hngh.view.handygridview.scrollrunner.ScrollRunner;

/**
 * GridView whose items can be dragged to new places. In TOUCH mode a drag starts as soon as the
 * finger moves; in LONG_PRESS mode it starts from a long press the item-long-click listener
 * accepts; NONE turns dragging off. The adapter, when it is an OnItemMovedListener, is told of
 * every move and which positions are fixed. Near the top or bottom edge the grid scrolls on its
 * own at the scroll speed (pixels per second).
 */
public class HandyGridView extends GridView implements ICarrier {

    public enum MODE {
        LONG_PRESS, TOUCH, NONE
    }

    private MODE mode = MODE.LONG_PRESS;
    private boolean autoOptimize = true;
    /**
     * Pixels per second of edge scrolling; autoScrollIfNeeded turns it into a duration for
     * scrolling one view height.
     */
    private int scrollSpeed = 750;
    private OnItemMovedListener itemMovedListener;
    private OnItemCapturedListener itemCapturedListener;
    private OnTabUpdateListener onTabUpdateListener;
    private IDrawer drawer;
    private boolean drawAboveChildren;

    private final int touchSlop;
    private final ScrollRunner scrollRunner;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Adapter position under the initial touch, or INVALID_POSITION when the touch began outside
     * any item.
     */
    private int downPosition = INVALID_POSITION;
    private float downX, downY, lastX, lastY;
    private int draggingPosition = INVALID_POSITION;
    private Bitmap dragBitmap;
    /**
     * Scale read from the cell after the capture listener ran, applied to the floating bitmap
     * around its center.
     */
    private float dragScaleX = 1f, dragScaleY = 1f;
    /**
     * The finger's place inside the captured cell, kept so the floating bitmap stays where it was
     * grabbed instead of jumping to the finger.
     */
    private float offsetX, offsetY;

    public HandyGridView(Context context) {
        this(context, null);
    }

    public HandyGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public HandyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The runner calls back this view's onMove for each scroll step and onDone at the end.
        scrollRunner = new ScrollRunner(this);
    }

    public void setMode(MODE mode) {
        this.mode = mode;
        if (mode == MODE.NONE) {
            // Any drag in progress ends right away.
            release();
        }
    }

    public boolean isTouchMode() {
        return mode == MODE.TOUCH;
    }

    public boolean isNoneMode() {
        return mode == MODE.NONE;
    }

    /**
     * true: the grid measures all its rows, for use inside a scrolling parent.
     */
    public void setAutoOptimize(boolean autoOptimize) {
        this.autoOptimize = autoOptimize;
        // A relayout lets onMeasure apply the new height rule.
        requestLayout();
    }

    public void setScrollSpeed(int scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }

    public void setOnItemCapturedListener(OnItemCapturedListener listener) {
        this.itemCapturedListener = listener;
    }

    public void setOnTabUpdateListener(OnTabUpdateListener listener) {
        this.onTabUpdateListener = listener;
    }

    public void setDrawer(IDrawer drawer, boolean drawAboveChildren) {
        this.drawer = drawer;
        this.drawAboveChildren = drawAboveChildren;
        invalidate();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // For other adapters no moves are reported, and isFixed returns false for every position.
        itemMovedListener = adapter instanceof OnItemMovedListener ? (OnItemMovedListener) adapter : null;
        if (onTabUpdateListener != null) {
            onTabUpdateListener.onSetNewData();
        }
    }

    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        // The wrapper starts a drag only when the caller's listener returns true, the mode is not
        // NONE and the item is not fixed; a null listener leaves long presses with no capture at
        // all.
        super.setOnItemLongClickListener(listener == null ? null : new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean handled = listener.onItemLongClick(parent, view, position, id);
                if (handled && !isNoneMode() && !isFixed(position)) {
                    capture(position);
                }
                return handled;
            }
        });
    }

    private boolean isFixed(int position) {
        return itemMovedListener != null && itemMovedListener.isFixed(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (autoOptimize) {
            // An AT_MOST spec with a very large size lets GridView measure every row instead of
            // fitting the parent; shifting right by 2 keeps the size within MeasureSpec's 30-bit
            // size field.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                // The down cell is remembered for a later touch-mode capture, and lastX/lastY seed
                // the bitmap offset if capture happens before any move.
                downPosition = pointToPosition((int) downX, (int) downY);
                break;
            case MotionEvent.ACTION_MOVE:
                lastX = ev.getX();
                lastY = ev.getY();
                // With a touch slop of 24px, a move of (18, 18) is about 25.5px away, enough to
                // capture.
                if (draggingPosition == INVALID_POSITION && isTouchMode() && downPosition != INVALID_POSITION
                        && !isFixed(downPosition)
                        && Math.hypot(lastX - downX, lastY - downY) > touchSlop) {
                    capture(downPosition);
                }
                break;
            default:
                break;
        }
        // Once dragging, the grid takes the rest of the gesture from its children, and
        // onTouchEvent handles it.
        return draggingPosition != INVALID_POSITION || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (draggingPosition == INVALID_POSITION) {
            // Without a touch target later moves come straight here, so a drag may start here too.
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isTouchMode() && downPosition != INVALID_POSITION
                    && !isFixed(downPosition)
                    && Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
                lastX = ev.getX();
                lastY = ev.getY();
                capture(downPosition);
            }
            // Capture can fail when the cell is not laid out; the grid then acts as a plain
            // GridView.
            if (draggingPosition == INVALID_POSITION) {
                return super.onTouchEvent(ev);
            }
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                lastX = ev.getX();
                lastY = ev.getY();
                // The cell swap runs first, then the edge-scroll decision, then the redraw of the
                // floating bitmap at the new finger point.
                moveIfNeeded();
                autoScrollIfNeeded();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
            default:
                break;
        }
        // Every event of a drag is consumed, so GridView's own scrolling and item clicks stay off
        // until release.
        return true;
    }

    private void capture(int position) {
        View child = getChildAt(position - getFirstVisiblePosition());
        // Only a visible, laid-out cell can be snapshotted; otherwise no drag starts and
        // draggingPosition stays invalid.
        if (child == null || child.getWidth() == 0 || child.getHeight() == 0) {
            return;
        }
        // Stops parents such as scroll views from taking over the gesture while an item is
        // dragged.
        getParent().requestDisallowInterceptTouchEvent(true);
        draggingPosition = position;
        dragBitmap = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
        // The snapshot is drawn before the listener runs, and draw() leaves out the view's own
        // scale, which is why the scale is copied over separately below.
        child.draw(new Canvas(dragBitmap));
        offsetX = lastX - child.getLeft();
        offsetY = lastY - child.getTop();
        if (itemCapturedListener != null) {
            itemCapturedListener.onItemCaptured(child, position);
        }
        // The look the listener gives the captured item goes to its floating copy: the cell's view
        // is rebound to other items while the drag moves on.
        dragScaleX = child.getScaleX();
        dragScaleY = child.getScaleY();
        child.setScaleX(1f);
        child.setScaleY(1f);
        invalidate();
    }

    private void release() {
        scrollRunner.cancel();
        if (draggingPosition == INVALID_POSITION) {
            return;
        }
        // draggingPosition is cleared before the release callback, so drawChild draws this cell
        // again on the next pass.
        int position = draggingPosition;
        draggingPosition = INVALID_POSITION;
        // The item may have scrolled off screen; then there is no view, and the release callback
        // is skipped.
        View view = getChildAt(position - getFirstVisiblePosition());
        if (itemCapturedListener != null && view != null) {
            itemCapturedListener.onItemReleased(view, position);
        }
        dragBitmap = null;
        getParent().requestDisallowInterceptTouchEvent(false);
        invalidate();
    }

    private void moveIfNeeded() {
        int target = pointToPosition((int) lastX, (int) lastY);
        // No swap happens over a gap between items, over the cell already held, or onto a fixed
        // position.
        if (target == INVALID_POSITION || target == draggingPosition || isFixed(target)) {
            return;
        }
        if (itemMovedListener != null) {
            itemMovedListener.onItemMoved(draggingPosition, target);
        }
        draggingPosition = target;
        // Rebinding the cells to the adapter's current order moves the hidden slot to the new
        // position.
        if (getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        }
    }

    private void autoScrollIfNeeded() {
        // The edge band is half the dragged item's height, e.g. a 200px item gives 100px bands at
        // the top and bottom.
        int edge = dragBitmap == null ? 0 : dragBitmap.getHeight() / 2;
        int distance = getHeight();
        // Scrolling a full view height at scrollSpeed: a 1500px view at 750 px/s takes 2000ms.
        // Both max() calls keep the duration positive and avoid dividing by zero.
        int duration = Math.max(1, distance * 1000 / Math.max(1, scrollSpeed));
        if (lastY < edge && canScrollVertically(-1)) {
            // A running scroll is not restarted, so holding the finger in the band keeps a single
            // continuous scroll.
            if (!scrollRunner.isRunning()) {
                scrollRunner.start(0, -distance, duration);
            }
        } else if (lastY > getHeight() - edge && canScrollVertically(1)) {
            if (!scrollRunner.isRunning()) {
                scrollRunner.start(0, distance, duration);
            }
        } else {
            scrollRunner.cancel();
        }
    }

    @Override
    public void onMove(int dx, int dy, int toX, int toY) {
        // A scroll step that arrives after release stops the runner without moving anything.
        if (draggingPosition == INVALID_POSITION) {
            scrollRunner.cancel();
            return;
        }
        // After scrolling by the runner's step, the finger may be over a different cell, so the
        // swap check runs again.
        scrollListBy(dy);
        moveIfNeeded();
        invalidate();
    }

    @Override
    public void onDone() {
        invalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The dragged item is drawn under the finger instead of in its cell.
        if (draggingPosition != INVALID_POSITION && getPositionForView(child) == draggingPosition) {
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The drawer paints under or over the cells as setDrawer chose; the floating item is drawn
        // after both, so it is always on top.
        if (drawer != null && !drawAboveChildren) {
            runDrawer(canvas);
        }
        super.dispatchDraw(canvas);
        if (drawer != null && drawAboveChildren) {
            runDrawer(canvas);
        }
        if (draggingPosition != INVALID_POSITION && dragBitmap != null) {
            canvas.save();
            canvas.translate(lastX - offsetX, lastY - offsetY);
            // The scale is applied around the bitmap's center.
            canvas.scale(dragScaleX, dragScaleY, dragBitmap.getWidth() / 2f, dragBitmap.getHeight() / 2f);
            canvas.drawBitmap(dragBitmap, 0, 0, bitmapPaint);
            canvas.restore();
        }
    }

    private void runDrawer(Canvas canvas) {
        // save and restoreToCount undo any transform or clip the drawer leaves, however many saves
        // it adds itself.
        int count = canvas.save();
        drawer.onDraw(canvas, (int) lastX, (int) lastY);
        canvas.restoreToCount(count);
    }

    public interface OnTabUpdateListener {
        void onSetNewData();
    }
}
