// Stand-in for QMUI 1.x's com.qmuiteam.qmui.widget.QMUITabSegment (QMUI 2.x, the served version, has no such class).
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/** A row of equal-width text tabs; the selected one takes its selected colour and, with an indicator, an underline. */
public class QMUITabSegment extends LinearLayout {
    public static final int MODE_FIXED = 1;

    private final List<Tab> mTabs = new ArrayList<>();
    private final Paint mPaint = new Paint();
    private int mMode = MODE_FIXED, mSelected = -1;
    private boolean mHasIndicator = true;
    private ViewPager mViewPager;

    public QMUITabSegment(Context context) { this(context, null); }

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Stored only: tabs here always share the width equally, while the library's scrollable mode
     * lets them scroll.
     */
    public void setMode(int mode) { mMode = mode; }
    public int getMode() { return mMode; }

    public void setHasIndicator(boolean hasIndicator) {
        mHasIndicator = hasIndicator;
        invalidate();
    }

    public void addTab(Tab tab) {
        final int index = mTabs.size();
        TextView tv = new TextView(getContext());
        tv.setText(tab.text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(tab.normalColor);
        tv.setOnClickListener(v -> selectTab(index));
        tab.view = tv;
        mTabs.add(tab);
        addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (mSelected < 0) selectTab(0);
    }

    /** Tab i and page i follow each other both ways; the tabs already added are kept. */
    public void setupWithViewPager(ViewPager viewPager, boolean useAdapterTitle) {
        // useAdapterTitle is ignored here; the library, given true, rebuilds the tabs from the
        // adapter's page titles.
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) { selectTab(position); }
        });
        selectTab(viewPager.getCurrentItem());
    }

    public void selectTab(int index) {
        if (index < 0 || index >= mTabs.size()) return;
        mSelected = index;
        for (int i = 0; i < mTabs.size(); i++) {
            Tab t = mTabs.get(i);
            t.view.setTextColor(i == index ? t.selectedColor : t.normalColor);
        }
        if (mViewPager != null && mViewPager.getCurrentItem() != index) mViewPager.setCurrentItem(index);
        invalidate();
    }

    public int getSelectedIndex() { return mSelected; }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mHasIndicator || mSelected < 0) return;
        TextView v = mTabs.get(mSelected).view;
        mPaint.setColor(mTabs.get(mSelected).selectedColor);
        float h = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(v.getLeft(), getHeight() - h, v.getRight(), getHeight(), mPaint);
    }

    public static class Tab {
        private final CharSequence text;
        private int normalColor = 0xFF666666, selectedColor = 0xFF000000;
        private TextView view;

        public Tab(CharSequence text) { this.text = text; }

        public void setTextColor(int normalColor, int selectedColor) {
            this.normalColor = normalColor;
            this.selectedColor = selectedColor;
        }
    }
}
