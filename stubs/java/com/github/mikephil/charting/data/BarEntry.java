// Stand-in for MPAndroidChart (a renderer), written from the callers: a point the app builds grade bars from.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
