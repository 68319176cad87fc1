/*
 * Builds a modal from the dialog_loading layout that ignores touches outside it. The tip TextView
 * is looked up once in the constructor, so setLoadingTip works right after construction. The tag
 * is a free string that the dialog itself never reads.
 */
package com.tortelin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.tortelin.R;

public class LoadingDialog extends Dialog {
    private TextView loadingTip;
    private String tag;

    public LoadingDialog(Context context) {
        super(context, R.style.customDialog);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        loadingTip = findViewById(R.id.loadingTip);
    }

    public TextView getLoadingTip() {
        return loadingTip;
    }

    public void setLoadingTip(String tip) {
        loadingTip.setText(tip);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
