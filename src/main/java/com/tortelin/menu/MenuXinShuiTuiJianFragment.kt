/*
 * Shows the latest draw result, a banner carousel and four paged lists of posts on one screen.
 * viewCreated sets up click handling and the tab strip with its pager. It then starts two requests
 * whose subscriptions are handed to addDisposabe. The draw request fills a title and seven
 * ball/attribute pairs through setDetailText. The banner request stores its list in banners before
 * starting the carousel, and onStart and onStop resume and pause the carousel's auto-play. Clicks
 * go back, toggle the draw panel, or add another fragment into fl_menu_common with a back-stack
 * entry.
 */
package com.tortelin.menu

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.tortelin.adapter.XinShuiPagerAdapter
import com.tortelin.base.BaseFragment
import com.tortelin.entity.menu.InvitationSettingEntity
import com.tortelin.entity.model.DataList
import com.tortelin.model.BannerEntity
import com.tortelin.model.KaiJiangLotteryEntity
import com.tortelin.module.user.ContainerActivity
import com.tortelin.netwrok.AResult
import com.tortelin.netwrok.RxHelper
import com.tortelin.netwrok.RxObserver
import com.tortelin.netwrok.RxThreadTransform
import com.tortelin.util.GlideImageLoader
import com.tortelin.util.UserLoginUtils
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener
import com.zhizun.center.R
import kotlinx.android.synthetic.main.fragment_menu_xstj.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 心水推荐
 */
class MenuXinShuiTuiJianFragment: BaseFragment(),View.OnClickListener,
    OnBannerListener {

    override fun initRecyclerView() {
    }

    override fun initRefreshLayout() {
    }

    override fun viewCreated(savedInstanceState: Bundle?) {
        iv_back.setOnClickListener(this)
        tv_xstj_hide.setOnClickListener(this)
        tv_xstj_push.setOnClickListener(this)
        ll_xstj_nper_root.setOnClickListener(this)

        // Tabs are added first, and setTab binds the strip to vp_xstj; setViewPager then gives
        // that pager four pages in the same order as the tabs.
        setTab()
        setViewPager()

        initRecyclerView()
        initRefreshLayout()

        // Views are updated only when the result reports success with non-null data, and errors
        // are ignored, so the layout keeps its initial text.
        addDisposabe(
            RxHelper.createRequest().lottery()
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(object : RxObserver<AResult<KaiJiangLotteryEntity>>(){
                    override fun _onNext(result: AResult<KaiJiangLotteryEntity>) {
                        if (result.isSuccess) {
                            val item = result.data

                            if(item != null) {
                                // SimpleDateFormat.parse throws ParseException for text that
                                // doesn't match this year-month-day pattern.
                                val simpleDateFormat =
                                    SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                                val convertDate = simpleDateFormat.parse(item.date)
                                val calendar = Calendar.getInstance()
                                calendar.time = convertDate
                                val year = calendar.get(Calendar.YEAR)

                                // Calendar.MONTH counts from zero, so March reads as 2 and becomes
                                // 3 here.
                                val month = calendar.get(Calendar.MONTH) + 1

                                val date = calendar.get(Calendar.DATE)

                                // With month 3, day 5 and nper 27, the title ends in 3月5日第27期.
                                tv_xstj_nper_title.text = "${year}年${month}月${date}日第${item.nper}期"

                                // Each of the seven result slots goes to its own ball and type
                                // views; a null slot blanks that pair instead of leaving old text.
                                setDetailText(tv_xstj_first_ball, tv_xstj_first_type, item.first)
                                setDetailText(tv_xstj_second_ball, tv_xstj_second_type, item.second)
                                setDetailText(tv_xstj_third_ball, tv_xstj_third_type, item.third)
                                setDetailText(tv_xstj_fourth_ball, tv_xstj_fourth_type, item.fourth)
                                setDetailText(tv_xstj_fifth_ball, tv_xstj_fifth_type, item.fifth)
                                setDetailText(tv_xstj_sixth_ball, tv_xstj_sixth_type, item.sixth)
                                setDetailText(tv_xstj_seventh_ball, tv_xstj_seventh_type, item.seventh)
                            }
                        }
                    }

                    override fun _onError(message: String) {
                    }

                })
        )

        // On success the list is kept in banners, so OnBannerClick can map a tapped position back
        // to its target_url.
        addDisposabe(RxHelper.createRequest().getBanners("4")
            .compose(RxThreadTransform.threadTransform<AResult<DataList<BannerEntity>>>())
            .subscribeWith(object : RxObserver<AResult<DataList<BannerEntity>>>() {
                override fun _onNext(response: AResult<DataList<BannerEntity>>?) {
                    if (response != null && response.isSuccess) {
                        banners = response.data.list
                        // The carousel slides every 5000 ms, loads images with Glide, auto-plays,
                        // centres its indicator and uses the depth-page animation. start() is
                        // called only after all of these settings are applied.
                        xs_banner.setDelayTime(5000)
                        xs_banner.setBannerStyle(1)
                        xs_banner.setImageLoader(GlideImageLoader())
                        xs_banner.setImages(banners)
                        xs_banner.isAutoPlay(true)
                        xs_banner.setIndicatorGravity(BannerConfig.CENTER)
                        xs_banner.setBannerAnimation(Transformer.DepthPage)
                        xs_banner.setOnBannerListener(this@MenuXinShuiTuiJianFragment)
                        xs_banner.start()
                    }
                }

                override fun _onError(message: String?) {
                }

            }))
    }

    override fun onStart() {
        super.onStart()
        // Paired with stopAutoPlay in onStop, so the carousel scrolls only between start and stop
        // of the fragment.
        xs_banner.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        xs_banner.stopAutoPlay()
    }

    override fun getLayoutRES(): Int {
        return com.tortelin.R.layout.fragment_menu_xstj
    }

    /**
     * Set only by the banner response and null until it arrives, which OnBannerClick checks before
     * indexing.
     */
    private var banners: List<BannerEntity>? = null

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_back->{
                activity?.onBackPressed()
            }
            R.id.tv_xstj_hide->{
                // The button's own label holds the panel state: the collapse label means the panel
                // is open, so it is hidden and the label switches; any other label reopens it.
                if(tv_xstj_hide.text == "收起"){
                    tv_xstj_hide.text = "展开"
                    ll_xstj_nper_root.visibility = View.GONE
                }else{
                    tv_xstj_hide.text = "收起"
                    ll_xstj_nper_root.visibility = View.VISIBLE
                }
            }
            R.id.ll_xstj_nper_root->{
                // add rather than replace keeps this fragment underneath the history screen, and
                // the back-stack entry lets back remove it again.
                fragmentManager?.beginTransaction()?.add(com.tortelin.R.id.fl_menu_common, MenuKaiJiangLiShiFragment())
                    ?.addToBackStack("开奖时间")
                    ?.commit()
            }
            R.id.tv_xstj_push->{
                // The post screen opens only when UserLoginUtils.notNeedLogin returns true for
                // this context; otherwise this handler does nothing more.
                if(UserLoginUtils.notNeedLogin(context)){
                    val postInvitationFragment = PostInvitationFragment()
                    val args = Bundle()
                    // PostInvitationFragment receives this screen's title under the key title.
                    args.putString("title", "心水推荐")
                    postInvitationFragment.arguments = args
                    fragmentManager?.beginTransaction()?.add(com.tortelin.R.id.fl_menu_common, postInvitationFragment)
                        ?.addToBackStack("发帖")
                        ?.commit()
                }
            }
            else->{}
        }
    }

    /**
     * position is used directly as an index into banners, so it relies on the same order that was
     * passed to setImages.
     */
    override fun OnBannerClick(position: Int) {
        if (banners != null) {
            if (banners!!.isNotEmpty()) {
                val bundle = Bundle()
                bundle.putInt("type", ContainerActivity.TYPE_WEB)
                bundle.putString("url", banners!![position].target_url)
                ContainerActivity.actionStart(activity, bundle)
            }
        }
    }

    /**
     * The four pages differ only in the first InvitationSettingEntity value, 1 to 4, and are
     * listed in the same order as the tabs added in setTab.
     */
    private fun setViewPager() {
        val fragmentList = ArrayList<CommonInvitationFragment>()

        val dayeFragment = CommonInvitationFragment()
        val dayeArgs = Bundle()
        dayeArgs.putParcelable(CommonInvitationFragment.TYPE, InvitationSettingEntity(1, "", false))
        dayeFragment.arguments = dayeArgs

        val jinghuaFragment = CommonInvitationFragment()
        val jinghuaArgs = Bundle()
        jinghuaArgs.putParcelable(CommonInvitationFragment.TYPE, InvitationSettingEntity(2, "", false))
        jinghuaFragment.arguments = jinghuaArgs

        val remenFragment = CommonInvitationFragment()
        val remenArgs = Bundle()
        remenArgs.putParcelable(CommonInvitationFragment.TYPE, InvitationSettingEntity(3, "", false))
        remenFragment.arguments = remenArgs

        val jinriFragment = CommonInvitationFragment()
        val jinriArgs = Bundle()
        jinriArgs.putParcelable(CommonInvitationFragment.TYPE, InvitationSettingEntity(4, "", false))
        jinriFragment.arguments = jinriArgs

        fragmentList.add(dayeFragment)
        fragmentList.add(jinghuaFragment)
        fragmentList.add(remenFragment)
        fragmentList.add(jinriFragment)

        // childFragmentManager is used because the pages are nested inside this fragment.
        val fragmentAdapter = XinShuiPagerAdapter(childFragmentManager, fragmentList)
        vp_xstj.adapter = fragmentAdapter
    }

    private fun setTab() {
        // Each tab shows black text normally and red_D23030 when selected.
        val dayeTab = QMUITabSegment.Tab("大厅")
        dayeTab.setTextColor(
            context.resources.getColor(com.tortelin.R.color.black),
            context.resources.getColor(com.tortelin.R.color.red_D23030)
        )

        val jinghuaTab = QMUITabSegment.Tab("精华帖")
        jinghuaTab.setTextColor(
            context.resources.getColor(com.tortelin.R.color.black),
            context.resources.getColor(com.tortelin.R.color.red_D23030)
        )

        val remenTab = QMUITabSegment.Tab("热门帖")
        remenTab.setTextColor(
            context.resources.getColor(com.tortelin.R.color.black),
            context.resources.getColor(com.tortelin.R.color.red_D23030)
        )

        val jinriTab = QMUITabSegment.Tab("今日发表")
        jinriTab.setTextColor(
            context.resources.getColor(com.tortelin.R.color.black),
            context.resources.getColor(com.tortelin.R.color.red_D23030)
        )

        tab_xstj.addTab(dayeTab)
        tab_xstj.addTab(jinghuaTab)
        tab_xstj.addTab(remenTab)
        tab_xstj.addTab(jinriTab)

        QMUIDisplayHelper.dp2px(getContext(), 16)
        tab_xstj.setHasIndicator(true)
        // MODE_FIXED spreads the four tabs across the strip's width instead of letting them
        // scroll.
        tab_xstj.mode = QMUITabSegment.MODE_FIXED
        tab_xstj.setupWithViewPager(vp_xstj, false)
    }

    /**
     * Fills one ball view and its attribute view from a result slot. The colour text picks red,
     * green or blue ball art, and any other value falls back to the grey ball.
     */
    private fun setDetailText(ballView: TextView, attrView: TextView, baseBean: KaiJiangLotteryEntity.BaseBean?) {
        if(baseBean != null) {
            ballView.text = baseBean.number

            when (baseBean.color) {
                "红波" -> {
                    ballView.setBackgroundResource(com.tortelin.R.mipmap.ic_red)
                }
                "绿波" -> {
                    ballView.setBackgroundResource(com.tortelin.R.mipmap.ic_green)
                }
                "蓝波" -> {
                    ballView.setBackgroundResource(com.tortelin.R.mipmap.ic_blue)
                }
                else -> {
                    ballView.setBackgroundResource(com.tortelin.R.mipmap.grey_ball)
                }
            }

            attrView.text = baseBean.attribute
        }else{
            // A null slot clears both texts and replaces the ball image with a transparent
            // background.
            ballView.text = ""
            ballView.setBackgroundColor(Color.TRANSPARENT)
            attrView.text = ""
        }
    }
}
