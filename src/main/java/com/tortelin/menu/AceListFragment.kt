/*
 * Shows a paged list of invitations for the AceEntity passed in the arguments, with search,
 * pull-to-refresh and load-more. viewCreated reads the entry and wires the views.
 * onActivityCreated calls loadData, which calls is_ace with the stored keyword and currentPage.
 * Each reply goes to setData, setEmpty or setError, which update the adapter and stop the refresh
 * spinner. Search and refresh reset currentPage to 1, and setData advances it when the server
 * reports another page. The lateinit setting and adapter must be set in viewCreated before any
 * request or reply uses them.
 */
package com.tortelin.menu

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.tortelin.R
import com.tortelin.adapter.AceListAdapter
import com.tortelin.adapter.CommonInvitationAdapter
import com.tortelin.base.BaseFragment
import com.tortelin.entity.menu.AceEntity
import com.tortelin.entity.menu.PraiseBody
import com.tortelin.model.FollowEntity.Follow
import com.tortelin.model.InvitationEntity
import com.tortelin.model.InvitationEntity.Invitation
import com.tortelin.module.user.ContainerActivity
import com.tortelin.netwrok.AResult
import com.tortelin.netwrok.RxHelper
import com.tortelin.netwrok.RxObserver
import com.tortelin.netwrok.RxThreadTransform
import com.tortelin.util.UserLoginUtils
import com.chad.library.adapter.base.BaseQuickAdapter

import java.util.Calendar

class AceListFragment : BaseFragment(), View.OnClickListener {

    /**
     * Next page to request, where 1 means a fresh list. Search and refresh reset it to 1, and
     * setData raises it only when a reply has next == 1.
     */
    private var currentPage: Int = 1
    /**
     * Last keyword sent by is_ace; loadData reuses it so that load-more pages match the current
     * search.
     */
    private var keyword = ""
    private lateinit var adapter: AceListAdapter
    /**
     * Entry taken from the arguments; its id goes into every request and its title drives the
     * title bar.
     */
    private lateinit var setting: AceEntity

    companion object {
        /**
         * Bundle key under which the caller must put the AceEntity, or viewCreated throws.
         */
        val TYPE = "argument"
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.zhizun.center.R.id.iv_back -> activity?.onBackPressed()
            com.zhizun.center.R.id.tv_search -> {
                currentPage = 1
                // A search restarts at page 1 with the trimmed input. is_ace stores that input as
                // keyword for later pages.
                val text = view!!.findViewById<EditText>(R.id.ed_input).text.toString()
                is_ace(text.trim(), currentPage)
            }
        }
    }

    override fun viewCreated(savedInstanceState: Bundle?) {
        // A missing or null argument throws NullPointerException here, so the failure happens at
        // view creation rather than at the first request.
        setting = arguments?.get(TYPE) as AceEntity? ?: throw NullPointerException()
        view!!.findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_search).setOnClickListener(this)
        // The adapter is built before the refresh listener, which uses it in onRefresh.
        initRecyclerView()
        initRefreshLayout()
        setTitle()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The first request goes out here with the initial empty keyword and page 1.
        loadData()
    }

    override fun loadData() {
        // Serves both the first load and the adapter's load-more callback.
        super.lazyLoadData()
        is_ace(keyword, currentPage)
    }

    /**
     * 请求ace列表
     */
    private fun is_ace(keyword: String, page: Int) {
        // Kept so that the next pages ask for the same keyword.
        this.keyword = keyword
        val api = RxHelper.createRequest()
        // Sends the keyword, the entry id, the current year from the device calendar and the page
        // number.
        addDisposabe(api.is_ace(keyword, setting.id, Calendar.getInstance().get(Calendar.YEAR), page)
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(object : RxObserver<AResult<InvitationEntity>>(context) {
                    override fun _onNext(t: AResult<InvitationEntity>?) {
                        // A success with null data changes nothing on screen.
                        if (t?.isSuccess == true) {
                            t.data?.let {
                                setData(it)
                            }
                        } else if (t?.status == 10403 || t?.status == 10401 || t?.status == 404) {
                            // For status 10403, 10401 or 404, the spinner stops and the empty view
                            // shows on any page. The list is cleared only on page 1.
                            view!!.findViewById<SwipeRefreshLayout>(R.id.sw_common).let {
                                if (it.isRefreshing)
                                    view!!.findViewById<SwipeRefreshLayout>(R.id.sw_common).isRefreshing = false
                            }
                            if (page == 1) adapter.setNewData(null)
                            setEmpty("资源为空")
                        } else if (page == 1 && !t?.msg.isNullOrEmpty()) {
                            // Any other failure with a message replaces the empty-view text on
                            // page 1 only. Failures on later pages, or without a message, change
                            // nothing.
                            setEmpty(t?.msg!!)
                        }
                    }

                    override fun _onError(msg: String?) {
                        // Transport or parsing errors go through setError, not through the status
                        // checks above.
                        setError()
                    }
                })
        )
    }

    internal fun setEmpty(msg: String) {
        // The empty view is inflated only once, and later calls just replace its text.
        if (adapter.emptyViewCount == 0) {
            adapter.setEmptyView(R.layout.empty_view)
        }
        adapter.emptyView.findViewById<TextView>(R.id.tv_msg).text = msg

    }

    /**
     * 请求错误
     */
    internal fun setError() {
        // Marks load-more as failed so the adapter footer can retry. On page 1 the empty view also
        // reports the failure.
        adapter.loadMoreFail()
        //刷新或加载错误:
        view!!.findViewById<SwipeRefreshLayout>(R.id.sw_common).let {
            if (it.isRefreshing)
                view!!.findViewById<SwipeRefreshLayout>(R.id.sw_common).isRefreshing = false
        }
        if (currentPage == 1) {
            //初始化错误
            setEmpty("请求失败")
        }
    }

    /**
     * 数据
     */
    internal fun setData(data: InvitationEntity) {

        // next == 1 means the server has another page. Any other value turns load-more off before
        // the list is updated.
        adapter.setEnableLoadMore(data.next == 1)

        // A null list counts as size 0 and takes the empty branch.
        if (data?.list?.size ?: 0 > 0) {
            //刷新
            view!!.findViewById<SwipeRefreshLayout>(R.id.sw_common).let {
                // A pull-to-refresh reply replaces the whole list and, like page 1, advances
                // currentPage when another page exists.
                if (it.isRefreshing) {
                    view!!.findViewById<SwipeRefreshLayout>(R.id.sw_common).let { it.isRefreshing = false }
                    adapter.setNewData(data.list)
                    adapter.setEnableLoadMore(data.next == 1)
                    adapter.disableLoadMoreIfNotFullPage()
                    // Example: a refresh reply with next == 1 moves currentPage from 1 to 2, so
                    // the next load-more asks for page 2.
                    if (data.next == 1) currentPage++
                } else {
                    // A page-1 reply replaces the items; any later page is appended.
                    if (currentPage == 1) {
                        //初始化
                        adapter.setNewData(data.list)
                        adapter.setEnableLoadMore(data.next == 1)
                        adapter.disableLoadMoreIfNotFullPage()
                        view!!.findViewById<EditText>(R.id.ed_input).clearFocus()
                    } else {
                        //加载更多
                        adapter.addData(data.list)
                    }
                    // Example: on page 2 with next == 1, the items are appended and currentPage
                    // becomes 3. With next == 0 it stays at 2, and load-more is already off from
                    // the first line of this method.
                    if (data.next == 1) currentPage++
                    adapter.loadMoreComplete()
                }
            }

        } else {
            //                暂无数据
            adapter.loadMoreEnd()
            // An empty reply ends paging; on page 1 it clears the old items and shows the empty view.
            if (currentPage == 1) {
                // Passing the empty or null list clears any items left from an earlier search.
                adapter.setNewData(data.list)
                setEmpty("暂无数据")
            }
            view!!.findViewById<SwipeRefreshLayout>(R.id.sw_common).let {
                if (it.isRefreshing)
                    view!!.findViewById<SwipeRefreshLayout>(R.id.sw_common).isRefreshing = false
            }
        }
    }

    override fun initRecyclerView() {
        this.adapter = AceListAdapter(R.layout.item_ace)
        view!!.findViewById<RecyclerView>(R.id.rv_common).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.rv_common).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        adapter.bindToRecyclerView(view!!.findViewById(R.id.rv_common) as RecyclerView)
        // Tapping a row opens the invitation detail by its id.
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as Invitation
            //跳转详情
            DetailInvitationActivity.startActivity(context, item.id)
        }
        // A child-view click opens the author's content page. It passes the author's user_id and
        // nickname in a Follow under "follow", with type TYPE_MY_CONTENT.
        adapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as Invitation
            item.let {
                val follow = Follow().apply {
                    user_id = it.user_id
                    nickname = it.nickname
                }
                val bundle = Bundle()
                bundle.putInt("type", ContainerActivity.TYPE_MY_CONTENT) //用户信息

                bundle.putParcelable("follow", follow)
                ContainerActivity.actionStart(getContext(), bundle)
            }
        }
        // Paging goes through loadData, which sends the last keyword with currentPage.
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { this.loadData() }, view!!.findViewById(R.id.rv_common) as RecyclerView)

    }

    /**
     * 点赞
     */
    private fun praise(mAdapter: CommonInvitationAdapter, position: Int) {
        // Likes the item at position. On success, the reply data is parsed as an Int into
        // item.praise and that row redraws. On failure, the status is handed to UserLoginUtils to
        // clear the user and show login.
        val item = mAdapter.getItem(position) as Invitation
        val api = RxHelper.createRequest()
        val body = PraiseBody(item.id, 1)
        addDisposabe(api.praise(body).compose(RxThreadTransform.threadTransform()).subscribeWith(object : RxObserver<AResult<String>>() {

            override fun _onNext(t: AResult<String>?) {
                t?.let {
                    if (it.isSuccess) {
                        item.praise = it.data.toInt()
                        mAdapter.notifyItemChanged(position)
                        showToast(it.msg)
                    } else {
                        UserLoginUtils.clearUser(it.status)
                        UserLoginUtils.showLogin(it.status, context)
                    }
                }

            }

            override fun _onError(msg: String?) {

            }
        }))
    }


    override fun initRefreshLayout() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.sw_common).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Load-more stays off while the refresh runs, so no page request overlaps it.
                // setData turns it back on from the reply's next value.
                adapter.setEnableLoadMore(false)
                view!!.findViewById<SwipeRefreshLayout>(R.id.sw_common).isRefreshing = true
                currentPage = 1
                // The refresh sends an empty keyword, and is_ace stores it, so later pages also
                // drop any earlier search text.
                is_ace("",currentPage)
            }
        })
    }

    override fun getLayoutRES(): Int {
        return R.layout.fragment_menu_ace
    }

    private fun setTitle() {
//        有标题则显示标题栏，否则隐藏标题
        if (TextUtils.isEmpty(setting.title)) {
//            隐藏标题
            view!!.findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        } else {
//            显示标题栏
            view!!.findViewById<RelativeLayout>(R.id.rl_title_root).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_title).text = setting.title
        }
    }
}
