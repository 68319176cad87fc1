/*
 * Butter Knife binding for ShareFragment: it fills the QR image, the two text views and the avatar
 * from the inflated view, and gives five buttons a DebouncingOnClickListener that forwards to the
 * fragment's single onClick. Each button view is kept in its own field so that unbind can detach
 * the listener, after the fragment's view fields are nulled.
 */
package com.tortelin.module.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tortelin.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ShareFragment_ViewBinding implements Unbinder {
  private ShareFragment target;

  private View tvShareView;

  private View tvLocalView;

  private View tvQqView;

  private View tvWxView;

  private View tvMsgView;

  @UiThread
  public ShareFragment_ViewBinding(final ShareFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from the layout or has another type, so a
    // layout change shows up here at bind time.
    target.ivQr = Utils.findRequiredViewAsType(source, R.id.iv_qr, "field 'ivQr'", ImageView.class);
    target.tv_shareCount = Utils.findRequiredViewAsType(source, R.id.tv_shareCount, "field 'tv_shareCount'", TextView.class);
    target.tv_shareCode = Utils.findRequiredViewAsType(source, R.id.tv_shareCode, "field 'tv_shareCode'", TextView.class);
    // Ids are drawn from both com.zhizun.center.R and com.tortelin.R. Each must equal the id in the
    // fragment's switch, or the tap reaches onClick and matches no case.
    target.civ_avatar = Utils.findRequiredViewAsType(source, com.zhizun.center.R.id.civ_avatar, "field 'civ_avatar'", CircleImageView.class);
    view = Utils.findRequiredView(source, com.zhizun.center.R.id.tv_share, "method 'onClick'");
    tvShareView = view;
    // The debouncing listener filters out rapid repeat taps, so a quick double tap on share or
    // save runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_local, "method 'onClick'");
    tvLocalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zhizun.center.R.id.tv_qq, "method 'onClick'");
    tvQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zhizun.center.R.id.tv_wx, "method 'onClick'");
    tvWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_msg, "method 'onClick'");
    tvMsgView = view;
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
    ShareFragment target = this.target;
    // Calling unbind twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivQr = null;
    target.tv_shareCount = null;
    target.tv_shareCode = null;
    target.civ_avatar = null;

    // All five listeners are removed, because each one captures the fragment; after unbinding, the
    // button views no longer hold it.
    tvShareView.setOnClickListener(null);
    tvShareView = null;
    tvLocalView.setOnClickListener(null);
    tvLocalView = null;
    tvQqView.setOnClickListener(null);
    tvQqView = null;
    tvWxView.setOnClickListener(null);
    tvWxView = null;
    tvMsgView.setOnClickListener(null);
    tvMsgView = null;
  }
}
