package com.tortelin.module.user;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zhizun.center.R;

/**
 * Binds tvName and routes clicks from five views to UserDetailFragment.onClick. The ids come from
 * both com.tortelin.R and com.zhizun.center.R, and each must exist in the inflated layout or binding
 * throws.
 */
public class UserDetailFragment_ViewBinding implements Unbinder {
    private UserDetailFragment target;

    /**
     * One field per clicked view, so unbind() can remove each listener.
     */
    private View view7f080214;
    private View view7f08036c;
    private View view7f080217;
    private View view7f080215;
    private View view7f080323;

    @UiThread
    public UserDetailFragment_ViewBinding(final UserDetailFragment target, View source) {
        this.target = target;

        View view;
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        view = Utils.findRequiredView(source, com.tortelin.R.id.rlt_name, "method 'onClick'");
        view7f080214 = view;
        // The debouncing listener drops repeated clicks that arrive in quick succession, so one
        // tap runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share, "method 'onClick'");
        view7f08036c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.tortelin.R.id.rlt_sec, "method 'onClick'");
        view7f080217 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.tortelin.R.id.rlt_pwd, "method 'onClick'");
        view7f080215 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_logout, "method 'onClick'");
        view7f080323 = view;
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
        UserDetailFragment target = this.target;
        // The target is cleared before the fields are, so a repeated unbind() is caught and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;

        view7f080214.setOnClickListener(null);
        view7f080214 = null;
        view7f08036c.setOnClickListener(null);
        view7f08036c = null;
        view7f080217.setOnClickListener(null);
        view7f080217 = null;
        view7f080215.setOnClickListener(null);
        view7f080215 = null;
        view7f080323.setOnClickListener(null);
        view7f080323 = null;
    }
}
