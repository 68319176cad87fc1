/*
 * Formats chart axis values as integers by truncating toward zero, so 3.9 shows as "3" and -2.7 as
 * "-2".
 */
package com.tortelin.charts;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class IntAxisValueFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        return String.valueOf((int) value);
    }
}
