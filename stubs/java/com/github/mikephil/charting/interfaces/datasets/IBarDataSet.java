// Stand-in for MPAndroidChart 3.1.0's IBarDataSet (not served by any registry).
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet extends IDataSet {
}
