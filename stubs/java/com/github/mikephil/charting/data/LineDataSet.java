// Stand-in for MPAndroidChart (a renderer), written from the callers: a labelled line: its entries, their bounds
// (kept as entries come and go) and the style the app sets.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    private final List<Entry> mEntries = new ArrayList<>();
    private final String mLabel;
    private float mXMin, mXMax, mYMin, mYMax;

    protected YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    protected int mColor = Color.BLACK, mCircleColor, mFillColor, mFillAlpha, mHighLightColor, mValueTextColor;
    protected float mLineWidth = 1f, mCircleRadius, mValueTextSize;
    protected boolean mDrawValues = true, mDrawFilled, mDrawCircles = true;
    protected Drawable mFillDrawable;
    protected IFillFormatter mFillFormatter;
    protected Typeface mValueTypeface;

    /** entries may be null for an empty line. */
    public LineDataSet(List<Entry> entries, String label) {
        mLabel = label;
        clear();
        if (entries != null) {
            for (Entry e : entries) {
                addEntry(e);
            }
        }
    }

    @Override
    public String getLabel() { return mLabel; }

    @Override
    public synchronized void clear() {
        mEntries.clear();
        mXMin = mYMin = Float.MAX_VALUE;
        mXMax = mYMax = -Float.MAX_VALUE;
    }

    @Override
    public synchronized boolean addEntry(Entry e) {
        if (e == null) {
            return false;
        }
        mEntries.add(e);
        mXMin = Math.min(mXMin, e.getX());
        mXMax = Math.max(mXMax, e.getX());
        mYMin = Math.min(mYMin, e.getY());
        mYMax = Math.max(mYMax, e.getY());
        return true;
    }

    @Override
    public synchronized int getEntryCount() { return mEntries.size(); }

    @Override
    public synchronized Entry getEntryForIndex(int index) { return mEntries.get(index); }

    @Override
    public float getXMin() { return mXMin; }

    @Override
    public float getXMax() { return mXMax; }

    @Override
    public float getYMin() { return mYMin; }

    @Override
    public float getYMax() { return mYMax; }

    @Override
    public int getColor() { return mColor; }

    @Override
    public float getLineWidth() { return mLineWidth; }

    public void setAxisDependency(YAxis.AxisDependency dependency) { mAxisDependency = dependency; }

    public void setColor(int color) { mColor = color; }

    public void setCircleColor(int color) { mCircleColor = color; }

    /**
     * The width is kept as given, unlike MPAndroidChart, which clamps it to between 0 and 10 and
     * converts it from dp to pixels.
     */
    public void setLineWidth(float width) { mLineWidth = width; }

    /**
     * Any radius is kept as given, while MPAndroidChart converts it from dp to pixels and ignores
     * a radius below 1.
     */
    public void setCircleRadius(float radius) { mCircleRadius = radius; }

    public void setFillAlpha(int alpha) { mFillAlpha = alpha; }

    public void setFillColor(int color) { mFillColor = color; }

    public void setFillDrawable(Drawable drawable) { mFillDrawable = drawable; }

    public void setFillFormatter(IFillFormatter formatter) { mFillFormatter = formatter; }

    public void setHighLightColor(int color) { mHighLightColor = color; }

    public void setValueTextColor(int color) { mValueTextColor = color; }

    /**
     * The size is kept as given, while MPAndroidChart converts it from dp to pixels.
     */
    public void setValueTextSize(float size) { mValueTextSize = size; }

    public void setValueTypeface(Typeface typeface) { mValueTypeface = typeface; }

    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }

    public void setDrawFilled(boolean enabled) { mDrawFilled = enabled; }

    public void setDrawCircles(boolean enabled) { mDrawCircles = enabled; }
}
