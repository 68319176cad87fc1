/*
 * Connects FindFragment to its inflated layout. The constructor looks up the grid, the refresh
 * layout and the share button in the given root view and assigns them to the fragment's fields.
 * unbind releases them again. It must run before fragment code touches those fields, and unbind
 * may run only once, since a second call throws.
 */
package com.tortelin.module.find;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tortelin.R;

public class FindFragment_ViewBinding implements Unbinder {
    private FindFragment target;

    private View tvShareView;

    @UiThread
    public FindFragment_ViewBinding(final FindFragment target, View source) {
        this.target = target;

        target.rvFind = Utils.findRequiredViewAsType(source, R.id.rv_find, "field 'rvFind'", RecyclerView.class);
        target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);

        View view;
        // The share button is kept in tvShareView so that unbind can remove its listener. Taps
        // pass through a debouncing listener to target.onClick.
        view = Utils.findRequiredView(source, com.zhizun.center.R.id.tv_share, "method 'onClick'");
        tvShareView = view;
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
        FindFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvFind = null;
        target.srl = null;

        tvShareView.setOnClickListener(null);
        tvShareView = null;
    }
}
