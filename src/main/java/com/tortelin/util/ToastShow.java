/*
 * Shows toasts through the context from Global.getContext; showShort and showLong build a new
 * Toast each call, while showToast reuses one cached Toast and replaces its text.
 */
package com.tortelin.util;

import android.widget.Toast;

public class ToastShow {

    private static Toast sToast;

    public static void showShort(String toast) {
        Toast.makeText(Global.getContext(), toast, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String toast) {
        Toast.makeText(Global.getContext(), toast, Toast.LENGTH_LONG).show();
    }

    public static void showToast(String content) {
        if (sToast == null)
            sToast = Toast.makeText(Global.getContext(), "", Toast.LENGTH_SHORT);
        // A null content returns after the cached Toast exists, so nothing is shown.
        if (content == null)
            return;
        sToast.setText(content);
        sToast.show();
    }
}
