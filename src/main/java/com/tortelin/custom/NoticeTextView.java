package com.tortelin.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One-line notice that scrolls its text from the right edge to the left, then starts over.
 * init measures the text, so call it again after setText.
 */
public class NoticeTextView extends AppCompatTextView {
    private String text = "";
    private float textWidth;
    private float viewWidth;
    /**
     * How far the text has moved left from the right edge.
     */
    private float offset;
    private boolean scrolling;

    public NoticeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Before the first layout the view has no width yet, so the screen width stands in for it.
     */
    public void init(WindowManager windowManager) {
        text = getText().toString();
        textWidth = getPaint().measureText(text);
        viewWidth = getWidth();
        if (viewWidth == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            viewWidth = dm.widthPixels;
        }
        offset = 0;
    }

    public void startScroll() {
        scrolling = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() > 0) {
            viewWidth = getWidth();
        }
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(text, viewWidth - offset, (getHeight() - fm.ascent - fm.descent) / 2, paint);
        if (!scrolling) {
            return;
        }
        // About one dp a frame; once the text has left on the left it comes back on the right.
        offset += getResources().getDisplayMetrics().density;
        if (offset > viewWidth + textWidth) {
            offset = 0;
        }
        invalidate();
    }
}
