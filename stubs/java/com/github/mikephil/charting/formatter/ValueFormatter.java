// Stand-in for MPAndroidChart 3.1.0's ValueFormatter (not served by any registry).
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) { return String.valueOf(value); }
}
