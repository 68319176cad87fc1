/*
 * Labels a chart axis from a supplied entry list. Each axis value is truncated to an int and used
 * as an index, and the label is the key of the entry at that position.
 */
package com.tortelin.charts;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;
import java.util.Map;

public class NumberAxisValueFormatter extends ValueFormatter {
    private final List<Map.Entry<String, Integer>> list;

    public NumberAxisValueFormatter(List<Map.Entry<String, Integer>> list) {
        this.list = list;
    }

    @Override
    public String getFormattedValue(float value) {
        // Values must lie in 0 to size-1. For example, 2.6 reads entry 2, while 5.0 on a
        // five-entry list throws IndexOutOfBoundsException.
        return list.get((int) value).getKey();
    }
}
