/*
 * Encodes a string as a QR code bitmap with ZXing. The writer produces a bit matrix at the
 * requested size, and each set or unset module is copied into an ARGB_8888 bitmap as the dark or
 * light colour.
 */
package com.tortelin.util;

import android.graphics.Bitmap;

import androidx.annotation.ColorInt;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class QRCodeUtils {

    /**
     * Draws content as a width x height QR code, dark modules on light. Returns null when the
     * content cannot be encoded.
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, @ColorInt int dark, @ColorInt int light) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // Without this hint, non-Latin text such as Chinese would not be encoded as UTF-8 bytes.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A one-module quiet zone, narrower than the writer's default of four, so the code fills
        // more of the bitmap.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            LogUtil.e("createQRCodeBitmap: " + e);
            return null;
        }
        // Row-major layout. With width 200, module (x 5, y 2) lands at index 2*200+5 = 405.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? dark : light;
            }
        }
        // createBitmap reads the array in rows of width pixels, which matches the indexing above.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
