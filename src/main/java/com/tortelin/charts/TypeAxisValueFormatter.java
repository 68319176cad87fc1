/*
 * Labels a chart axis by truncating each value to an index into a fixed eight-label array. Only 0
 * through 7 are valid; any other index throws.
 */
package com.tortelin.charts;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class TypeAxisValueFormatter extends ValueFormatter {
    private final String[] mTypes = {"大", "小", "单", "双", "合单", "合双", "尾大", "尾小"};

    @Override
    public String getFormattedValue(float value) {
        return mTypes[(int) value];
    }
}
