// Stand-in for MPAndroidChart 3.1.0's LineDataSet (not served by any registry).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    /**
     * MPAndroidChart defaults: 2.5 and 8.
     */
    private float mLineWidth = 1f, mCircleRadius = 4f;
    private IFillFormatter mFillFormatter;

    public LineDataSet(List<Entry> values, String label) { super(values, label); }
    /**
     * These four methods store nothing here; MPAndroidChart applies them.
     */
    public void disableDashedLine() { }
    public void setCircleColor(int color) { }
    public void setDrawCircleHole(boolean enabled) { }
    public void setDrawFilled(boolean filled) { }
    public void setLineWidth(float width) { mLineWidth = width; }
    public float getLineWidth() { return mLineWidth; }
    public void setCircleRadius(float radius) { mCircleRadius = radius; }
    public float getCircleRadius() { return mCircleRadius; }
    public void setFillFormatter(IFillFormatter formatter) { mFillFormatter = formatter; }
    public IFillFormatter getFillFormatter() { return mFillFormatter; }
}
