// Stand-in for MPAndroidChart (a renderer), written from the callers: a y axis (the chart has a left and a right one).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT }

    protected boolean mDrawZeroLine;

    public void setDrawZeroLine(boolean enabled) { mDrawZeroLine = enabled; }
}
