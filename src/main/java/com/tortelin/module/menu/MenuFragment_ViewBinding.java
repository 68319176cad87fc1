/*
 * Connects a MenuFragment to its inflated layout using Butterknife. The constructor looks up each
 * view by id under the given root and stores it in the matching fragment field. For clickable
 * views it also attaches a debouncing click listener that passes the click to the fragment's
 * onViewClicked. Those clickable views are kept in this object's own fields as well, so unbind can
 * remove their listeners after the fragment's fields are cleared. The constructor needs the layout
 * to exist already, and unbind works once; a second call throws.
 */
package com.tortelin.module.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tortelin.R;
import com.tortelin.custom.NoticeTextView;
import com.youth.banner.Banner;

/**
 * Holds the fragment and every view that got a click listener, from binding until unbinding. A
 * null target means the binding has been released.
 */
public class MenuFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields the constructor fills. unbind sets it to null, and that is how a
   * repeated unbind is detected.
   */
  private MenuFragment target;

  /**
   * Each field ending in Click holds the exact View that received a listener. It is separate from
   * the fragment's own field, so unbind can still reach the view after the fragment's references
   * are gone.
   */
  private View tvMenuProductClick;

  private View tvMenuShareClick;

  private View llJinghuaTZClick;

  private View llNiemuPictureClick;

  private View llLiuheDSClick;

  private View llLiuheXJClick;

  private View llXinshuiTJClick;

  private View llGongshiGLClick;

  private View llLishiKJClick;

  private View llZoushiTJClick;

  private View llLiuheGJClick;

  private View llKaijiangSJClick;

  private View llHistoryRootClick;

  /**
   * Unlike the other Click fields, this one has no matching field on the fragment, so it is the
   * only reference this class keeps to that view.
   */
  private View ivSmsClick;

  @UiThread
  public MenuFragment_ViewBinding(final MenuFragment target, View source) {
    this.target = target;

    // Reused for each clickable view, so the same View object is cast into the fragment field,
    // saved for unbind and given its listener.
    View view;
    target.noticeView = Utils.findRequiredViewAsType(source, R.id.nv_menu, "field 'noticeView'", NoticeTextView.class);
    // This id comes from the com.zhizun.center R class. The next line passes the same id to
    // castView, which uses it only to describe the view if the cast to ImageView fails.
    view = Utils.findRequiredView(source, com.zhizun.center.R.id.tv_share, "field 'tvMenuProduct' and method 'onViewClicked'");
    target.tvMenuProduct = Utils.castView(view, com.zhizun.center.R.id.tv_share, "field 'tvMenuProduct'", ImageView.class);
    tvMenuProductClick = view;
    // The listener forwards the clicked View itself, and all fourteen listeners call the same
    // onViewClicked, so that method has to tell the views apart. The debouncing base class drops a
    // click that arrives before an earlier one has finished being handled on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Follows the same find, cast, remember and listen steps as above. The id here comes from
    // com.tortelin.R, the same class the surrounding views use.
    view = Utils.findRequiredView(source, R.id.tv_more, "field 'tvMenuShare' and method 'onViewClicked'");
    target.tvMenuShare = Utils.castView(view, R.id.tv_more, "field 'tvMenuShare'", ImageView.class);
    tvMenuShareClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The banner is bound only as a field and gets no listener here.
    target.banner = Utils.findRequiredViewAsType(source, R.id.vp_menu, "field 'banner'", Banner.class);
    // From here through ll_history_root, eleven rows repeat the same pattern. Each one must be a
    // LinearLayout in the layout, or castView throws during binding.
    view = Utils.findRequiredView(source, R.id.ll_jinghuaTZ, "field 'llJinghuaTZ' and method 'onViewClicked'");
    target.llJinghuaTZ = Utils.castView(view, R.id.ll_jinghuaTZ, "field 'llJinghuaTZ'", LinearLayout.class);
    llJinghuaTZClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_niemuPicture, "field 'llNiemuPicture' and method 'onViewClicked'");
    target.llNiemuPicture = Utils.castView(view, R.id.ll_niemuPicture, "field 'llNiemuPicture'", LinearLayout.class);
    llNiemuPictureClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_liuheDS, "field 'llLiuheDS' and method 'onViewClicked'");
    target.llLiuheDS = Utils.castView(view, R.id.ll_liuheDS, "field 'llLiuheDS'", LinearLayout.class);
    llLiuheDSClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_liuheXJ, "field 'llLiuheXJ' and method 'onViewClicked'");
    target.llLiuheXJ = Utils.castView(view, R.id.ll_liuheXJ, "field 'llLiuheXJ'", LinearLayout.class);
    llLiuheXJClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_xinshuiTJ, "field 'llXinshuiTJ' and method 'onViewClicked'");
    target.llXinshuiTJ = Utils.castView(view, R.id.ll_xinshuiTJ, "field 'llXinshuiTJ'", LinearLayout.class);
    llXinshuiTJClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_gongshiGL, "field 'llGongshiGL' and method 'onViewClicked'");
    target.llGongshiGL = Utils.castView(view, R.id.ll_gongshiGL, "field 'llGongshiGL'", LinearLayout.class);
    llGongshiGLClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_lishiKJ, "field 'llLishiKJ' and method 'onViewClicked'");
    target.llLishiKJ = Utils.castView(view, R.id.ll_lishiKJ, "field 'llLishiKJ'", LinearLayout.class);
    llLishiKJClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_zoushiTJ, "field 'llZoushiTJ' and method 'onViewClicked'");
    target.llZoushiTJ = Utils.castView(view, R.id.ll_zoushiTJ, "field 'llZoushiTJ'", LinearLayout.class);
    llZoushiTJClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_liuheGJ, "field 'llLiuheGJ' and method 'onViewClicked'");
    target.llLiuheGJ = Utils.castView(view, R.id.ll_liuheGJ, "field 'llLiuheGJ'", LinearLayout.class);
    llLiuheGJClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_kaijiangSJ, "field 'llKaijiangSJ' and method 'onViewClicked'");
    target.llKaijiangSJ = Utils.castView(view, R.id.ll_kaijiangSJ, "field 'llKaijiangSJ'", LinearLayout.class);
    llKaijiangSJClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_history_root, "field 'llHistoryRoot' and method 'onViewClicked'");
    target.llHistoryRoot = Utils.castView(view, R.id.ll_history_root, "field 'llHistoryRoot'", LinearLayout.class);
    llHistoryRootClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The history title and the ball and type text views that follow are bound only for display,
    // with no listeners.
    target.tvHistoryTitle = Utils.findRequiredViewAsType(source, R.id.tv_history_title, "field 'tvHistoryTitle'", TextView.class);
    // These seven ball and type pairs take their ids from the com.zhizun.center R class, while the
    // surrounding views use com.tortelin.R. Both sets must resolve inside the same source tree.
    target.tvFirstBall = Utils.findRequiredViewAsType(source, com.zhizun.center.R.id.tv_first_ball, "field 'tvFirstBall'", TextView.class);
    target.tvFirstType = Utils.findRequiredViewAsType(source, com.zhizun.center.R.id.tv_first_type, "field 'tvFirstType'", TextView.class);
    target.tvSecondBall = Utils.findRequiredViewAsType(source, com.zhizun.center.R.id.tv_second_ball, "field 'tvSecondBall'", TextView.class);
    target.tvSecondType = Utils.findRequiredViewAsType(source, com.zhizun.center.R.id.tv_second_type, "field 'tvSecondType'", TextView.class);
    target.tvThirdBall = Utils.findRequiredViewAsType(source, com.zhizun.center.R.id.tv_third_ball, "field 'tvThirdBall'", TextView.class);
    target.tvThirdType = Utils.findRequiredViewAsType(source, com.zhizun.center.R.id.tv_third_type, "field 'tvThirdType'", TextView.class);
    target.tvFourthBall = Utils.findRequiredViewAsType(source, com.zhizun.center.R.id.tv_fourth_ball, "field 'tvFourthBall'", TextView.class);
    target.tvFourthType = Utils.findRequiredViewAsType(source, com.zhizun.center.R.id.tv_fourth_type, "field 'tvFourthType'", TextView.class);
    target.tvFifthBall = Utils.findRequiredViewAsType(source, com.zhizun.center.R.id.tv_fifth_ball, "field 'tvFifthBall'", TextView.class);
    target.tvFifthType = Utils.findRequiredViewAsType(source, com.zhizun.center.R.id.tv_fifth_type, "field 'tvFifthType'", TextView.class);
    target.tvSixthBall = Utils.findRequiredViewAsType(source, com.zhizun.center.R.id.tv_sixth_ball, "field 'tvSixthBall'", TextView.class);
    target.tvSixthType = Utils.findRequiredViewAsType(source, com.zhizun.center.R.id.tv_sixth_type, "field 'tvSixthType'", TextView.class);
    target.tvSeventhBall = Utils.findRequiredViewAsType(source, com.zhizun.center.R.id.tv_seventh_ball, "field 'tvSeventhBall'", TextView.class);
    target.tvSeventhType = Utils.findRequiredViewAsType(source, com.zhizun.center.R.id.tv_seventh_type, "field 'tvSeventhType'", TextView.class);
    // The detail text and the swipe refresh layout are stored only as fields. This class attaches
    // nothing to them.
    target.tvHistoryDetail = Utils.findRequiredViewAsType(source, R.id.tv_history_detail, "field 'tvHistoryDetail'", TextView.class);
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
    // The method description has no field part because this view only delivers clicks. The
    // fragment receives no reference to it.
    view = Utils.findRequiredView(source, R.id.iv_sms, "method 'onViewClicked'");
    ivSmsClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the null check. Then this.target is cleared before
    // anything else, so a second call fails with the exception below even if a later step throws
    // partway through.
    MenuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields stops the fragment from holding on to a view tree it no longer shows.
    // After this, any use of these fields before a new binding finds null.
    target.noticeView = null;
    target.tvMenuProduct = null;
    target.tvMenuShare = null;
    target.banner = null;
    target.llJinghuaTZ = null;
    target.llNiemuPicture = null;
    target.llLiuheDS = null;
    target.llLiuheXJ = null;
    target.llXinshuiTJ = null;
    target.llGongshiGL = null;
    target.llLishiKJ = null;
    target.llZoushiTJ = null;
    target.llLiuheGJ = null;
    target.llKaijiangSJ = null;
    target.llHistoryRoot = null;
    target.tvHistoryTitle = null;
    target.tvFirstBall = null;
    target.tvFirstType = null;
    target.tvSecondBall = null;
    target.tvSecondType = null;
    target.tvThirdBall = null;
    target.tvThirdType = null;
    target.tvFourthBall = null;
    target.tvFourthType = null;
    target.tvFifthBall = null;
    target.tvFifthType = null;
    target.tvSixthBall = null;
    target.tvSixthType = null;
    target.tvSeventhBall = null;
    target.tvSeventhType = null;
    target.tvHistoryDetail = null;
    target.srl = null;

    // Listeners are removed through the saved Click fields, because the fragment's fields were
    // already set to null above. Removing each listener breaks the link from the view, through the
    // listener, back to the fragment.
    tvMenuProductClick.setOnClickListener(null);
    tvMenuProductClick = null;
    tvMenuShareClick.setOnClickListener(null);
    tvMenuShareClick = null;
    llJinghuaTZClick.setOnClickListener(null);
    llJinghuaTZClick = null;
    llNiemuPictureClick.setOnClickListener(null);
    llNiemuPictureClick = null;
    llLiuheDSClick.setOnClickListener(null);
    llLiuheDSClick = null;
    llLiuheXJClick.setOnClickListener(null);
    llLiuheXJClick = null;
    llXinshuiTJClick.setOnClickListener(null);
    llXinshuiTJClick = null;
    llGongshiGLClick.setOnClickListener(null);
    llGongshiGLClick = null;
    llLishiKJClick.setOnClickListener(null);
    llLishiKJClick = null;
    llZoushiTJClick.setOnClickListener(null);
    llZoushiTJClick = null;
    llLiuheGJClick.setOnClickListener(null);
    llLiuheGJClick = null;
    llKaijiangSJClick.setOnClickListener(null);
    llKaijiangSJClick = null;
    llHistoryRootClick.setOnClickListener(null);
    llHistoryRootClick = null;
    // This view is cleared the same way even though no fragment field was ever set for it. Without
    // this line its listener would keep a reference to the fragment.
    ivSmsClick.setOnClickListener(null);
    ivSmsClick = null;
  }
}
