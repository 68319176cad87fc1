// Stand-in for MPAndroidChart 3.1.0's LineDataProvider (not served by any registry).
package com.github.mikephil.charting.interfaces.dataprovider;

public interface LineDataProvider {
}
