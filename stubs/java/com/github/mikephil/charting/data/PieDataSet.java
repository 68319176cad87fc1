// Stand-in for MPAndroidChart 3.1.0's PieDataSet (not served by any registry).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {
    /**
     * The library's enum also has INSIDE_SLICE.
     */
    public enum ValuePosition { OUTSIDE_SLICE }

    private float mSliceSpace, mSelectionShift = 18f, mValueLinePart2Length = 0.4f;
    /**
     * Null here until set; the library defaults them to INSIDE_SLICE.
     */
    private ValuePosition mXValuePosition, mYValuePosition;

    public PieDataSet(List<PieEntry> values, String label) { super(values, label); }
    /**
     * Stored raw; the library clamps it to 0–20 dp, then converts to pixels.
     */
    public void setSliceSpace(float space) { mSliceSpace = space; }
    public float getSliceSpace() { return mSliceSpace; }
    public void setSelectionShift(float shift) { mSelectionShift = shift; }
    public float getSelectionShift() { return mSelectionShift; }
    public void setValueLinePart2Length(float length) { mValueLinePart2Length = length; }
    public float getValueLinePart2Length() { return mValueLinePart2Length; }
    public void setXValuePosition(ValuePosition position) { mXValuePosition = position; }
    public ValuePosition getXValuePosition() { return mXValuePosition; }
    public void setYValuePosition(ValuePosition position) { mYValuePosition = position; }
    public ValuePosition getYValuePosition() { return mYValuePosition; }
}
