/*
 * Binder for DataAllFragment: the constructor looks up the grid and the back arrow, failing if
 * either id is missing, and routes back-arrow clicks to onViewClicked. unbind undoes both the
 * field assignments and the click listener.
 */
package com.tortelin.module.statistics;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tortelin.R;

public class DataAllFragment_ViewBinding implements Unbinder {
    private DataAllFragment target;

    private View ivBackView;

    @UiThread
    public DataAllFragment_ViewBinding(final DataAllFragment target, View source) {
        this.target = target;

        View view;
        target.gvAll = Utils.findRequiredViewAsType(source, R.id.gv_data_all, "field 'gvAll'", GridView.class);
        view = Utils.findRequiredView(source, com.zhizun.center.R.id.iv_back, "field 'iv_back' and method 'onViewClicked'");
        target.iv_back = Utils.castView(view, com.zhizun.center.R.id.iv_back, "field 'iv_back'", ImageView.class);
        // Kept so unbind can still remove the listener after the fragment's iv_back field has been
        // nulled.
        ivBackView = view;
        // DebouncingOnClickListener drops taps that arrive before the previous click has been
        // dispatched, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DataAllFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gvAll = null;
        target.iv_back = null;

        // The listener captures target, so detaching it stops the view from keeping the fragment
        // reachable.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
