/* Stand-in for the contrarywind WheelView's WheelView (library not served by the registries): the members this app calls, written from its callers. */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * A vertical wheel of the adapter's items: five rows show, the middle one (between two lines) is
 * the selection. Dragging or flinging turns it; when it settles on another item the listener
 * hears its index.
 */
public class WheelView extends View {
    private static final int VISIBLE = 5;

    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private float itemHeight;
    private float offset;
    private float lastY;
    private boolean touching;
    private int selected;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(Math.min(selected, Math.max(0, count() - 1)));
        requestLayout();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    /** Size in pixels. */
    public void setTextSize(float size) {
        // The size is taken as pixels here, and zero or negative sizes are applied as well; the
        // library's WheelView multiplies the argument by the display density and ignores sizes
        // that are not positive.
        paint.setTextSize(size);
        itemHeight = size * 2.2f;
        offset = selected * itemHeight;
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        selected = index;
        offset = index * itemHeight;
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight * VISIBLE), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        float centerY = getHeight() / 2f;
        paint.setColor(0xFFD5D5D5);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        if (count == 0) {
            return;
        }
        int first = (int) Math.floor(offset / itemHeight) - VISIBLE / 2 - 1;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = first; i <= first + VISIBLE + 2; i++) {
            int index = cyclic ? ((i % count) + count) % count : i;
            if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight - offset;
            boolean center = Math.abs(y - centerY) < itemHeight / 2;
            paint.setColor(center ? 0xFF2A2A2A : 0xFFA8A8A8);
            String text = String.valueOf(adapter.getItem(index));
            canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    private float clamp(float value) {
        return cyclic ? value : Math.max(0, Math.min(value, (count() - 1) * itemHeight));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                touching = true;
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset = clamp(offset + lastY - event.getY());
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) -velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(offset - Math.round(offset / itemHeight) * itemHeight) < 1
                        && Math.abs(velocity) < 50) {
                    // a tap on a row above or below the middle turns to it
                    offset = clamp(offset + Math.round((event.getY() - getHeight() / 2f) / itemHeight) * itemHeight);
                    snap();
                } else {
                    int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                    int max = cyclic ? Integer.MAX_VALUE / 2 : (int) ((count() - 1) * itemHeight);
                    scroller.fling(0, (int) offset, 0, velocity, 0, 0, min, max);
                    postInvalidateOnAnimation();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = clamp(scroller.getCurrY());
            if (scroller.isFinished()) {
                snap();
            }
            postInvalidateOnAnimation();
        } else if (!touching && Math.abs(offset - Math.round(offset / itemHeight) * itemHeight) >= 1) {
            snap();
        }
    }

    /** Settles on the nearest item and reports it when it changed. */
    private void snap() {
        int count = count();
        if (count == 0) {
            return;
        }
        int position = Math.round(offset / itemHeight);
        float target = position * itemHeight;
        if (Math.abs(target - offset) >= 1) {
            scroller.startScroll(0, (int) offset, 0, (int) (target - offset), 200);
            postInvalidateOnAnimation();
            return;
        }
        offset = target;
        int index = ((position % count) + count) % count;
        invalidate();
        if (index != selected) {
            selected = index;
            if (listener != null) {
                // The listener hears the index at once here; the library's WheelView posts this
                // callback with a 200 ms delay after the wheel settles.
                listener.onItemSelected(index);
            }
        }
    }
}
