/*
 * Shows one zoomable remote image in a PhotoView page. newInstance stores the url in the arguments
 * and onCreate reads it back; onCreateView wires the save button and tap-to-close, and
 * onActivityCreated starts the load. The load callback toggles the progress bar and, on success,
 * keeps the bitmap that the save button writes out. Glide requests are tied to this fragment and
 * cleared in onDestroy.
 */
package com.tortelin.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tortelin.R;
import com.tortelin.util.PhotoUtil;
import com.tortelin.util.ToastShow;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment {
    private String mImageUrl;
    private PhotoView mImageView;
    private ProgressBar progressBar;
    private PhotoViewAttacher mAttacher;
    private Bitmap bitmap;

    private TextView savePicture;

    private GlideRequests glideRequests;



    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        // The key must match the one read in onCreate; arguments survive fragment recreation,
        // unlike fields.
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built without newInstance gets a null url.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = (PhotoView) v.findViewById(R.id.image);
        savePicture = v.findViewById(R.id.tv_save);

        //保存图片
        savePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bitmap stays null until a load completes with a BitmapDrawable, so taps
                // before then, or on non-bitmap images, do nothing.
                if(bitmap == null){
                    return;
                }
                ToastShow.showToast("保存成功");
                // The file name is the current time in milliseconds plus .jpg, so saves made in
                // distinct milliseconds get distinct names.
                PhotoUtil.savePicture(getContext(), bitmap,System.currentTimeMillis()+".jpg");
            }
        });


        mAttacher = new PhotoViewAttacher(mImageView);

        // A tap anywhere on the photo finishes the host activity, which closes the whole pager
        // rather than just this page.
        mAttacher.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                FragmentActivity activity = getActivity();
                if (activity != null){
                    activity.finish();
                }
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.loading);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // GlideApp.with(this) binds requests to this fragment's lifecycle, so Glide pauses them
        // when the fragment stops.
        glideRequests = GlideApp.with(this);
        ImageUtils.displayImage(glideRequests, mImageUrl, mImageView, new ImageLoaderCallback() {
            @Override
            public void loadStarted(String uri, View view) {
                FragmentActivity fragmentActivity = getActivity();
                // Each callback returns early once the activity is gone or finishing, so no view
                // or toast is touched after the screen closes.
                if (fragmentActivity == null || fragmentActivity.isFinishing()){
                    return;
                }

                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void loadFailed(String uri, View view, String message, Throwable throwable) {
                FragmentActivity fragmentActivity = getActivity();
                if (fragmentActivity == null || fragmentActivity.isFinishing()){
                    return;
                }

                Toast.makeText(fragmentActivity, message, Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void loadCompleted(String uri, View view, Bitmap bitmap) {
                FragmentActivity fragmentActivity = getActivity();
                if (fragmentActivity == null || fragmentActivity.isFinishing()){
                    return;
                }

                progressBar.setVisibility(View.GONE);
                // update makes the attacher recompute its zoom matrix for the newly set drawable.
                mAttacher.update();//更新图片
                ImageDetailFragment.this.bitmap = bitmap;
            }
        });
    }

    @Override
    public void onDestroy() {
        // glideRequests is null if the fragment is destroyed before onActivityCreated ran.
        if (glideRequests != null){
            ImageUtils.clearRef(glideRequests, mImageView);
        }
        super.onDestroy();
    }
}
