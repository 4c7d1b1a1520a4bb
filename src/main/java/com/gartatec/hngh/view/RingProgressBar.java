/*
 * Draws a square ring centred inside the padding: a faint full-circle track, then either a
 * progress arc starting at the top or, while progress is still negative, a quarter arc that moves
 * on every frame and schedules its own next redraw.
 */
package com.gartatec.hngh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring-shaped progress: a grey track with a blue arc. Until a progress is set the arc turns
 * round as a busy indicator.
 */
public class RingProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    /**
     * -1 marks the spinning mode; setProgress clamps into 0..max, so once a progress is set the
     * ring never spins again.
     */
    private int progress = -1;
    private float startAngle = -90;

    public RingProgressBar(Context context) {
        this(context, null);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3dp stroke shared by both paints; onDraw insets the oval by half of it so the stroke is
        // not clipped at the edges.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x33FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xFF1E6FFF);
    }

    public void setMax(int max) {
        // Zero or negative falls back to 100, which keeps the division in onDraw away from zero.
        this.max = max > 0 ? max : 100;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = arcPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        if (progress < 0) {
            canvas.drawArc(oval, startAngle, 90, false, arcPaint);
            // Moves 8 degrees per frame; at a 16 ms delay a full turn takes 45 frames, about 0.72
            // s.
            startAngle = (startAngle + 8) % 360;
            // Only a visible view schedules the next frame, so a hidden ring stops turning until
            // something invalidates it again.
            if (getVisibility() == VISIBLE) {
                postInvalidateDelayed(16);
            }
        } else {
            // Sweep is proportional: progress 25 of max 100 gives 90 degrees, clockwise from the
            // top.
            canvas.drawArc(oval, -90, 360f * progress / max, false, arcPaint);
        }
    }
}
