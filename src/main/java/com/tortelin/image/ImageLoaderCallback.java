/*
 * Callback for one image load: loadStarted fires first, then loadFailed or loadCompleted, whose
 * bitmap may be null.
 */
package com.tortelin.image;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 图像加载结果回调<br>
 */
public interface ImageLoaderCallback {
    void loadStarted(String uri, View view);

    void loadFailed(String uri, View view, String message, Throwable throwable);

    void loadCompleted(String uri, View view, Bitmap bitmap);
}
