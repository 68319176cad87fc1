/*
 * Butter Knife binding for LinkFragment: it fills tvContent, tvTitle and rv_link from the inflated
 * view, mixing ids from com.tortelin.R and com.zhizun.center.R, and forwards taps on iv_back to
 * onClick. unbind reverses each step.
 */
package com.tortelin.module.user;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tortelin.R;

public class LinkFragment_ViewBinding implements Unbinder {
  private LinkFragment target;

  private View ivBackView;

  @UiThread
  public LinkFragment_ViewBinding(final LinkFragment target, View source) {
    this.target = target;

    View view;
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.zhizun.center.R.id.tv_title1, "field 'tvTitle'", TextView.class);
    target.rv_link = Utils.findRequiredViewAsType(source, R.id.listview, "field 'rv_link'", ExpandableListView.class);
    // iv_back is held in ivBackView only so that unbind can remove its listener.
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
    LinkFragment target = this.target;
    // Guards against a second unbind: target is cleared on the first call, so repeating it throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.tvTitle = null;
    target.rv_link = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
