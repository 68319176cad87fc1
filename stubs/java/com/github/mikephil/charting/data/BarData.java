// Stand-in for MPAndroidChart 3.1.0's BarData (not served by any registry).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {
    /** Takes a list of any IBarDataSet subtype, e.g. a Kotlin ArrayList<BarDataSet>. */
    @SuppressWarnings("unchecked")
    public BarData(List<? extends IBarDataSet> dataSets) { super((List<IBarDataSet>) dataSets); }
}
