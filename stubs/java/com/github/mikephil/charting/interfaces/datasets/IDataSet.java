// Stand-in for MPAndroidChart 3.1.0's IDataSet (not served by any registry).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IDataSet {
    void setValueFormatter(ValueFormatter f);

    void setValueTextSize(float size);

    void setValueTextColor(int color);
}
