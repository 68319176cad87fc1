package com.tortelin.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

import com.tortelin.constant.RequestCode;
import com.tortelin.util.FileUtil;
import com.tortelin.util.PhotoUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Static entry to image loading: builds the Glide request manager for a context, fragment or
 * view and hands over to GlideHelper.
 */
public class ImageUtils {

    public static void displayImage(GlideRequests glide, String url, ImageView imageView, ImageLoaderCallback callback) {
        GlideHelper.displayImage(glide, url, imageView, callback);
    }

    public static void clearRef(GlideRequests glide, ImageView imageView) {
        GlideHelper.clearRef(glide, imageView);
    }

    public static void displayImage(Context context, String url, ImageView imageView, @DrawableRes int placeholder) {
        GlideHelper.displayImage(GlideApp.with(context), url, imageView, placeholder);
    }

    /**
     * The load follows the view's fragment or activity, e.g. a list's RecyclerView.
     */
    public static void displayImage(View view, String url, ImageView imageView, @DrawableRes int placeholder) {
        GlideHelper.displayImage(GlideApp.with(view), url, imageView, placeholder);
    }

    public static void displayUserImage(Context context, String url, ImageView imageView) {
        GlideHelper.displayUserImage(GlideApp.with(context), url, imageView);
    }

    public static void displayUserImage(Fragment fragment, String url, ImageView imageView) {
        GlideHelper.displayUserImage(GlideApp.with(fragment), url, imageView);
    }

    public static void displayBannerImage(Context context, String url, ImageView imageView) {
        GlideHelper.displayBannerImage(GlideApp.with(context), url, imageView);
    }

    public static void displayBanner(Context context, String url, ImageView imageView) {
        GlideHelper.displayBanner(GlideApp.with(context), url, imageView);
    }

    /**
     * Opens the full-screen viewer on this one image.
     */
    public static void displayImages(Context context, String url) {
        ArrayList<String> urls = new ArrayList<>();
        urls.add(url);
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, urls);
        intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, 0);
        context.startActivity(intent);
    }

    public static Uri file2Uri(Context context, File file) {
        return FileUtil.file2Uri(context, file.getAbsolutePath());
    }

    /**
     * Turns an album pick (33, image from data) or a camera shot (34, image in cameraFile) into
     * a file path and a bitmap scaled to at most about 1024 px, and passes both to callback.
     * Nothing is reported when no path is found or callback is null.
     */
    public static void onParseResult(Context context, int requestCode, int resultCode, Intent data, File cameraFile,
                                     PhotoUtil.OnPhotoResult callback) {
        String path = null;
        if (requestCode == RequestCode.OPEN_ALBUM && data != null && data.getData() != null) {
            path = FileUtil.getPath(context, data.getData());
        } else if (requestCode == RequestCode.OPEN_CAMERA && cameraFile != null) {
            path = cameraFile.getAbsolutePath();
        }
        if (path == null || callback == null) return;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > 1024) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        callback.onResult(BitmapFactory.decodeFile(path, options), path);
    }
}
