package com.tortelin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoUtil {

    public interface OnPhotoResult {
        void onResult(Bitmap photo, String path);
    }

    /**
     * Writes bitmap as JPEG into the public Pictures folder (".jpg" is added to a name without an
     * extension) and lets the gallery know. Returns the file path, or null when writing failed.
     */
    public static String savePicture(Context context, Bitmap bitmap, String name) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, name.contains(".") ? name : name + ".jpg");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            LogUtil.e("savePicture: " + e);
            return null;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        return file.getAbsolutePath();
    }

    /**
     * A new, not yet existing file for the camera to write into, in the app's own pictures
     * folder.
     */
    public static File getPictureFile() {
        File dir = Global.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
