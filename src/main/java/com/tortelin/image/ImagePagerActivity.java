/*
 * Full-screen image pager. It reads the start index and url list from the launching intent, gives
 * each url its own ImageDetailFragment page, and restores the last shown page after recreation.
 * The view pager is bound through ButterKnife before the adapter is set, and unbound in onDestroy.
 */
package com.tortelin.image;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tortelin.R;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class ImagePagerActivity extends AppCompatActivity {

    /**
     * Intent extra keys for the starting page index and the ArrayList of urls.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    private static final String STATE_POSITION = "STATE_POSITION";
    @BindView(R.id.pager)
    HackyViewPager mPager;

    public static final String EXTRA_TIPS = "image_tips";

    /**
     * Filled from intent extras in bindDatas, with defaults 0, 0, false and true.
     */
    public int sample;
    public int watermark;
    public boolean upload;
    public boolean showAlbum;

    private Unbinder mBind;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        // Binding must happen before mPager is used below, or the field would still be null.
        mBind = ButterKnife.bind(this);
        bindDatas();
        final int pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        final ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);

        ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
        mPager.setAdapter(adapter);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Set ViewPager to saved state, or initial image
        int position = savedInstanceState != null ? savedInstanceState.getInt(STATE_POSITION) : pagerPosition;
        // A saved position wins over the intent index: after rotation on page 3 the pager returns
        // to 3 even if it was launched at 0. ViewPager clamps an index past the list end.
        mPager.setCurrentItem(position);
    }

    /**
     * FragmentStatePagerAdapter keeps fragments only near the current page and saves the state of
     * the rest.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<String> fileList;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // A missing url list gives an empty pager instead of a crash.
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = fileList.get(position);
            // A fresh fragment is made per call; the adapter keeps and restores it afterwards.
            return ImageDetailFragment.newInstance(url);

        }

    }

    private void bindDatas() {
        Intent intent = getIntent();
        sample = intent.getIntExtra("sample", 0);
        watermark = intent.getIntExtra("watermark", 0);
        upload = intent.getBooleanExtra("upload", false);
        showAlbum = intent.getBooleanExtra("showAlbum", true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind clears mPager; a second unbind on the same binder would throw
        // IllegalStateException.
        mBind.unbind();
        mBind = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        // The current page is saved under STATE_POSITION for onCreate to read back.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    /**
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
