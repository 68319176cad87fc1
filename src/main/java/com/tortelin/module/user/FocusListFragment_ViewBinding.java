/*
 * Butter Knife binding for FocusListFragment: the constructor looks up srl_focus and rv_focus into
 * the fragment's fields and routes taps on tv_share to its onClick, and unbind undoes all of it.
 */
package com.tortelin.module.user;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tortelin.R;

public class FocusListFragment_ViewBinding implements Unbinder {
  private FocusListFragment target;

  private View tvShareView;

  @UiThread
  public FocusListFragment_ViewBinding(final FocusListFragment target, View source) {
    this.target = target;

    View view;
    target.srlFocus = Utils.findRequiredViewAsType(source, R.id.srl_focus, "field 'srlFocus'", SwipeRefreshLayout.class);
    target.rvFocus = Utils.findRequiredViewAsType(source, R.id.rv_focus, "field 'rvFocus'", RecyclerView.class);
    // The view is kept in tvShareView so unbind can detach the listener later; the fragment holds
    // no field for it.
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
    FocusListFragment target = this.target;
    // A second unbind call throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srlFocus = null;
    target.rvFocus = null;

    tvShareView.setOnClickListener(null);
    tvShareView = null;
  }
}
