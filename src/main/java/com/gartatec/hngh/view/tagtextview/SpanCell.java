package com.gartatec.hngh.view.tagtextview;

/**
 * One styled run of text for TextLabel, built fluently: SpanCell.build().text("..").textColor(c).
 */
public class SpanCell {

    private String text = "";
    private int textColor;
    private boolean hasTextColor;

    public static SpanCell build() {
        return new SpanCell();
    }

    public SpanCell text(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public SpanCell textColor(int textColor) {
        this.textColor = textColor;
        this.hasTextColor = true;
        return this;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean hasTextColor() {
        return hasTextColor;
    }
}
