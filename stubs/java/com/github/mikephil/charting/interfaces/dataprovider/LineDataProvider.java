// Stand-in for MPAndroidChart (a renderer), written from the callers: the chart as handed to a fill formatter.
package com.github.mikephil.charting.interfaces.dataprovider;

public interface LineDataProvider {
}
