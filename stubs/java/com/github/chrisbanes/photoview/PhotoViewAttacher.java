// Stand-in for PhotoView 2.x's PhotoViewAttacher (not served by any registry): pinch zoom and taps.
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows the drawable fitted in the view; a two-finger spread enlarges it around the fingers and a
 * pinch shrinks it, no smaller than fitted. A single tap on the shown drawable reports where it
 * landed, as fractions (0..1) of the drawable's width and height.
 */
public class PhotoViewAttacher {
    private final ImageView mImageView;
    /** Fits the drawable in the view. */
    private final Matrix mFit = new Matrix();
    /** The user's zoom on top of the fitted picture. */
    private final Matrix mZoom = new Matrix();
    private float mScale = 1f;
    private OnPhotoTapListener mListener;

    public PhotoViewAttacher(final ImageView imageView) {
        mImageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (r - l != or - ol || b - t != ob - ot) update();
        });
        final ScaleGestureDetector scaler = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float f = Math.max(d.getScaleFactor(), 1f / mScale);
                mScale *= f;
                if (mScale <= 1.001f) {
                    mScale = 1f;
                    mZoom.reset();
                } else {
                    mZoom.postScale(f, f, d.getFocusX() - imageView.getPaddingLeft(), d.getFocusY() - imageView.getPaddingTop());
                }
                apply();
                return true;
            }
        });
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
        imageView.setOnTouchListener((v, event) -> {
            scaler.onTouchEvent(event);
            return detector.onTouchEvent(event);
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) { mListener = listener; }

    /**
     * Fits the view's drawable in it again, unzoomed. Posted, since the app calls this from a
     * load listener, just before the loader sets the new drawable.
     */
    public void update() {
        mImageView.post(this::fit);
    }

    private void fit() {
        Drawable d = mImageView.getDrawable();
        mFit.reset();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            mFit.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight(),
                            mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom()),
                    Matrix.ScaleToFit.CENTER);
        }
        mZoom.reset();
        mScale = 1f;
        apply();
    }

    private void apply() {
        Matrix m = new Matrix(mFit);
        m.postConcat(mZoom);
        mImageView.setImageMatrix(m);
    }
}
