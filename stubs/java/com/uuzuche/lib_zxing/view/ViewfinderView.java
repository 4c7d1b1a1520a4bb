/* Stand-in for lib_zxing's ViewfinderView (library not served by the registries): the members this app calls, written from its callers; QR work is handed to zxing core. */
package com.uuzuche.lib_zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The scan frame drawn over the camera preview: a dimmed surround and green corners. */
public class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int side = Math.min(w, h) * 3 / 5;
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        int right = left + side;
        int bottom = top + side;
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, w, top, paint);
        canvas.drawRect(0, top, left, bottom, paint);
        canvas.drawRect(right, top, w, bottom, paint);
        canvas.drawRect(0, bottom, w, h, paint);
        paint.setColor(Color.GREEN);
        int len = side / 10;
        int thick = Math.max(4, side / 80);
        canvas.drawRect(left, top, left + len, top + thick, paint);
        canvas.drawRect(left, top, left + thick, top + len, paint);
        canvas.drawRect(right - len, top, right, top + thick, paint);
        canvas.drawRect(right - thick, top, right, top + len, paint);
        canvas.drawRect(left, bottom - thick, left + len, bottom, paint);
        canvas.drawRect(left, bottom - len, left + thick, bottom, paint);
        canvas.drawRect(right - len, bottom - thick, right, bottom, paint);
        canvas.drawRect(right - thick, bottom - len, right, bottom, paint);
    }
}
