/*
 * Binder for FeedbackFragment: it finds both EditTexts, fails fast if any bound id is missing from
 * the inflated view, and routes clicks on tv_share and btn_up to the single onClick, which tells
 * them apart by view id. unbind nulls the fields and detaches both listeners.
 */
package com.tortelin.module.user;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tortelin.R;

public class FeedbackFragment_ViewBinding implements Unbinder {
  private FeedbackFragment target;

  private View tvShareView;
  private View btnUpView;

  @UiThread
  public FeedbackFragment_ViewBinding(final FeedbackFragment target, View source) {
    this.target = target;

    View view;
    target.etFeed = Utils.findRequiredViewAsType(source, R.id.et_feed, "field 'etFeed'", EditText.class);
    target.etTel = Utils.findRequiredViewAsType(source, com.zhizun.center.R.id.et_tel, "field 'etTel'", EditText.class);
    // Each lookup's description names the field or method it serves, and Utils uses it in its
    // error when the id is absent.
    view = Utils.findRequiredView(source, com.zhizun.center.R.id.tv_share, "method 'onClick'");
    tvShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_up, "method 'onClick'");
    btnUpView = view;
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
    FeedbackFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etFeed = null;
    target.etTel = null;

    // The listeners capture target, so they are removed before the view references are dropped.
    tvShareView.setOnClickListener(null);
    tvShareView = null;
    btnUpView.setOnClickListener(null);
    btnUpView = null;
  }
}
