// Stand-in for MPAndroidChart 3.1.0's DataSet (not served by any registry).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Holds the entries, label and styling it is given; nothing is drawn. */
public abstract class DataSet<T extends Entry> implements IDataSet {
    private final List<T> mValues;
    private final String mLabel;
    /**
     * Starts as plain blue here, unlike MPAndroidChart's own default colour.
     */
    private List<Integer> mColors = new ArrayList<>(Collections.singletonList(Color.BLUE));
    private MPPointF mIconsOffset = new MPPointF(0, 0);
    private ValueFormatter mValueFormatter;
    private float mValueTextSize = 17f, mFormLineWidth = Float.NaN, mFormSize = Float.NaN;
    private int mValueTextColor = Color.BLACK;

    public DataSet(List<T> values, String label) {
        mValues = values != null ? values : new ArrayList<>();
        mLabel = label;
    }

    public List<T> getValues() { return mValues; }
    public String getLabel() { return mLabel; }
    /**
     * Ignored here; MPAndroidChart stores whether icons are drawn.
     */
    public void setDrawIcons(boolean enabled) { }
    public void setColor(int color) { mColors = new ArrayList<>(Collections.singletonList(color)); }
    public int getColor() { return mColors.get(0); }
    public void setColors(List<Integer> colors) { mColors = colors; }
    public List<Integer> getColors() { return mColors; }
    public void setIconsOffset(MPPointF offset) { mIconsOffset = offset; }
    public MPPointF getIconsOffset() { return mIconsOffset; }
    @Override
    public void setValueFormatter(ValueFormatter f) { mValueFormatter = f; }
    /**
     * Gives null until one is set, unlike MPAndroidChart, which then returns its default
     * formatter.
     */
    public ValueFormatter getValueFormatter() { return mValueFormatter; }
    @Override
    public void setValueTextSize(float size) { mValueTextSize = size; }
    public float getValueTextSize() { return mValueTextSize; }
    @Override
    public void setValueTextColor(int color) { mValueTextColor = color; }
    public int getValueTextColor() { return mValueTextColor; }
    public void setFormLineWidth(float width) { mFormLineWidth = width; }
    public float getFormLineWidth() { return mFormLineWidth; }
    public void setFormSize(float size) { mFormSize = size; }
    public float getFormSize() { return mFormSize; }
}
