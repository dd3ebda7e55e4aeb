// Stand-in for MPAndroidChart (a renderer), written from the callers: the selected point and the index of its data set.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float mX, mY;
    private final int mDataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        mX = x;
        mY = y;
        mDataSetIndex = dataSetIndex;
    }
}
