/*
 * Shows one post, chosen by the id in the launching intent: its author, HTML body, like and view
 * counts, follow state, a paged comment list, a results strip and a banner carousel. initView
 * reads the id, builds the comment list with its header view, then starts the detail, comment,
 * result and banner requests, and each response writes straight into views. The fields index,
 * currentFollowStatus, detailInvitation and banners are shared between these callbacks and the
 * click handlers, so refreshing and posting a comment reset index to 1 before reloading. Every
 * subscription is handed to addDisposable.
 */
package com.tortelin.menu

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.tortelin.R
import com.tortelin.adapter.DetailInvitationAdapter
import com.tortelin.base.BaseActivity
import com.tortelin.entity.menu.CommitEntity
import com.tortelin.entity.menu.OperFollowEntity
import com.tortelin.entity.menu.PraiseBody
import com.tortelin.entity.model.CommentEntity
import com.tortelin.entity.model.DataList
import com.tortelin.event.WatchEvent
import com.tortelin.image.ImageUtils
import com.tortelin.model.BannerEntity
import com.tortelin.model.DetailInvitationEntity
import com.tortelin.model.FollowEntity
import com.tortelin.model.KaiJiangLotteryEntity
import com.tortelin.module.user.ContainerActivity
import com.tortelin.netwrok.AResult
import com.tortelin.netwrok.RxHelper
import com.tortelin.netwrok.RxObserver
import com.tortelin.netwrok.RxThreadTransform
import com.tortelin.util.GlideImageLoader
import com.tortelin.util.ShareUtil
import com.tortelin.util.ToastShow
import com.tortelin.util.UserLoginUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.greenrobot.eventbus.EventBus

/**
 * 帖子详情页
 */
class DetailInvitationActivity(private val layoutRES: Int = R.layout.activity_detail_invitation) : BaseActivity(), View.OnClickListener, OnBannerListener {
    override fun getLayoutRES(): Int {
        return layoutRES
    }

    /**
     * Single click handler, matched by view id, for the activity's own views and for the header
     * view's like and share buttons wired in initRecycleView.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            com.zhizun.center.R.id.tv_head_dianzhan -> {
                // Type 1 likes the post itself, so no adapter or position is passed; praise then
                // writes the returned count into the header counter.
                praise(null, 0, invitationId, 1)
            }
            com.zhizun.center.R.id.tv_qq -> {
                ShareUtil.shareAppContent(this, invitationId)
            }
            com.zhizun.center.R.id.tv_wx -> {
                ShareUtil.shareAppContent(this, invitationId)
            }
            com.zhizun.center.R.id.iv_back -> {
                onBackPressed()
            }
            com.zhizun.center.R.id.tv_follow -> {
                follow()
            }
            com.zhizun.center.R.id.iv_user_icon -> {
                // Opening the author's page needs the details response: before it arrives, or when
                // the post has an empty nickname or user id 0, the tap does nothing.
                if (detailInvitation != null && !TextUtils.isEmpty(detailInvitation?.nickname) && detailInvitation?.user_id != 0) {
                    val follow = FollowEntity.Follow()
                    follow.user_id = detailInvitation?.user_id!!
                    follow.nickname = detailInvitation?.nickname!!
                    val bundle = Bundle()
                    bundle.putInt("type", ContainerActivity.TYPE_MY_CONTENT)
                    bundle.putParcelable("follow", follow)
                    ContainerActivity.actionStart(this, bundle)
                }
            }
            com.zhizun.center.R.id.tv_evaluate -> {
                val inputView = findViewById<EditText>(R.id.et_input)
                // Blank input sends nothing; otherwise the comment is sent only when
                // UserLoginUtils.notNeedLogin allows it for this activity.
                if (!TextUtils.isEmpty(inputView.text.toString())) {
                    if (UserLoginUtils.notNeedLogin(instance)) {
                        commit()
                    }
                }
            }
            com.zhizun.center.R.id.ll_nper_root -> {
                toMenuCommon(MenuCommonActivity.onlyKaijiangLishi)
            }
            com.zhizun.center.R.id.iv_share -> {
                ShareUtil.shareApp(this)
            }
            com.zhizun.center.R.id.tv_hide -> {
                // The current label decides the toggle: "收起" means the results row is showing, so
                // it is hidden and the label becomes "展开", and the reverse.
                if (findViewById<TextView>(R.id.tv_hide).text == "收起") {
                    findViewById<TextView>(R.id.tv_hide).text = "展开"
                    findViewById<LinearLayout>(R.id.ll_nper_root).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tv_hide).text = "收起"
                    findViewById<LinearLayout>(R.id.ll_nper_root).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Posts the typed text as a comment on this post. The send button stays disabled until a
     * callback runs, so repeated taps do not start a second request. On success the input is
     * cleared and comments reload from page 1 so the new one shows; on a failed status the status
     * code goes to the login helpers.
     */
    private fun commit() {
        val commit = findViewById<TextView>(R.id.tv_evaluate)
        commit.isEnabled = false
        val observer = RxHelper.createRequest().commit(CommitEntity(invitationId, findViewById<EditText>(R.id.et_input).text.toString())).compose(RxThreadTransform.threadTransform()).subscribeWith(object : RxObserver<AResult<String>>() {
            override fun _onError(message: String?) {
                val commit = findViewById<TextView>(R.id.tv_evaluate)
                commit.isEnabled = true
            }

            override fun _onNext(result: AResult<String>?) {
                if (result != null) {
                    if (result.isSuccess) {
                        findViewById<EditText>(R.id.et_input).setText(null)
                        findViewById<EditText>(R.id.et_input).clearFocus()
                        // Resetting to page 1 makes getComment replace the list instead of
                        // appending to it.
                        index = 1
                        getComment()
                        showToast(result.msg)
                    } else {
                        UserLoginUtils.clearUser(result.status)
                        UserLoginUtils.showLogin(result.status, instance)
                    }
                }
                // Re-enabled after both a success and a failed status, not only after success.
                val commit = findViewById<TextView>(R.id.tv_evaluate)
                commit.isEnabled = true
            }
        })
        addDisposable(observer)
    }

    //关注
    private fun follow() {
        // Does nothing until getDetails has stored the post, since the request needs the author's
        // user id.
        if (detailInvitation != null) {
            val detailInvitation = this.detailInvitation
            // The status is flipped before the request so the server gets the new desired state:
            // -1 (not following) becomes 1, anything else becomes -1. A failed result or a request
            // error flips it back below.
            if (currentFollowStatus == -1) {
                currentFollowStatus = 1
            } else {
                currentFollowStatus = -1
            }
            // Sends the author's id with the already flipped status; the two trailing zeros are
            // passed as they stand.
            val observer = RxHelper.createRequest().follow(OperFollowEntity(detailInvitation?.user_id!!, currentFollowStatus, 0, 0)).compose(RxThreadTransform.threadTransform()).subscribeWith(object : RxObserver<AResult<String>>() {
                override fun _onError(message: String?) {
                    // The flip is undone, as for a failed result below.
                    currentFollowStatus = if (currentFollowStatus == -1) 1 else -1
                }

                override fun _onNext(result: AResult<String>?) {
                    if (result != null) {
                        if (result.isSuccess) {
                            val fans = findViewById<TextView>(R.id.tv_fans)
                            // The server returns the author's new fan count as data, which
                            // replaces the count that setDetails wrote.
                            fans.text = result.data + "个粉丝"
                            setFollowText()
                            // The toast reads the flipped status: -1 after a successful request
                            // means the user just unfollowed.
                            showToast(if (currentFollowStatus == -1) "取消关注" else "关注成功")
                        } else {
                            if (currentFollowStatus == -1) {
                                currentFollowStatus = 1
                            } else {
                                currentFollowStatus = -1
                            }
                            UserLoginUtils.clearUser(result.status)
                            UserLoginUtils.showLogin(result.status, instance)
                        }
                    }
                }
            })
            addDisposable(observer)
        }
    }

    /**
     * Only registers the pull-to-refresh listener; a pull resets paging to page 1 and reloads both
     * the details and the first comment page through loadData, and setRefresh in their callbacks
     * stops the spinner.
     */
    private fun refresh() {
        findViewById<SwipeRefreshLayout>(R.id.sw_common).setOnRefreshListener {
            index = 1
            findViewById<SwipeRefreshLayout>(R.id.sw_common).isRefreshing = true
            loadData()
        }
    }

    // -1 表示未关注
    private var currentFollowStatus = -1

    /**
     * Page number getComment will request next; it starts at 1 and grows only when the server
     * reports another page.
     */
    var index = 1 // 评论页码
    /**
     * The activity itself, used inside anonymous observers where this would mean the observer.
     */
    private val instance by lazy { this }

    /**
     * Null until the first successful details response; follow and the author tap check it before
     * use.
     */
    private var detailInvitation: DetailInvitationEntity.DetailInvitation? = null

    companion object {
        const val ID_KEY = "id"

        /**
         * The id stored under ID_KEY is what initView reads; an intent without it makes the post
         * id 0.
         */
        fun startActivity(context: Context, invitationId: Int) {
            val intent = Intent(context, DetailInvitationActivity::class.java)
            intent.putExtra(ID_KEY, invitationId)
            context.startActivity(intent)
        }
    }

    /**
     * Post id read from the intent in initView and used by every request about this post.
     */
    private var invitationId = 0

    /**
     * The id is read first because the requests use it, and initRecycleView runs before loadData
     * because getComment writes into the lateinit adapter it creates.
     */
    override fun initView(savedInstanceState: Bundle?) {
        invitationId = intent.getIntExtra(ID_KEY, 0)
        initRecycleView()
        loadData()
        listener()
        refresh()

        // The results request does not depend on the post; its errors are ignored and the strip
        // keeps its layout defaults.
        val lotteryObserver = RxHelper.createRequest().lottery().compose(RxThreadTransform.threadTransform()).subscribeWith(object : RxObserver<AResult<KaiJiangLotteryEntity?>>() {
            override fun _onError(message: String) {
            }

            override fun _onNext(result: AResult<KaiJiangLotteryEntity?>) {
                if (result.isSuccess) {
                    val data = result.data
                    if (data != null) {
                        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                        // data.date must be in yyyy-MM-dd form for this parse.
                        val date = simpleDateFormat.parse(data.date)
                        val calendar = Calendar.getInstance()
                        calendar.time = date
                        // Calendar.MONTH counts from 0, hence the +1, so the first month of the
                        // year shows as 1; the title joins year, month, day and data.nper.
                        findViewById<TextView>(R.id.tv_nper_title).text = "${calendar.get(Calendar.YEAR)}年${calendar.get(Calendar.MONTH) + 1}月${calendar.get(Calendar.DAY_OF_MONTH)}第${data.nper}期"
                        // Each of the seven slots gets its number, colour and attribute from
                        // setDetailText, which blanks a slot whose entry is null.
                        setDetailText(findViewById(R.id.tv_first_ball), findViewById(R.id.tv_first_type), data.first)
                        setDetailText(findViewById(R.id.tv_second_ball), findViewById(R.id.tv_second_type), data.second)
                        setDetailText(findViewById(R.id.tv_third_ball), findViewById(R.id.tv_third_type), data.third)
                        setDetailText(findViewById(R.id.tv_fourth_ball), findViewById(R.id.tv_fourth_type), data.fourth)
                        setDetailText(findViewById(R.id.tv_fifth_ball), findViewById(R.id.tv_fifth_type), data.fifth)
                        setDetailText(findViewById(R.id.tv_sixth_ball), findViewById(R.id.tv_sixth_type), data.sixth)
                        setDetailText(findViewById(R.id.tv_seventh_ball), findViewById(R.id.tv_seventh_type), data.seventh)
                    }
                }
            }

        })
        addDisposable(lotteryObserver)

        //banner
        val observer = RxHelper.createRequest().getBanners("4").compose(RxThreadTransform.threadTransform()).subscribeWith(object : RxObserver<AResult<DataList<BannerEntity>>>() {
            override fun _onError(message: String?) {

            }

            // On success the list is kept in banners for OnBannerClick, then the carousel is
            // configured with a 5000 ms page delay, centred indicator and depth animation, and
            // started.
            override fun _onNext(result: AResult<DataList<BannerEntity>>?) {
                if (result != null && result.isSuccess) {
                    banners = result.data.list!!
                    findViewById<Banner>(R.id.banner).setDelayTime(5000)
                    findViewById<Banner>(R.id.banner).setBannerStyle(1)
                    findViewById<Banner>(R.id.banner).setImageLoader(GlideImageLoader())
                    findViewById<Banner>(R.id.banner).setImages(banners)
                    findViewById<Banner>(R.id.banner).isAutoPlay(true)
                    findViewById<Banner>(R.id.banner).setIndicatorGravity(BannerConfig.CENTER)
                    findViewById<Banner>(R.id.banner).setBannerAnimation(Transformer.DepthPage)
                    findViewById<Banner>(R.id.banner).setOnBannerListener(this@DetailInvitationActivity)
                    findViewById<Banner>(R.id.banner).start()

                }
            }
        })
        addDisposable(observer)
    }

    /**
     * Auto play follows visibility: started in onStart and stopped in onStop.
     */
    override fun onStart() {
        super.onStart()
        findViewById<Banner>(R.id.banner).startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        findViewById<Banner>(R.id.banner).stopAutoPlay()
    }

    /**
     * Loads the post. On success it stores the post, posts a sticky WatchEvent with the whole
     * response, fills the header through setDetails, sets like and view counts and takes the
     * server's follow status when one is present. A failed status writes a notice into the title
     * instead.
     */
    private fun getDetails() {
        val observer = RxHelper.createRequest().details(invitationId).compose(RxThreadTransform.threadTransform()).subscribeWith(object : RxObserver<AResult<DetailInvitationEntity?>>() {
            override fun _onError(message: String?) {
                setRefresh()
            }

            override fun _onNext(result: AResult<DetailInvitationEntity?>?) {
                if (result != null && result.isSuccess) {
                    val data: DetailInvitationEntity? = result.data
                    if (data != null) {
                        detailInvitation = data.data
                        // Sticky, so an EventBus subscriber that registers later still receives
                        // this response.
                        EventBus.getDefault().postSticky(WatchEvent(data))

                        data.list

                        detailInvitation?.let { setDetails(it) }

                        findViewById<TextView>(R.id.tv_head_dianzhan).text = data.praise.toString()
                        findViewById<TextView>(R.id.tv_watch).text = data.look_count.toString()

                        // Without a follow status from the server, currentFollowStatus keeps its
                        // value, which is -1 on first load.
                        if (data.user_follow_status != null) {
                            currentFollowStatus = data.user_follow_status.follow_id
                        }
                        setFollowText()
                    }
                    setRefresh()
                } else {
                    findViewById<TextView>(R.id.tv_head_title).text = "帖子还未审核或加载帖子失败，请稍候再试~"
                }
            }
        })
        addDisposable(observer)
    }

    /**
     * Stops the pull-to-refresh spinner only if it is running; both the detail and comment
     * callbacks call it.
     */
    private fun setRefresh() {
        if (findViewById<SwipeRefreshLayout>(R.id.sw_common).isRefreshing) {
            findViewById<SwipeRefreshLayout>(R.id.sw_common).isRefreshing = false
        }
    }

    /**
     * Fetches comment page index. Page 1 replaces the list and later pages append. While the
     * response says next == 1, load more stays on and index advances, so a post with three pages
     * fetches 1, 2 and 3 and then stops. Any other failure marks load more failed.
     */
    private fun getComment() {
        val observer = RxHelper.createRequest().getComments(index, invitationId).compose(RxThreadTransform.threadTransform()).subscribeWith(object : RxObserver<AResult<DataList<CommentEntity>>>() {
            override fun _onError(message: String?) {
                ToastShow.showToast(message)
                adapter.setEnableLoadMore(false)
                adapter.loadMoreFail()
                setRefresh()
            }

            override fun _onNext(result: AResult<DataList<CommentEntity>>?) {
                if (result!!.isSuccess) {
                    val list = result.data.list!!
                    if (index == 1) {
                        adapter.replaceData(list)
                    } else {
                        adapter.addData(list)
                    }

                    // Load more is enabled only when the server reports another page.
                    adapter.setEnableLoadMore(result.data.next == 1)
                    if (result.data.next == 1) {
                        index++
                    }
                    findViewById<TextView>(R.id.tv_recommend_null).visibility = View.GONE
                    adapter.loadMoreComplete()
                } else {
                    // An empty result ends load more and shows the empty notice; the list is
                    // cleared only for page 1, so older pages stay when a later page comes back
                    // empty.
                    if (result.isEmpty) {
                        if (index == 1) {
                            adapter.replaceData(emptyList())
                        }
                        adapter.setEnableLoadMore(false)
                        findViewById<TextView>(R.id.tv_recommend_null).visibility = View.VISIBLE
                        adapter.loadMoreEnd()
                        log("获取评论数据：" + result.msg)
                    } else {
                        adapter.loadMoreFail()
                    }
                }
                setRefresh()
            }
        })
        addDisposable(observer)
    }

    /**
     * Hooks the activity's own views to onClick; the header's buttons are wired in initRecycleView
     * on the inflated header view.
     */
    private fun listener() {
        findViewById<TextView>(R.id.tv_follow).setOnClickListener(this)
        findViewById<QMUIRadiusImageView>(R.id.iv_user_icon).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_evaluate).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_nper_root).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_hide).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_share).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
    }

    /**
     * Initial load and pull-to-refresh both come here; details and comments are requested side by
     * side, and each callback ends the spinner on its own.
     */
    override fun loadData() {
        super.loadData()
        getDetails()
        getComment()
    }

    /**
     * Any status other than -1 counts as following.
     */
    private fun setFollowText() {
        if (currentFollowStatus == -1) {
            findViewById<TextView>(R.id.tv_follow).text = "关注"
        } else {
            findViewById<TextView>(R.id.tv_follow).text = "取消关注"
        }
    }

    /**
     * Fills the header from the post. Backslashes are removed from the content before
     * Html.fromHtml renders it. Both badges write the same tv_type view, so a post with
     * is_quintessence and is_ace both 1 shows "大神"; with neither set, the view keeps its layout
     * visibility.
     */
    private fun setDetails(bean: DetailInvitationEntity.DetailInvitation) {
        ImageUtils.displayImage(this, bean.avatar_url, findViewById(R.id.iv_user_icon), R.mipmap.default_user)
        findViewById<TextView>(R.id.tv_username).text = bean.nickname
        var chuli = bean.content.replace("\\", "")
        log(chuli)
        var htmlContent = Html.fromHtml(chuli)
        findViewById<TextView>(R.id.tv_fans).text = bean.follow.toString() + "个粉丝"

        when (bean.is_quintessence) {
            1 -> {
                findViewById<TextView>(R.id.tv_type).text = "精品"
                findViewById<TextView>(R.id.tv_type).visibility = View.VISIBLE
            }
        }

        when (bean.is_ace) {
            1 -> {
                findViewById<TextView>(R.id.tv_type).text = "大神"
                findViewById<TextView>(R.id.tv_type).visibility = View.VISIBLE
            }
        }

        findViewById<TextView>(R.id.tv_head_content).text = htmlContent
        findViewById<TextView>(R.id.tv_head_title).text = bean.title
        findViewById<TextView>(R.id.tv_commit_count).text = "评论区（" + bean.commit_count.toString() + "）条热议"
    }

    //点赞
    private fun praise(adapter: DetailInvitationAdapter?, position: Int, targetId: Int, type: Int) {//考虑到对两处条目进行操作
        // Type 1 likes the post and type 2 a comment, with targetId being the post id or comment
        // id. For the post the returned count goes to the header counter and the list is redrawn;
        // for a comment it is stored in that item.
        val observer = RxHelper.createRequest().praise(PraiseBody(targetId, type)).compose(RxThreadTransform.threadTransform()).subscribeWith(object : RxObserver<AResult<String>>() {
            override fun _onError(message: String?) {
            }

            override fun _onNext(result: AResult<String>?) {
                if (result!!.isSuccess) {
                    if (type == 1) {
                        findViewById<TextView>(R.id.tv_head_dianzhan).text = result.data
                        this@DetailInvitationActivity.adapter.notifyDataSetChanged()
                        showToast(result.msg)
                    } else {
                        if (adapter != null) {
                            val item: CommentEntity = adapter.getItem(position) as CommentEntity
                            // result.data is parsed to Int here, so it must be a numeric string.
                            item.praise = result.data.toInt()
                            adapter.setData(position, item) //用于更新数据
                            // Adapter rows include the single header view at row 0, so the comment
                            // at data position p is drawn at row p + 1.
                            adapter.notifyItemChanged(position + 1)
                        }
                    }

                } else {
                    UserLoginUtils.clearUser(result.status)
                    UserLoginUtils.showLogin(result.status, instance)
                }
            }
        })
        addDisposable(observer)
    }

    /**
     * Created in initRecycleView and must exist before any comment response arrives.
     */
    private lateinit var adapter: DetailInvitationAdapter

    /**
     * Sets up the vertical comment list, child clicks on an item's avatar or like button, the post
     * header view, and load more through getComment.
     */
    override fun initRecycleView() {
        super.initRecycleView()
        findViewById<RecyclerView>(R.id.rv_common).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_common).addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        adapter = DetailInvitationAdapter(R.layout.item_detail_invitation, instance)
        findViewById<RecyclerView>(R.id.rv_common).adapter = adapter
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val entity = adapter.getItem(position) as CommentEntity
            when (view.id) {
                R.id.item_iv_user_icon -> {
                    val follow = FollowEntity.Follow()
                    follow.user_id = entity.user_id
                    follow.nickname = entity.nickname
                    val bundle = Bundle()
                    bundle.putInt("type", ContainerActivity.TYPE_MY_CONTENT)
                    bundle.putParcelable("follow", follow)
                    ContainerActivity.actionStart(this, bundle)
                }
                R.id.tv_dianzhan -> {
                    praise(adapter as DetailInvitationAdapter, position, entity.id, 2)
                }
            }
        }
        // The header holds the post's like counter and share buttons; this activity is their click
        // listener, so onClick handles them by id.
        val headView = LinearLayout.inflate(this, R.layout.head_view, null)
        val praiseView = headView.findViewById<TextView>(com.zhizun.center.R.id.tv_head_dianzhan)
        val qq = headView.findViewById<LinearLayout>(com.zhizun.center.R.id.tv_qq)
        val wx = headView.findViewById<LinearLayout>(com.zhizun.center.R.id.tv_wx)
        praiseView.setOnClickListener(this@DetailInvitationActivity)
        qq.setOnClickListener(this@DetailInvitationActivity)
        wx.setOnClickListener(this@DetailInvitationActivity)
        adapter.addHeaderView(headView)

        // Load more reuses getComment, since index already points at the next page after the
        // previous success.
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            getComment()
        }, findViewById(R.id.rv_common))
    }

    /**
     * A tap before the banner response arrives is ignored because banners is not yet set;
     * afterwards the position indexes banners and its target_url opens in ContainerActivity.
     */
    override fun OnBannerClick(position: Int) {
        if (this::banners.isInitialized) {
            val bannerEntity = banners[position]
            val bundle = Bundle()
            bundle.putInt("type", ContainerActivity.TYPE_WEB)
            bundle.putString("url", bannerEntity.target_url)
            ContainerActivity.actionStart(this, bundle)
        }
    }

    /**
     * Set by the banner response in initView.
     */
    lateinit var banners: List<BannerEntity>

    /**
     * The colour value picks the ball background: "红波", "绿波" and "蓝波" get their images and any
     * other value a grey ball. A null entry blanks both texts and makes the ball background
     * transparent.
     */
    private fun setDetailText(ball: TextView, type: TextView, data: KaiJiangLotteryEntity.BaseBean?) {
        if (data != null) {
            ball.text = data.number
            when (data.color) {
                "红波" -> {
                    ball.setBackgroundResource(R.mipmap.ic_red)
                }
                "绿波" -> {
                    ball.setBackgroundResource(R.mipmap.ic_green)
                }
                "蓝波" -> {
                    ball.setBackgroundResource(R.mipmap.ic_blue)
                }
                else -> {
                    ball.setBackgroundResource(R.mipmap.grey_ball)
                }
            }
            type.text = data.attribute
        } else {
            ball.text = ""
            ball.setBackgroundColor(Color.TRANSPARENT)
            type.text = ""
        }
    }

    /**
     * The title string is passed as the "type" extra; the results row passes
     * MenuCommonActivity.onlyKaijiangLishi.
     */
    private fun toMenuCommon(title: String) {
        var intent = Intent(this, MenuCommonActivity::class.java)
        intent.putExtra("type", title)
        startActivity(intent)
    }
}
