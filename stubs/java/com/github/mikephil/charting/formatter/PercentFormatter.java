// Stand-in for MPAndroidChart 3.1.0's PercentFormatter (not served by any registry).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

import java.util.Locale;

public class PercentFormatter extends ValueFormatter {
    public PercentFormatter(PieChart pieChart) { }
    @Override
    public String getFormattedValue(float value) { return String.format(Locale.US, "%.1f %%", value); }
}
