// Stand-in for MPAndroidChart (a renderer), written from the callers: an axis; a bound not set reads as NaN and the chart then uses its data's.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    protected float mAxisMinimum = Float.NaN, mAxisMaximum = Float.NaN;
    protected boolean mDrawGridLines = true;
    protected ValueFormatter mValueFormatter;
    protected final List<LimitLine> mLimitLines = new ArrayList<>();

    public void setAxisMinimum(float min) { mAxisMinimum = min; }

    public void setAxisMaximum(float max) { mAxisMaximum = max; }

    public float getAxisMinimum() { return mAxisMinimum; }

    public float getAxisMaximum() { return mAxisMaximum; }

    public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }

    public void setValueFormatter(ValueFormatter formatter) { mValueFormatter = formatter; }

    public void addLimitLine(LimitLine line) { mLimitLines.add(line); }
}
