/*
 * Draws an optional corner icon over a TextView's normal content and handles taps near it. onDraw
 * and onTouchEvent both recompute the icon square from the current width: 14dp, inset 2dp from the
 * top-right corner. That way drawing and the touch area follow size changes. The view keeps a
 * press that starts in the icon area until up or cancel. It calls OnTagDeleteListener only when
 * the up also lands in the area. All other touches go to the normal TextView handling.
 */
package com.gartatec.hngh.view.handygridview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Channel tag with an icon in its top-right corner: a drawn "×" for deleting, or the given icon
 * (e.g. an add mark). A tap on the icon is reported to OnTagDeleteListener.
 */
public class TagView extends TextView {

    private boolean showIcon;
    private Drawable iconDrawable;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF iconRect = new RectF();
    private boolean iconPressed;
    private OnTagDeleteListener onTagDeleteListener;

    public TagView(Context context) {
        super(context);
        init();
    }

    /**
     * @param drawable background resource, 0 for none
     */
    public TagView(Context context, boolean showIcon, int drawable) {
        super(context);
        init();
        this.showIcon = showIcon;
        if (drawable != 0) {
            setBackgroundResource(drawable);
        }
    }

    public TagView(Context context, int iconRes) {
        super(context);
        init();
        if (iconRes != 0) {
            // A loaded drawable takes the place of the drawn circle and cross, and the icon is
            // shown from the start.
            iconDrawable = getResources().getDrawable(iconRes);
        }
        this.showIcon = true;
    }

    private void init() {
        circlePaint.setColor(0xFFBBBBBB);
        crossPaint.setColor(Color.WHITE);
        // The cross stroke is 1.5dp, scaled by display density.
        crossPaint.setStrokeWidth(1.5f * getResources().getDisplayMetrics().density);
        crossPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void showDeleteIcon(boolean show) {
        // Only an actual change triggers a redraw.
        if (showIcon != show) {
            showIcon = show;
            invalidate();
        }
    }

    public void setOnTagDeleteListener(OnTagDeleteListener onTagDeleteListener) {
        this.onTagDeleteListener = onTagDeleteListener;
    }

    private void computeIconRect() {
        float size = 14 * getResources().getDisplayMetrics().density;
        float margin = 2 * getResources().getDisplayMetrics().density;
        // At density 2 the square is 28px with a 4px inset; on a 200px-wide view that gives left
        // 168, top 4, right 196, bottom 32.
        iconRect.set(getWidth() - size - margin, margin, getWidth() - margin, size + margin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showIcon) {
            return;
        }
        computeIconRect();
        if (iconDrawable != null) {
            iconDrawable.setBounds((int) iconRect.left, (int) iconRect.top, (int) iconRect.right, (int) iconRect.bottom);
            iconDrawable.draw(canvas);
        } else {
            // The circle fills the square, and each arm of the cross reaches 45% of the radius
            // from the center.
            float r = iconRect.width() / 2;
            float cx = iconRect.centerX();
            float cy = iconRect.centerY();
            canvas.drawCircle(cx, cy, r, circlePaint);
            float d = r * 0.45f;
            canvas.drawLine(cx - d, cy - d, cx + d, cy + d, crossPaint);
            canvas.drawLine(cx - d, cy + d, cx + d, cy - d, crossPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (showIcon) {
            computeIconRect();
            // A generous touch area: the icon is small.
            float slop = iconRect.width() / 2;
            // The area runs from slop left of the icon to the right edge, and from the top down to
            // slop below the icon; with the example above, slop is 14, giving x ≥ 154 and y ≤ 46.
            boolean inIcon = event.getX() >= iconRect.left - slop && event.getY() <= iconRect.bottom + slop;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    iconPressed = inIcon;
                    if (iconPressed) {
                        // Returning true on down makes this view receive the rest of the gesture,
                        // bypassing TextView's own press handling.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (iconPressed) {
                        iconPressed = false;
                        // A release outside the area drops the press silently, though the event is
                        // still consumed.
                        if (inIcon && onTagDeleteListener != null) {
                            onTagDeleteListener.onDelete(this);
                        }
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    iconPressed = false;
                    break;
                default:
                    // Moves during an icon press are consumed, so no click or long press starts
                    // from them.
                    if (iconPressed) {
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    public interface OnTagDeleteListener {
        void onDelete(View v);
    }
}
