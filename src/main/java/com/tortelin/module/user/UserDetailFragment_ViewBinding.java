/*
 * Creates the view binding for UserDetailFragment in the constructor and removes it in unbind.
 * While it is bound, each of the five click views holds a debounced listener that calls the
 * fragment's single onClick, which branches on the view id.
 */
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
    /**
     * Non-null only while bound. unbind copies it to a local and nulls the field first, so a
     * repeated call throws instead of touching cleared views.
     */
    private UserDetailFragment target;

    /**
     * The clicked views are kept only so unbind can detach their listeners. The constructor reuses
     * one local variable for every lookup.
     */
    private View rltNameView;
    private View tvShareView;
    private View rltSecView;
    private View rltPwdView;
    private View tvLogoutView;

    @UiThread
    public UserDetailFragment_ViewBinding(final UserDetailFragment target, View source) {
        this.target = target;

        View view;
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        view = Utils.findRequiredView(source, com.tortelin.R.id.rlt_name, "method 'onClick'");
        rltNameView = view;
        // ButterKnife's debouncing listener ignores further clicks until the main thread
        // re-enables it, so a quick double tap runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share, "method 'onClick'");
        tvShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.tortelin.R.id.rlt_sec, "method 'onClick'");
        rltSecView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.tortelin.R.id.rlt_pwd, "method 'onClick'");
        rltPwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_logout, "method 'onClick'");
        tvLogoutView = view;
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
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;

        // Each listener is detached before its reference is dropped, so these views stop calling
        // into the fragment once unbinding is done.
        rltNameView.setOnClickListener(null);
        rltNameView = null;
        tvShareView.setOnClickListener(null);
        tvShareView = null;
        rltSecView.setOnClickListener(null);
        rltSecView = null;
        rltPwdView.setOnClickListener(null);
        rltPwdView = null;
        tvLogoutView.setOnClickListener(null);
        tvLogoutView = null;
    }
}
