package com.gartatec.hngh.view.multiChildHistogram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar chart of groups of bars. Each group takes an equal share of the width; bar heights are
 * scaled to the largest value, with the value written above each bar and the group name below
 * the axis. Child i of every group is filled with the gradient histogramColor[i] = {top, bottom}.
 */
public class MultiGroupHistogramView extends View {

    private List<MultiGroupHistogramGroupData> dataList = new ArrayList<>();
    private int[][] histogramColor = new int[][]{{0xFF7CC8FF, 0xFF7CC8FF}};
    private boolean dark;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();

    public MultiGroupHistogramView(Context context) {
        this(context, null);
    }

    public MultiGroupHistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(sp(12));
        axisPaint.setStrokeWidth(dp(1));
        applyColors();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    private void applyColors() {
        textPaint.setColor(dark ? 0xFF333333 : 0xFF999999);
        axisPaint.setColor(dark ? 0xFF999999 : 0xFFE5E5E5);
    }

    /**
     * Dark text and axis instead of the light grey ones.
     */
    public void setDark(boolean dark) {
        this.dark = dark;
        applyColors();
        invalidate();
    }

    public void setDataList(List<MultiGroupHistogramGroupData> dataList) {
        this.dataList = dataList == null ? new ArrayList<MultiGroupHistogramGroupData>() : dataList;
        invalidate();
    }

    public void setHistogramColor(int[][] histogramColor) {
        if (histogramColor != null && histogramColor.length > 0) {
            this.histogramColor = histogramColor;
            invalidate();
        }
    }

    private static String formatValue(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dataList.isEmpty()) {
            return;
        }
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop() + sp(12) + dp(6);
        float textHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;
        float axisY = getHeight() - getPaddingBottom() - textHeight - dp(6);
        if (axisY <= top) {
            return;
        }
        float max = 0;
        for (MultiGroupHistogramGroupData group : dataList) {
            for (MultiGroupHistogramChildData child : group.getChildDataList()) {
                max = Math.max(max, child.getValue());
            }
        }
        canvas.drawLine(left, axisY, right, axisY, axisPaint);
        float groupWidth = (right - left) / dataList.size();
        for (int g = 0; g < dataList.size(); g++) {
            MultiGroupHistogramGroupData group = dataList.get(g);
            List<MultiGroupHistogramChildData> children = group.getChildDataList();
            float groupLeft = left + g * groupWidth;
            float centerX = groupLeft + groupWidth / 2;
            canvas.drawText(group.getGroupName(), centerX, axisY + dp(4) - textPaint.getFontMetrics().top, textPaint);
            if (children.isEmpty()) {
                continue;
            }
            float barWidth = Math.min(dp(24), groupWidth * 0.5f / children.size());
            float barsLeft = centerX - barWidth * children.size() / 2;
            for (int c = 0; c < children.size(); c++) {
                MultiGroupHistogramChildData child = children.get(c);
                float height = max > 0 ? (axisY - top) * child.getValue() / max : 0;
                float barLeft = barsLeft + c * barWidth;
                barRect.set(barLeft + dp(1), axisY - height, barLeft + barWidth - dp(1), axisY);
                int[] colors = histogramColor[c % histogramColor.length];
                int startColor = colors.length > 0 ? colors[0] : 0xFF7CC8FF;
                int endColor = colors.length > 1 ? colors[1] : startColor;
                barPaint.setShader(new LinearGradient(0, barRect.top, 0, barRect.bottom, startColor, endColor, Shader.TileMode.CLAMP));
                canvas.drawRect(barRect, barPaint);
                canvas.drawText(formatValue(child.getValue()) + child.getSuffix(), barRect.centerX(), barRect.top - dp(4), textPaint);
            }
        }
    }
}
