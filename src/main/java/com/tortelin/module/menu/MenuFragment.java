/*
 * Builds the menu screen: an image banner carousel, a rotating text notice, the latest lottery
 * draw shown as seven numbered balls, and a grid of shortcuts to other screens. onActivityCreated
 * wires pull-to-refresh and starts loadBanners and getLottery. The two banner requests feed
 * initBanner and initText, and the draw request fills the ball views through setDetailText.
 * Callbacks share the image list that OnBannerClick reads, plus the notice list, index and last
 * text that the notice timer uses. Between onStart and onStop the fragment is registered with
 * EventBus, so a sticky LotteryEvent reloads the draw.
 */
package com.tortelin.module.menu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.tortelin.R;
import com.tortelin.base.BaseFragment;
import com.tortelin.custom.NoticeTextView;
import com.tortelin.data.AccessManager;
import com.tortelin.entity.model.DataList;
import com.tortelin.event.LotteryEvent;
import com.tortelin.menu.MenuCommonActivity;
import com.tortelin.model.BannerEntity;
import com.tortelin.model.KaiJiangLotteryEntity;
import com.tortelin.module.statistics.StatisticActivity;
import com.tortelin.module.user.ContainerActivity;
import com.tortelin.netwrok.AResult;
import com.tortelin.netwrok.RxHelper;
import com.tortelin.netwrok.RxObserver;
import com.tortelin.netwrok.RxThreadTransform;
import com.tortelin.util.BallUtils;
import com.tortelin.util.GlideImageLoader;
import com.tortelin.util.LogUtil;
import com.tortelin.util.ShareUtil;
import com.tortelin.util.ToastShow;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 菜单页
 */
public class MenuFragment extends BaseFragment implements OnBannerListener {

    public static MenuFragment newInstance() {
        return new MenuFragment();
    }

    @BindView(R.id.srl)
    SwipeRefreshLayout srl;

    @BindView(R.id.vp_menu)
    Banner banner;
    @BindView(R.id.tv_more)
    ImageView tvMenuShare;

    // 开奖历史
    @BindView(R.id.ll_history_root)
    LinearLayout llHistoryRoot;
    @BindView(R.id.tv_history_title)
    TextView tvHistoryTitle;
    @BindView(R.id.tv_history_detail)
    TextView tvHistoryDetail;
    // 球
    @BindView(com.zhizun.center.R.id.tv_first_ball)
    TextView tvFirstBall;
    @BindView(com.zhizun.center.R.id.tv_first_type)
    TextView tvFirstType;
    @BindView(com.zhizun.center.R.id.tv_second_ball)
    TextView tvSecondBall;
    @BindView(com.zhizun.center.R.id.tv_second_type)
    TextView tvSecondType;
    @BindView(com.zhizun.center.R.id.tv_third_ball)
    TextView tvThirdBall;
    @BindView(com.zhizun.center.R.id.tv_third_type)
    TextView tvThirdType;
    @BindView(com.zhizun.center.R.id.tv_fourth_ball)
    TextView tvFourthBall;
    @BindView(com.zhizun.center.R.id.tv_fourth_type)
    TextView tvFourthType;
    @BindView(com.zhizun.center.R.id.tv_fifth_ball)
    TextView tvFifthBall;
    @BindView(com.zhizun.center.R.id.tv_fifth_type)
    TextView tvFifthType;
    @BindView(com.zhizun.center.R.id.tv_sixth_ball)
    TextView tvSixthBall;
    @BindView(com.zhizun.center.R.id.tv_sixth_type)
    TextView tvSixthType;
    @BindView(com.zhizun.center.R.id.tv_seventh_ball)
    TextView tvSeventhBall;
    @BindView(com.zhizun.center.R.id.tv_seventh_type)
    TextView tvSeventhType;
    // 走势推荐
    @BindView(R.id.ll_zoushiTJ)
    LinearLayout llZoushiTJ;
    // 开奖日历 精华帖子 心水推荐
    @BindView(R.id.ll_kaijiangSJ)
    LinearLayout llKaijiangSJ;
    @BindView(R.id.ll_jinghuaTZ)
    LinearLayout llJinghuaTZ;
    @BindView(R.id.ll_xinshuiTJ)
    LinearLayout llXinshuiTJ;
    // 开奖历史  六合大神 六合工具
    @BindView(R.id.ll_lishiKJ)
    LinearLayout llLishiKJ;
    @BindView(R.id.ll_liuheDS)
    LinearLayout llLiuheDS;
    @BindView(R.id.ll_liuheGJ)
    LinearLayout llLiuheGJ;
    // 六合玄机  公式规律
    @BindView(R.id.ll_liuheXJ)
    LinearLayout llLiuheXJ;
    @BindView(R.id.ll_gongshiGL)
    LinearLayout llGongshiGL;
    @BindView(com.zhizun.center.R.id.tv_share)
    ImageView tvMenuProduct;
    @BindView(R.id.ll_niemuPicture)
    LinearLayout llNiemuPicture;
    @BindView(R.id.nv_menu)
    NoticeTextView noticeView;

    /**
     * OnBannerClick indexes this list by carousel position, so it must stay the same list last
     * passed to Banner.setImages.
     */
    private List<BannerEntity> banners;
    /**
     * Read by the notice timer on every tick. It stays null until a non-empty list arrives, and a
     * later empty result keeps the old list.
     */
    private List<BannerEntity> textBanners;

    /**
     * Index of the next notice to show. It is never reset by initText, so a refresh continues the
     * rotation from where it stopped rather than from 0.
     */
    private int current = 0;
    /** The running notice rotation, stopped when a refresh starts a new one. */
    private Disposable noticeTimer;
    /**
     * Starts empty so that the first non-empty notice is always applied. An unchanged text then
     * skips setText and init on later ticks.
     */
    private String notice = "";

    @Override
    protected int getLayoutRES() {
        return R.layout.fragment_menu;
    }

    @Override
    protected void viewCreated(Bundle savedInstanceState) {
        // init gets the window manager before startScroll. initText repeats the init call each
        // time the notice text changes.
        noticeView.init(getActivity().getWindowManager());
        noticeView.startScroll();
    }

    @Override
    protected void lazyLoadData() {
        // onActivityCreated also calls this directly, so the draw loads when the screen starts.
        getLottery();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A pull reloads only the two banner requests. The draw result is refreshed by
        // lazyLoadData or by a LotteryEvent, never by this gesture.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBanners();
            }
        });
        loadBanners();
        lazyLoadData();
    }

    /**
     * 加载banner
     */
    private void loadBanners() {
        // Fires two independent requests with the arguments "0" and "2". The first fills the image
        // carousel and clears the spinner. The second collects notices and restarts the rotation
        // when it completes. Both toast the server message on a non-success result, but only the
        // first clears the spinner on error.
        addDisposabe(RxHelper.createRequest().getBanners("0")
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(new RxObserver<AResult<DataList<BannerEntity>>>() {
                    @Override
                    public void _onError(String message) {
                        ToastShow.showToast(message);
                        srl.setRefreshing(false);
                    }

                    @Override
                    public void _onNext(AResult<DataList<BannerEntity>> listAResult) {
                        srl.setRefreshing(false);
                        if (listAResult.isSuccess()) {
                            DataList<BannerEntity> list = listAResult.getData();
                            // A missing or empty list is skipped, so the carousel keeps its
                            // previous images rather than being emptied.
                            if (list != null && list.getList() != null && list.getList().size() > 0) {
                                initBanner(list.getList());
                            }
                        } else {
                            ToastShow.showToast(listAResult.getMsg());
                        }
                    }
                }));
        addDisposabe(RxHelper.createRequest().getBanners("2")
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(new RxObserver<AResult<DataList<BannerEntity>>>() {
                    @Override
                    public void _onError(String message) {
                        ToastShow.showToast(message);
                    }

                    @Override
                    public void _onNext(AResult<DataList<BannerEntity>> listAResult) {
                        if (listAResult.isSuccess()) {
                            DataList<BannerEntity> list = listAResult.getData();
                            if (list != null && list.getList() != null && list.getList().size() > 0) {
                                textBanners = list.getList();
                            }
                        } else {
                            ToastShow.showToast(listAResult.getMsg());
                        }
                    }

                    // initText runs on completion rather than in _onNext. It therefore also runs
                    // after a non-success or empty response, and then restarts the rotation with
                    // whatever textBanners already held.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        initText();
                    }
                }));
    }

    /**
     * 初始化公告
     */
    private void initText() {
        if (null != textBanners && textBanners.size() > 0) {
            // Each notice's content is written to the debug log before the timer starts. The
            // method does nothing until a non-empty list has been stored.
            for (BannerEntity b : textBanners) {
                LogUtil.d("------------text : " + b.getContent());
            }
            // Shows the first notice immediately, then the next one every 5 s. With three notices
            // the order is 0, 1, 2, 0, and so on. A refresh stops the previous rotation first.
            if (noticeTimer != null) noticeTimer.dispose();
            // The subscription is kept in noticeTimer for the next refresh to dispose, and it is
            // also registered with the fragment's other requests through addDisposabe.
            addDisposabe(noticeTimer = Observable.interval(0, 5000, TimeUnit.MILLISECONDS)
                    .compose(RxThreadTransform.threadTransform())
                    .subscribeWith(new DisposableObserver<Long>() {
                        @Override
                        public void onNext(Long tick) {
                            // A refresh may have brought a shorter list; past its end, start again.
                            if (current >= textBanners.size()) current = 0;
                            BannerEntity textBanner = textBanners.get(current);
                            // A notice with empty content is skipped for that tick, but current
                            // still advances. With contents A, empty, B, the view shows A for 10 s
                            // and then B.
                            if (!TextUtils.isEmpty(textBanner.getContent())) {
                                // With a single notice, setText and init run once and later ticks
                                // only invalidate.
                                if (!notice.equals(textBanner.getContent())) {
                                    noticeView.setText(textBanner.getContent());
                                    noticeView.init(getActivity().getWindowManager());
                                    notice = textBanner.getContent();
                                }
                                noticeView.invalidate();
                            }
                            current++;
                            if (current >= textBanners.size()) {
                                current = 0;
                            }
                        }

                        // An error ends the interval stream. It is ignored here, so the notice
                        // keeps its last text until the next initText.
                        @Override
                        public void onError(Throwable e) {
                            //不管
                        }

                        @Override
                        public void onComplete() {
                            //不管
                        }
                    }));
        }
    }

    /**
     * Reconfigures the whole carousel and calls start() again with the new images each time. A
     * refresh therefore replaces the slides rather than adding to them.
     */
    private void initBanner(List<BannerEntity> list) {
        this.banners = list;
        // Style 1 and a 5 s delay are passed as plain values to the Banner library.
        banner.setBannerStyle(1);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(list);
        banner.setBannerAnimation(Transformer.DepthPage);
        banner.isAutoPlay(true);
        banner.setDelayTime(5000);
        banner.setIndicatorGravity(BannerConfig.CENTER);
        banner.setOnBannerListener(this);
        banner.start();
    }


    /**
     * Registering here means a sticky LotteryEvent posted while the fragment was stopped is still
     * delivered, at the next onStart.
     */
    @Override
    public void onStart() {
        banner.startAutoPlay();
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Mirrors onStart. Autoplay stops and the fragment unregisters, so no draw reload runs while
     * it is stopped.
     */
    @Override
    public void onStop() {
        banner.stopAutoPlay();
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("----banner:" + banner.getMeasuredHeight());

    }

    /**
     * Runs on the main thread for each LotteryEvent, including a sticky one delivered at
     * registration. Removing the sticky event afterwards keeps it from causing another reload at
     * the next onStart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void refreshLottery(LotteryEvent lottery) {
        log("refreshLottery--------收到推送刷新开奖数据");
        getLottery();
        EventBus.getDefault().removeStickyEvent(lottery);
    }

    /**
     * Fills the title with the draw number, the seven ball and label pairs, and the time text.
     * Errors are ignored and a non-success result changes nothing, so the previous draw stays on
     * screen.
     */
    private void getLottery() {
        addDisposabe(RxHelper.createRequest()
                .lottery()
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(new RxObserver<AResult<KaiJiangLotteryEntity>>() {
                    @Override
                    public void _onNext(AResult<KaiJiangLotteryEntity> kaiJiangLotteryEntityAResult) {
                        log(AccessManager.getInstance().getDeviceNumber());
                        if (kaiJiangLotteryEntityAResult.isSuccess()) {
                            KaiJiangLotteryEntity lottery = kaiJiangLotteryEntityAResult.getData();
                            if (lottery != null) {
                                tvHistoryTitle.setText("第" + lottery.getNper() + "期最新开奖结果");
                                setDetailText(tvFirstBall, tvFirstType, lottery.getFirst());
                                setDetailText(tvSecondBall, tvSecondType, lottery.getSecond());
                                setDetailText(tvThirdBall, tvThirdType, lottery.getThird());
                                setDetailText(tvFourthBall, tvFourthType, lottery.getFourth());
                                setDetailText(tvFifthBall, tvFifthType, lottery.getFifth());
                                setDetailText(tvSixthBall, tvSixthType, lottery.getSixth());
                                setDetailText(tvSeventhBall, tvSeventhType, lottery.getSeventh());
                                tvHistoryDetail.setText(lottery.getChina_time());

                                // Only a new draw number is saved and followed by clearFlag.
                                // Loading the same draw again leaves the stored number and the
                                // flags alone.
                                if (BallUtils.Companion.getNper() != lottery.getNper()) {
                                    BallUtils.Companion.putNper(lottery.getNper());
                                    BallUtils.Companion.clearFlag();
                                }
                            }
                        }
                    }

                    @Override
                    public void _onError(String e) {
                    }
                }));
    }

    /**
     * Sets the number and the attribute text, then picks the background from the colour label.
     * Three known labels map to ic_red, ic_green and ic_blue, and anything else maps to grey_ball.
     * A null entry blanks both texts and gives a transparent background, so a partial draw shows
     * gaps rather than stale balls.
     */
    private void setDetailText(TextView num, TextView attr, KaiJiangLotteryEntity.BaseBean base) {
        if (base != null) {
            num.setText(base.getNumber());
            switch (base.getColor()) {
                case "红波":
                    num.setBackgroundResource(R.mipmap.ic_red);
                    break;
                case "绿波":
                    num.setBackgroundResource(R.mipmap.ic_green);
                    break;
                case "蓝波":
                    num.setBackgroundResource(R.mipmap.ic_blue);
                    break;
                default:
                    num.setBackgroundResource(R.mipmap.grey_ball);
                    break;
            }
            attr.setText(base.getAttribute());
        } else {
            num.setText("");
            num.setBackgroundColor(Color.TRANSPARENT);
            attr.setText("");
        }
    }

    /**
     * Each of the fourteen ids listed has a case below. tv_share starts app sharing, and every
     * other case opens a screen through ContainerActivity, StatisticActivity or
     * MenuCommonActivity.
     */
    @OnClick({com.zhizun.center.R.id.tv_share, R.id.ll_zoushiTJ, R.id.ll_kaijiangSJ, R.id.ll_jinghuaTZ, R.id.ll_xinshuiTJ, R.id.ll_lishiKJ, R.id.ll_liuheDS, R.id.ll_liuheGJ, R.id.ll_liuheXJ, R.id.ll_gongshiGL, R.id.ll_niemuPicture, R.id.tv_more, R.id.iv_sms, R.id.ll_history_root})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_sms:
                ContainerActivity.actionStart(getContext(), 0, ContainerActivity.TYPE_MSG);
                break;
            case R.id.tv_more:
                ContainerActivity.actionStart(context, 0, ContainerActivity.TYPE_LINK);
                break;
            case R.id.ll_zoushiTJ:
                StatisticActivity.actionStart(getActivity(), 0);
                break;
            case R.id.ll_kaijiangSJ:
                toMenuCommon(MenuCommonActivity.kaijiangrili);
                break;
            case R.id.ll_jinghuaTZ:
                toMenuCommon(MenuCommonActivity.jinghuatiezi);
                break;
            case R.id.ll_xinshuiTJ:
                toMenuCommon(MenuCommonActivity.xinshuituijian);
                break;
            case R.id.ll_history_root:
                toMenuCommon(MenuCommonActivity.kaijianglishi);
                break;
            // Builds the intent inline with the same type as the ll_history_root case, so both
            // open the same MenuCommonActivity screen. The difference is that it uses getContext()
            // rather than getActivity().
            case R.id.ll_lishiKJ:
                intent = new Intent(getContext(), MenuCommonActivity.class);
                intent.putExtra("type", MenuCommonActivity.kaijianglishi);
                startActivity(intent);
                break;
            case R.id.ll_liuheDS:
                toMenuCommon(MenuCommonActivity.liuhedashen);
                break;
            case R.id.ll_liuheGJ:
                toMenuCommon(MenuCommonActivity.liuhegongju);
                break;
            case R.id.ll_liuheXJ:
                toMenuCommon(MenuCommonActivity.liuhexuanji);
                break;
            case R.id.ll_gongshiGL:
                toMenuCommon(MenuCommonActivity.gongshiguilv);
                break;
            case R.id.ll_niemuPicture:
                ContainerActivity.actionStart(getContext(), 0, ContainerActivity.TYPE_INSIDER);
                break;
            case com.zhizun.center.R.id.tv_share:
                ShareUtil.shareApp(getActivity());
                break;
        }
    }

    /**
     * Passes the type string under the type extra, the same key the ll_lishiKJ case uses.
     */
    private void toMenuCommon(final String type) {
        Intent intent = new Intent(getActivity(), MenuCommonActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The carousel is released before the base class tears down the view.
        banner.releaseBanner();
        super.onDestroyView();
    }

    @Override
    public void OnBannerClick(int position) {
        // banner 跳转到应用内 web
        if (banners == null || banners.isEmpty()) return;
        // The guard covers clicks that arrive before initBanner has stored a list. position
        // indexes the same list that was given to setImages.
        Bundle bundle = new Bundle();
        bundle.putInt("type", ContainerActivity.TYPE_WEB);
        bundle.putString("url", banners.get(position).getTarget_url());
        ContainerActivity.actionStart(getActivity(), bundle);
    }
}
