/*
 * Binds the highlighted chart entry's value into one TextView from the given layout, then offsets
 * the marker relative to the point. The chart calls refreshContent for each highlight before
 * drawing, and reads getOffset to place the marker.
 */
package com.belrivan.bico.views;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.belrivan.bico.R;
import com.belrivan.bico.utilities.MathUtilities;

/**
 * Chart marker showing the selected entry's value, rounded to one decimal, in a box centred above
 * the point.
 */
public class CustomMarkerView extends MarkerView {

    private TextView tvMarkerValue;

    public CustomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        // The layout passed in must contain a TextView with id tvMarkerValue; otherwise
        // refreshContent fails on a null view.
        tvMarkerValue = (TextView) findViewById(R.id.tvMarkerValue);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tvMarkerValue.setText(String.valueOf(MathUtilities.roundDecimal(e.getY(), 1)));
        // The base call comes after setText, so the marker is measured and laid out with the new
        // text's width.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // The offset is relative to the point. Half the width to the left centres the marker, and
        // the full height upwards puts its bottom on the point. An 80 by 40 px marker is drawn
        // from (x − 40, y − 40).
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
