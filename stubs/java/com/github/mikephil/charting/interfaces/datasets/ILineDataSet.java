// Stand-in for MPAndroidChart 3.1.0's ILineDataSet (not served by any registry).
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet extends IDataSet {
}
