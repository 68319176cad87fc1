// Stand-in for PhotoView 2.x's PhotoViewAttacher (not served by any registry); taps only, no zooming.
package com.github.chrisbanes.photoview;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/** A single tap on the shown drawable reports where it landed, as fractions (0..1) of the drawable's width and height. */
public class PhotoViewAttacher {
    private OnPhotoTapListener mListener;

    public PhotoViewAttacher(final ImageView imageView) {
        final GestureDetector detector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) { return true; }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Drawable d = imageView.getDrawable();
                if (mListener == null || d == null) return false;
                RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                imageView.getImageMatrix().mapRect(r);
                r.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
                if (!r.contains(e.getX(), e.getY())) return false;
                mListener.onPhotoTap(imageView, (e.getX() - r.left) / r.width(), (e.getY() - r.top) / r.height());
                return true;
            }
        });
        imageView.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) { mListener = listener; }

    /** Nothing to recompute without zooming. */
    public void update() { }
}
