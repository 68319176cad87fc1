// Stand-in for MPAndroidChart 3.1.0's Chart (not served by any registry).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Keeps the data and settings it is given; draws nothing. */
public abstract class Chart<T extends ChartData<?>> extends View {
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private T mData;
    private float mDragDecelerationFrictionCoef = 0.9f;
    private boolean mHighlightPerTapEnabled = true;

    public Chart(Context context) { super(context); }
    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }
    /**
     * Only stores the reference here; MPAndroidChart's Chart also recalculates its data before
     * drawing.
     */
    public void setData(T data) { mData = data; }
    public T getData() { return mData; }
    public Description getDescription() { return mDescription; }
    public Legend getLegend() { return mLegend; }
    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }
    public void setExtraOffsets(float left, float top, float right, float bottom) { }
    public void setDragDecelerationFrictionCoef(float coef) { mDragDecelerationFrictionCoef = coef; }
    public float getDragDecelerationFrictionCoef() { return mDragDecelerationFrictionCoef; }
    public void setHighlightPerTapEnabled(boolean enabled) { mHighlightPerTapEnabled = enabled; }
    public boolean isHighlightPerTapEnabled() { return mHighlightPerTapEnabled; }
    /**
     * Highlighting, setTouchEnabled and all animate methods do nothing here, unlike
     * MPAndroidChart, which highlights, toggles touch and animates.
     */
    public void highlightValues(Highlight[] highs) { }
    public void setTouchEnabled(boolean enabled) { }
    public void animateX(int durationMillis) { }
    public void animateY(int durationMillis) { }
    public void animateY(int durationMillis, Easing.EasingFunction easing) { }
}
