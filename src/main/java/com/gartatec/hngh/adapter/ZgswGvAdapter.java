/*
 * Fills the cells of a grid from UtilityItems. Each cell inflates the caller's layout once and is
 * then reused, and on every bind it gets the item's name and a new LetterIcon built from the
 * name's first character and the item's colour. The layout passed in must contain views with the
 * ids skt_gv_item_iv and skt_gv_item_tv, because getView looks them up by those ids. LetterIcon is
 * a private Drawable that sizes its circle and character to whatever bounds the ImageView gives
 * it.
 */
package com.gartatec.hngh.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.model.UtilityItem;

import java.util.List;

/**
 * Entry grid of the book room: a round icon with the entry's first character, and its name.
 */
public class ZgswGvAdapter extends BaseAdapter {

    private final Context context;
    private final List<UtilityItem> items;
    /**
     * Cell layout chosen by the caller. It is inflated only for cells the grid does not recycle.
     */
    private final int layoutRes;

    public ZgswGvAdapter(Context context, List<UtilityItem> items, int layoutRes) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public UtilityItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its layout, so only a fresh cell is inflated. Every view below is
        // still rewritten because a reused cell shows the previous item.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        }
        UtilityItem item = items.get(position);
        ImageView iconIv = (ImageView) convertView.findViewById(R.id.skt_gv_item_iv);
        TextView nameTv = (TextView) convertView.findViewById(R.id.skt_gv_item_tv);
        // A new drawable is built on each bind, so the icon matches the current item even in a
        // recycled cell.
        iconIv.setImageDrawable(new LetterIcon(item.getName().substring(0, 1), item.getColor()));
        nameTv.setText(item.getName());
        return convertView;
    }

    /**
     * A filled circle with one white character in the middle.
     */
    private static class LetterIcon extends Drawable {
        private final String letter;
        private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        LetterIcon(String letter, int color) {
            this.letter = letter;
            circlePaint.setColor(color);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // The circle fits the shorter side: bounds of 120 by 80 give a radius of 40, centred
            // in the box.
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, circlePaint);
            // The text size equals the radius, so a 40 px circle radius draws a 40 px character.
            textPaint.setTextSize(radius);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Ascent is negative and descent positive, so subtracting their average moves the
            // baseline down by half the glyph height. With ascent -37 and descent 10 the baseline
            // sits 13.5 px below the centre, which centres the character vertically.
            canvas.drawText(letter, bounds.exactCenterX(), bounds.exactCenterY() - (fm.ascent + fm.descent) / 2, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            circlePaint.setAlpha(alpha);
            textPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            // Only the circle takes the filter; the character keeps its white paint.
            circlePaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the corners outside the circle are left undrawn.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
