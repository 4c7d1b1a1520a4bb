package com.gartatec.hngh.view.multiChildHistogram;

/**
 * One bar: its value and the unit shown after the value above the bar.
 */
public class MultiGroupHistogramChildData {

    private float value;
    private String suffix = "";

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix == null ? "" : suffix;
    }
}
