// Stand-in for MPAndroidChart 3.1.0's ChartData (not served by any registry).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

/** Holds its data sets; the value settings are handed on to each of them. */
public abstract class ChartData<T extends IDataSet> {
    private final List<T> mDataSets;

    public ChartData(List<T> dataSets) { mDataSets = dataSets; }
    public List<T> getDataSets() { return mDataSets; }
    public void setValueFormatter(ValueFormatter f) { for (T set : mDataSets) set.setValueFormatter(f); }
    public void setValueTextSize(float size) { for (T set : mDataSets) set.setValueTextSize(size); }
    public void setValueTextColor(int color) { for (T set : mDataSets) set.setValueTextColor(color); }
}
