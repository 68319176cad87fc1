/*
 * Shows a paged list of posts for one board, whose settings arrive in the fragment arguments, with
 * an optional header showing the latest draw result. onActivityCreated reads the settings and
 * wires the list, pull-to-refresh and buttons, then loadData starts a delayed first fetch.
 * dispatchNetWork picks one of three request methods from the board title, and every response goes
 * to setData or setError, which share currentPage and isEnd to drive paging. EventBus delivers
 * view-count updates only between viewCreated and onDestroyView, and list clicks open a post, open
 * its author's content, or send a praise request.
 */
package com.tortelin.menu

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.tortelin.R
import com.tortelin.adapter.CommonInvitationAdapter
import com.tortelin.base.BaseFragment
import com.tortelin.entity.menu.InvitationSettingEntity
import com.tortelin.entity.menu.PraiseBody
import com.tortelin.event.WatchEvent
import com.tortelin.model.FollowEntity
import com.tortelin.model.InvitationEntity
import com.tortelin.model.KaiJiangLotteryEntity
import com.tortelin.module.user.ContainerActivity
import com.tortelin.netwrok.AResult
import com.tortelin.netwrok.RxHelper
import com.tortelin.netwrok.RxObserver
import com.tortelin.netwrok.RxThreadTransform
import com.tortelin.util.UserLoginUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_common_invitation.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommonInvitationFragment : BaseFragment(), View.OnClickListener {
    private lateinit var adapter: CommonInvitationAdapter
    /**
     * Next page to request: starts at 1, goes back to 1 on refresh, and goes up only when the
     * server reports a next page, so a failed or empty page is asked for again with the same
     * number.
     */
    private var currentPage = 1
    /**
     * Checked by the load-more listener before it requests; a failed response or a last page sets
     * it, and a later successful page with a next page clears it.
     */
    private var isEnd = false
    /**
     * Assigned in onActivityCreated; any method that reads it earlier throws.
     */
    private lateinit var setting: InvitationSettingEntity
    override fun onClick(v: View?) {
        when (v?.id) {
            com.zhizun.center.R.id.iv_back -> {
                activity?.onBackPressed()
            }
            // Posting needs a logged-in user; the post form is added over this list inside
            // fl_menu_common and put on the back stack, so back returns here with the list intact.
            com.zhizun.center.R.id.tv_common_push -> {
                if (UserLoginUtils.notNeedLogin(context)) {
                    val fragment = PostInvitationFragment()
                    val bundle = Bundle()
                    bundle.putString("title", setting.title)
                    fragment.arguments = bundle
                    fragmentManager?.beginTransaction()
                        ?.add(R.id.fl_menu_common, fragment)
                        ?.addToBackStack("发帖")
                        ?.commit()
                }
            }
        }
    }

    override fun getLayoutRES(): Int {
        return R.layout.fragment_common_invitation
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The arguments must hold an InvitationSettingEntity under TYPE; missing arguments, a
        // missing key or another type all throw here.
        if (arguments == null)
            throw NullPointerException()
        setting = arguments!!.get(TYPE)!! as InvitationSettingEntity
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        // initRecyclerView must run first, because the refresh listener, setError, setData and
        // setEmpty all use the adapter it creates.
        initRecyclerView()
        initRefreshLayout()
        setTitle()
        showDate()
        requireView().tv_common_push.setOnClickListener(this)
        loadData()
    }

    override fun loadData() {
        super.lazyLoadData()
        if (setting != null && requireView().sw_common != null)
            // The spinner and the first request start 500 ms later, not at once.
            requireView().sw_common.postDelayed({
                // A screen left within the 500 ms has no view any more, and nothing to load.
                view ?: return@postDelayed
                requireView().sw_common.isRefreshing = true
                dispatchNetWork()
            }, 500)

    }

    override fun viewCreated(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Updates the first row whose id matches the event's post and redraws only that row; if no row
     * matches, nothing changes. The sticky copy is removed so the same event is not delivered
     * again on the next registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun watchEvent(event: WatchEvent) {
        val readInfo = event.bean.data
        val id = readInfo.id
        val readCount = event.bean.look_count
        log("$id ------------ $readCount ")
        EventBus.getDefault().removeStickyEvent(event)
        for (index in adapter.data.indices) {
            if(adapter.data[index].id==id){
                adapter.data[index].look_count = readCount
                adapter.notifyItemChanged(index)
               break
            }
        }
    }

    private fun dispatchNetWork() {
        log("---${setting.id}-------${setting.title}")
        // Three titles use regular and one uses is_quintessence; every other title uses is_items
        // with the board's setting.id. The post button is hidden for three titles, shown for one,
        // and left as the layout sets it for the rest.
        when (setting.title) {
            "香港挂牌" -> {
                regular(currentPage)
                requireView().tv_common_push.visibility = View.GONE
            }
            "六合玄机" -> {
                is_quintessence(currentPage)
                requireView().tv_common_push.visibility = View.GONE
            }
            "四不像" -> {
                regular(currentPage)
                requireView().tv_common_push.visibility = View.GONE
            }
            "公式规律" -> {
                regular(currentPage)
                requireView().tv_common_push.visibility = View.VISIBLE
            }
            else -> {
                is_items(currentPage)
            }
        }
    }

    /**
     * loadMoreFail lets the user retry at the bottom; the empty view shows only for page 1, so
     * rows already shown stay.
     */
    private fun setError() {
        adapter.loadMoreFail()
        hideRefresh()
        if (currentPage == 1)
            setEmpty("请求失败")
    }

    private fun regular(currentPage: Int) {
        // The year sent comes from the device clock at request time, together with the page
        // number.
        addDisposabe(RxHelper.createRequest().regular(Calendar.getInstance().get(Calendar.YEAR), currentPage)
            .compose(RxThreadTransform.threadTransform())
            .subscribeWith(object : RxObserver<AResult<InvitationEntity>>() {
                override fun _onNext(t: AResult<InvitationEntity>?) {
                    setData(t)
                }

                override fun _onError(message: String?) {
                    setError()
                }

            }))
    }

    /**
     * Example: page 1 with next == 1 replaces the rows, moves currentPage to 2, enables load-more
     * and clears isEnd. Then page 2 with next == 0 appends its rows, keeps currentPage at 2,
     * disables load-more and sets isEnd, so the next bottom scroll only calls loadMoreEnd.
     */
    private fun setData(t: AResult<InvitationEntity>?) {
        adapter.loadMoreComplete()
        if (t != null && t.isSuccess()) {
            val data = t.data
            if (data != null) {
                val list = data.list
                // An empty or null list ends paging whatever next says; a successful response with
                // null data changes nothing but the load-more and refresh state.
                if (list != null && list.size > 0) {
                    if (currentPage == 1) {
                        hideRefresh()
                        adapter.replaceData(list)
                    } else {
                        adapter.addData(list)
                    }
                    val hasNext = data.next == 1
                    if (hasNext)
                        currentPage++
                    adapter.setEnableLoadMore(hasNext)
                    isEnd = !hasNext
                } else {
                    isEnd = true
                    adapter.loadMoreEnd()
                    hideRefresh()

                }
            }
        } else {
            // For these three statuses the server message is toasted, except for one fixed
            // message, and page 1 shows a fixed empty text. For any other failure, page 1 shows
            // the server message when it is not empty. Either way isEnd is set, which stops
            // paging.
            if ((t != null && t.status == 10403 || (t != null && t.status == 10401) || (t != null && t.status == 404))) {
                if (t.msg != "资源为空")
                    showToast(t.msg)
                hideRefresh()
                if (currentPage == 1)
                    setEmpty("暂无数据")
            } else if (currentPage == 1 && !TextUtils.isEmpty(t?.msg))
                setEmpty(t!!.msg!!)
            isEnd = true
        }
        // Runs on every branch, so the spinner never stays on after a response.
        hideRefresh()
    }

    private fun hideRefresh() {
        if (requireView().sw_common != null) {
            if (requireView().sw_common.isRefreshing)
                requireView().sw_common.isRefreshing = false
        }
    }

    private fun is_quintessence(currentPage: Int) {
        addDisposabe(RxHelper.createRequest().is_quintessence(Calendar.getInstance().get(Calendar.YEAR), currentPage)
            .compose(RxThreadTransform.threadTransform())
            .subscribeWith(object : RxObserver<AResult<InvitationEntity>>() {
                override fun _onNext(t: AResult<InvitationEntity>?) {
                    setData(t)
                }

                override fun _onError(message: String?) {
                    setError()
                }

            }))
    }

    private fun is_items(currentPage: Int) {
        addDisposabe(RxHelper.createRequest().is_items(setting.id, Calendar.getInstance().get(Calendar.YEAR), currentPage)
            .compose(RxThreadTransform.threadTransform())
            .subscribeWith(object : RxObserver<AResult<InvitationEntity>>() {
                override fun _onNext(t: AResult<InvitationEntity>?) {
                    setData(t)
                }

                override fun _onError(message: String?) {
                    setError()
                }

            }))
    }

    /**
     * The empty view is created once; later calls only change its text.
     */
    private fun setEmpty(msg: String) {
        if (adapter.emptyViewCount == 0)
            adapter.setEmptyView(R.layout.empty_view)
        adapter.emptyView.findViewById<TextView>(R.id.tv_msg).text = msg

    }

    override fun initRecyclerView() {
        adapter = CommonInvitationAdapter(R.layout.item_invitation_common)
        requireView().rv_common.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().rv_common.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        adapter.bindToRecyclerView(requireView().rv_common)
        // Opens the post's detail screen by id.
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as InvitationEntity.Invitation
            DetailInvitationActivity.startActivity(context, bean.id)
        }
        adapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // Builds a FollowEntity holding only the author's id and nickname and opens
                // ContainerActivity in its my-content mode.
                R.id.iv_item_invitation_user_icon -> {
                    val bean = adapter.getItem(position) as InvitationEntity.Invitation
                    val follow = FollowEntity.Follow()
                    follow.user_id = bean.user_id
                    follow.nickname = bean.nickname
                    val bundle = Bundle()
                    bundle.putInt("type", ContainerActivity.TYPE_MY_CONTENT)
                    bundle.putParcelable("follow", follow)
                    ContainerActivity.actionStart(getContext(), bundle)
                }
                R.id.tv_item_invitation_dianzhan -> praise(adapter as CommonInvitationAdapter, position)
            }
        }
        // The bottom-of-list trigger: it requests the next page unless isEnd, and otherwise closes
        // load-more for good.
        adapter.setOnLoadMoreListener({
            if (!isEnd) {
                dispatchNetWork()
            } else {
                adapter.loadMoreEnd()
                adapter.setEnableLoadMore(false)
            }
        }, requireView().rv_common)
    }

    /**
     * Sends PraiseBody(bean.id, 1). On success the server's data string becomes the new praise
     * count and the row at the clicked position is redrawn. On failure the status goes to
     * UserLoginUtils, which may clear the user and prompt for login. Network errors are ignored.
     */
    private fun praise(invitationAdapter: CommonInvitationAdapter, position: Int) {
        val bean = invitationAdapter.getItem(position) as InvitationEntity.Invitation
        addDisposabe(RxHelper.createRequest().praise(PraiseBody(bean.id, 1))
            .compose(RxThreadTransform.threadTransform())
            .subscribeWith(object : RxObserver<AResult<String>>() {
                override fun _onNext(t: AResult<String>?) {
                    if (t != null) {
                        if (t.isSuccess()) {
                            bean.praise = t.data.toInt()
                            invitationAdapter.notifyItemChanged(position)
                            showToast(t.msg)
                        } else {
                            UserLoginUtils.clearUser(t.status)
                            UserLoginUtils.showLogin(t.status, context)
                        }
                    }
                }

                override fun _onError(message: String?) {}

            }))
    }

    /**
     * Load-more is disabled first so a bottom load cannot run during the refresh; setData turns it
     * back on when the first page reports a next page.
     */
    override fun initRefreshLayout() {
        requireView().sw_common.setOnRefreshListener {
            adapter.setEnableLoadMore(false)
            requireView().sw_common.isRefreshing = true
            currentPage = 1
            dispatchNetWork()
        }
    }

    /**
     * TextUtils.isEmpty treats null as empty, so a null title also hides the title bar.
     */
    private fun setTitle() {
        if (TextUtils.isEmpty(setting.title)) {
            requireView().rl_title_root.visibility = View.GONE
        } else {
            requireView().rl_title_root.visibility = View.VISIBLE
            requireView().tv_title.text = setting.title
        }

    }

    /**
     * The header appears only when setting.showDate is set. The date is parsed as yyyy-MM-dd and
     * shown as year, month and day plus the period number; Calendar months count from zero, so
     * month index 2 is shown as 3.
     */
    private fun showDate() {
        if (setting.showDate) {
            requireView().ll_common_nper_root.visibility = View.VISIBLE
            addDisposabe(RxHelper.createRequest().lottery()
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(object : RxObserver<AResult<KaiJiangLotteryEntity>>() {
                    override fun _onNext(t: AResult<KaiJiangLotteryEntity>) {
                        if (t.isSuccess()) {
                            val lottery = t.data
                            if (lottery != null) {
                                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                                val date = simpleDateFormat.parse(lottery.date)
                                val calendar = Calendar.getInstance()
                                calendar.time = date
                                requireView().tv_common_nper_title.text = "${calendar.get(Calendar.YEAR)}年${calendar.get(Calendar.MONTH) + 1}月${calendar.get(Calendar.DAY_OF_MONTH)}第${lottery.nper}期"
                                setDetailText(requireView().tv_common_first_ball, requireView().tv_common_first_type, lottery.first)
                                setDetailText(requireView().tv_common_second_ball, requireView().tv_common_second_type, lottery.second)
                                setDetailText(requireView().tv_common_third_ball, requireView().tv_common_third_type, lottery.third)
                                setDetailText(requireView().tv_common_fourth_ball, requireView().tv_common_fourth_type, lottery.fourth)
                                setDetailText(requireView().tv_common_fifth_ball, requireView().tv_common_fifth_type, lottery.fifth)
                                setDetailText(requireView().tv_common_sixth_ball, requireView().tv_common_sixth_type, lottery.sixth)
                                setDetailText(requireView().tv_common_seventh_ball, requireView().tv_common_seventh_type, lottery.seventh)
                            }
                        }
                    }

                    override fun _onError(message: String) {

                    }

                })
            )
        } else {
            requireView().ll_common_nper_root.visibility = View.GONE
        }
    }

    /**
     * The color string picks the ball background and any unknown color gets the grey ball. A null
     * ball clears both texts and makes the background transparent, so reused views show nothing
     * old.
     */
    private fun setDetailText(
        ballView: TextView,
        typeView: TextView,
        ball: KaiJiangLotteryEntity.BaseBean?
    ) {
        if (ball != null) {
            ballView.text = ball.number
            when {
                ball.color == "蓝波" -> ballView.setBackgroundResource(R.mipmap.ic_blue)
                ball.color == "绿波" -> ballView.setBackgroundResource(R.mipmap.ic_green)
                ball.color == "红波" -> ballView.setBackgroundResource(R.mipmap.ic_red)
                else -> ballView.setBackgroundResource(R.mipmap.grey_ball)
            }
            typeView.text = ball.attribute
        } else {
            ballView.text = ""
            ballView.setBackgroundColor(Color.TRANSPARENT)
            typeView.text = ""
        }
    }

    companion object {
        /**
         * Argument key under which the caller must put the board's InvitationSettingEntity.
         */
        const val TYPE = "argument"
    }
}
