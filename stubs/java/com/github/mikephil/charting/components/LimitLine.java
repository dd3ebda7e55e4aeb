// Stand-in for MPAndroidChart (a renderer), written from the callers: a labelled horizontal line at a fixed value.
package com.github.mikephil.charting.components;

public class LimitLine extends ComponentBase {
    protected final float mLimit;
    protected final String mLabel;
    protected int mLineColor;
    protected float mLineWidth = 1f, mTextSize;

    public LimitLine(float limit, String label) {
        mLimit = limit;
        mLabel = label;
    }

    public void setLineColor(int color) { mLineColor = color; }

    public void setLineWidth(float width) { mLineWidth = width; }

    public void setTextSize(float size) { mTextSize = size; }
}
