/*
 * ButterKnife-style binder that fills MoreFragment's fltContent from the inflated view in its
 * constructor and clears it again in unbind. The target reference doubles as the bound flag.
 */
package com.tortelin.module.more;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortelin.R;

public class MoreFragment_ViewBinding implements Unbinder {
    private MoreFragment target;

    @UiThread
    public MoreFragment_ViewBinding(MoreFragment target, View source) {
        this.target = target;

        target.fltContent = Utils.findRequiredViewAsType(source, R.id.flt_content, "field 'fltContent'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MoreFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fltContent = null;
    }
}
