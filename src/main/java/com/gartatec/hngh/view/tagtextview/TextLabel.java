package com.gartatec.hngh.view.tagtextview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows a sequence of SpanCells, each in its own colour.
 */
public class TextLabel extends TextView {

    public TextLabel(Context context) {
        super(context);
    }

    public TextLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(SpanCell... cells) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (SpanCell cell : cells) {
            int start = builder.length();
            builder.append(cell.getText());
            if (cell.hasTextColor()) {
                builder.setSpan(new ForegroundColorSpan(cell.getTextColor()), start, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(builder);
    }
}
