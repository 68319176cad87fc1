// Stand-in for MPAndroidChart 3.1.0's MPPointF (not served by any registry).
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x, y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
