// Stand-in for youth Banner 1.4's Banner (Banner 1.4 is not served by any registry).
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/** A ViewPager of the images given to setImages, drawn by the ImageLoader; no indicator is drawn. */
public class Banner extends FrameLayout {
    private final ViewPager mPager;
    private List<?> mImages = new ArrayList<>();
    private ImageLoaderInterface mImageLoader;
    private OnBannerListener mListener;
    private int mDelayTime = 2000;
    private boolean mAutoPlay = true;
    private final Runnable mTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = mPager.getAdapter();
            if (adapter == null || adapter.getCount() < 2) return;
            // Wraps from the last page straight back to the first; the library instead loops
            // through extra copies of the first and last image added at both ends.
            mPager.setCurrentItem((mPager.getCurrentItem() + 1) % adapter.getCount());
            postDelayed(this, mDelayTime);
        }
    };

    public Banner(Context context) { this(context, null); }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    /**
     * Both style setters do nothing here; in the library they choose the indicator and its
     * placement.
     */
    public Banner setBannerStyle(int bannerStyle) { return this; }
    public Banner setIndicatorGravity(int type) { return this; }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        mImages = images;
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        mAutoPlay = isAutoPlay;
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            mPager.setPageTransformer(true, transformer.newInstance());
        } catch (ReflectiveOperationException ignored) {
        }
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    /** Builds one page per image (clicks report its index in the images list) and starts auto-play. */
    @SuppressWarnings("unchecked")
    public Banner start() {
        final List<View> views = new ArrayList<>();
        for (int i = 0; i < mImages.size(); i++) {
            View v = mImageLoader.createImageView(getContext());
            mImageLoader.displayImage(getContext(), mImages.get(i), v);
            final int position = i;
            v.setOnClickListener(x -> {
                if (mListener != null) mListener.OnBannerClick(position);
            });
            views.add(v);
        }
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() { return views.size(); }
            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) { return view == object; }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) { container.removeView((View) object); }
        });
        startAutoPlay();
        return this;
    }

    /**
     * Touches do not pause auto-play here, unlike the library, which stops it on press and resumes
     * it on release.
     */
    public void startAutoPlay() {
        removeCallbacks(mTask);
        if (mAutoPlay) postDelayed(mTask, mDelayTime);
    }

    public void stopAutoPlay() { removeCallbacks(mTask); }
    public void releaseBanner() { removeCallbacks(mTask); }
}
