// Stand-in for MPAndroidChart 3.1.0's ComponentBase (not served by any registry).
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** isEnabled() and getEnabled() both read the flag, so Kotlin callers may write isEnabled or enabled. */
public abstract class ComponentBase {
    private boolean mEnabled = true;
    private int mTextColor = Color.BLACK;
    private float mYOffset = 5f;

    public void setEnabled(boolean enabled) { mEnabled = enabled; }
    public boolean isEnabled() { return mEnabled; }
    public boolean getEnabled() { return mEnabled; }
    public void setTextColor(int color) { mTextColor = color; }
    public int getTextColor() { return mTextColor; }
    public void setYOffset(float offset) { mYOffset = offset; }
    public float getYOffset() { return mYOffset; }
}
