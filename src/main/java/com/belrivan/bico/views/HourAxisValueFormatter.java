/*
 * Formats chart axis values as hour-and-minute text by truncating the float to a long for
 * DateTimeUtilities.
 */
package com.belrivan.bico.views;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.belrivan.bico.utilities.DateTimeUtilities;

public class HourAxisValueFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        return DateTimeUtilities.convertTimeFormatHhMmToString((long) value);
    }
}
