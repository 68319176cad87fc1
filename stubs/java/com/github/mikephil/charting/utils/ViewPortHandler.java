// Stand-in for MPAndroidChart 3.1.0's ViewPortHandler (not served by any registry).
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;

public class ViewPortHandler {
    private final Matrix mMatrixTouch = new Matrix();

    public Matrix getMatrixTouch() { return mMatrixTouch; }
}
