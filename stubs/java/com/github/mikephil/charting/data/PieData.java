// Stand-in for MPAndroidChart 3.1.0's PieData (not served by any registry).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.ArrayList;
import java.util.Collections;

public class PieData extends ChartData<IPieDataSet> {
    public PieData(IPieDataSet dataSet) { super(new ArrayList<>(Collections.singletonList(dataSet))); }
}
