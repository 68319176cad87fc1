/*
 * Wires a TextFragment to its inflated view. The constructor fills tvContent and tvTitle and gives
 * the back view a debounced listener that calls target.onClick; unbind undoes each step. The
 * constructor must run before unbind, and unbind may run only once.
 */
package com.tortelin.module.user;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tortelin.R;

public class TextFragment_ViewBinding implements Unbinder {
    /**
     * Stays non-null until unbind, which nulls it; a second unbind then finds null and throws.
     */
    private TextFragment target;

    /**
     * Kept only so unbind can remove its click listener.
     */
    private View ivBackView;

    @UiThread
    public TextFragment_ViewBinding(final TextFragment target, View source) {
        this.target = target;

        View view;
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, com.zhizun.center.R.id.tv_title1, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, com.zhizun.center.R.id.iv_back, "method 'onClick'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TextFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvContent = null;
        target.tvTitle = null;

        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
