/*
 * Static wrappers that start Glide loads through a caller-supplied GlideRequests, each fixing a
 * placeholder, error image, format or disk-cache choice. Other calls clear one view's request, or
 * pause and resume the manager's requests. Every load ends in into(imageView), so a new call on
 * the same view replaces that view's earlier request. The callback variant reports start, failure
 * and completion to an ImageLoaderCallback while Glide still sets the image itself.
 */
package com.tortelin.image;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.tortelin.R;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 采用Glide实现图片加载
 */
public class GlideHelper {

    /**
     * 下载并显示图片
     * @param glide
     * @param url 图片地址
     * @param imageView 图像展示控件
     * @param placeholderResource 占位及错误图片
     */
    public static void displayImage(GlideRequests glide, String url, ImageView imageView, @DrawableRes int placeholderResource){
        // The same resource serves as placeholder and error image, so a failed load looks the same
        // as one still pending.
        glide.load(url).placeholder(placeholderResource).error(placeholderResource).into(imageView);
    }

    public static void displayImageAsGif(GlideRequests glide, String url, ImageView imageView,@DrawableRes int placeholderResource){
        // asGif decodes the data as an animated GIF; data that isn't a GIF fails and shows the
        // placeholder resource instead.
        glide.asGif().load(url).placeholder(placeholderResource).error(placeholderResource).into(imageView);
    }
    /**
     * 下载并显示图片，通过回调通知加载状态
     */
    public static void displayImage(GlideRequests glide, final String uri, final ImageView imageView, final ImageLoaderCallback callback) {
        // loadStarted runs synchronously on the calling thread before the request is built, so the
        // callback can show progress first.
        callback.loadStarted(uri, imageView);
        glide.load(uri).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // fillInStackTrace returns the same exception with its stack trace reset to this
                // frame; returning false leaves the target's own failure handling in place.
                callback.loadFailed(uri, imageView, "加载失败", e != null ? e.fillInStackTrace() : null);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                Bitmap bitmap = null;
                // Only a BitmapDrawable yields a bitmap; any other drawable, such as an animated
                // one, reaches loadCompleted as null.
                if (resource instanceof BitmapDrawable){
                    bitmap = ((BitmapDrawable)resource).getBitmap();
                }
                callback.loadCompleted(uri, imageView, bitmap);
                // Returning false lets Glide still put the drawable into the image view after the
                // callback.
                return false;
            }
        }).into(imageView);
    }

    /**
     * 清除引用,以便Glide能正确释放资源
     * @param imageView 图像展示控件
     */
    public static void clearRef(GlideRequests glide, ImageView imageView){
        glide.clear(imageView);
    }

    /**
     * 显示方形图片
     * @param glide
     * @param uri 图片地址
     * @param imageView 图像展示控件
     */
    public static void displaySquareImage(GlideRequests glide, Uri uri, ImageView imageView) {
        glide.load(uri).placeholder(R.drawable.icon_placeholder_grap_solid).error(R.drawable.icon_placeholder_grap_solid).into(imageView);
    }

    /**
     * 显示方形图片
     * @param glide
     * @param uri 图片地址
     * @param imageView 图像展示控件
     */
    public static void displaySquareImage(GlideRequests glide, String uri, ImageView imageView) {
        glide.load(uri).placeholder(R.drawable.icon_placeholder_grap_solid).error(R.drawable.icon_placeholder_grap_solid).into(imageView);
    }

    /**
     * 显示用户头像
     * @param glide
     * @param uri 图片地址
     * @param imageView 图像展示控件
     */
    public static void displayUserImage(GlideRequests glide, String uri, ImageView imageView) {
        glide.load(uri).placeholder(R.drawable.icon_default_user).error(R.drawable.icon_default_user).into(imageView);
    }

    /**
     * 显示普通图片
     * @param glide
     * @param imageView 图像展示控件
     */
    public static void displayNormalImage(GlideRequests glide, String uri, ImageView imageView) {
        glide.load(uri).placeholder(R.drawable.icon_placeholder_grap_solid).error(R.drawable.icon_placeholder_grap_solid).into(imageView);
    }


    /**
     * 显示Banner图
     * @param glide
     * @param uri 图片地址
     * @param imageView 图像展示控件
     */
    public static void displayBannerImage(GlideRequests glide, String uri, ImageView imageView) {
        // The check is case-sensitive and looks only at the string's end, so "a.GIF" or
        // "a.gif?x=1" takes the plain branch, and a null uri throws NullPointerException here.
        if (uri.endsWith(".gif")){//gif显示
            glide.asGif().load(uri).placeholder(R.drawable.icon_loading_default_c).error(R.drawable.icon_loading_default_c).into(imageView);
        }else{//普通图片显示
            glide.load(uri).placeholder(R.drawable.icon_loading_default_c).error(R.drawable.icon_loading_default_c).into(imageView);
        }
    }

    public static void displayBanner(GlideRequests glide, String uri, ImageView imageView) {
        if (uri.endsWith(".gif")){//gif显示
            // Unlike displayBannerImage, no placeholder or error image is set, so the view stays
            // empty while loading and after a failure.
            glide.asGif().load(uri).into(imageView);
        }else{//普通图片显示
            glide.load(uri).into(imageView);
        }
    }


    /**
     * 显示内容图片
     * @param glide
     * @param uri 图片地址
     * @param imageView 图像展示控件
     */
    public static void displaySmallImage(GlideRequests glide, String uri, ImageView imageView) {
        // A new solid-color drawable is built on each call and used as both placeholder and error
        // image; DiskCacheStrategy.ALL keeps both the fetched data and the decoded result on disk.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#eaedf5"));
        glide.load(uri).placeholder(gradientDrawable).diskCacheStrategy(DiskCacheStrategy.ALL).error(gradientDrawable).into(imageView);
    }

    /**
     * 显示信息图片，使用用户头像占位图
     *
     * @param glide
     * @param imageView 图像展示控件
     * @param url     图片地址
     */
    public static void displayInfoImage(GlideRequests glide, ImageView imageView, String url) {
        // Takes the view before the url, unlike the other helpers, and swaps them back when
        // delegating to the avatar loader.
        displayUserImage(glide, url, imageView);
    }

    public static void displayImageWithNoCache(GlideRequests glide, String uri, ImageView imageView, @DrawableRes int resourceId, boolean flag) {
        // flag true selects DiskCacheStrategy.ALL and false selects NONE, which skips the disk
        // cache for both reading and writing.
        glide.load(uri).placeholder(resourceId).error(resourceId).diskCacheStrategy(flag ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE).into(imageView);
    }


    /**
     * 取消加载
     */
    public static void cancelLoading(GlideRequests glide, ImageView imageView) {
        // Same call as clearRef: it cancels the view's request and frees its resources.
        glide.clear(imageView);
    }

    /**
     * 暂停加载
     */
    public static void pauseLoading(GlideRequests glide) {
        // Paused requests stay paused until resumeLoading restarts them.
        glide.pauseRequests();
    }

    /**
     * 重启加载
     */
    public static void resumeLoading(GlideRequests glide) {
        glide.resumeRequests();
    }

    /**
     * 终止加载
     */
    public static void stopLoading(GlideRequests glide) {
        glide.pauseAllRequests();
    }

}
