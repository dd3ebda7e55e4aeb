// Stand-in for MPAndroidChart (a renderer), written from the callers: what the app and the chart read from a line.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {
    String getLabel();
    void clear();
    boolean addEntry(Entry e);
    int getEntryCount();
    Entry getEntryForIndex(int index);
    float getXMin();
    float getXMax();
    float getYMin();
    float getYMax();
    int getColor();
    float getLineWidth();
}
