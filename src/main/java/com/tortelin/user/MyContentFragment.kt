/*
 * Shows a paged list of posts: the logged-in user's own posts, or those of the user in the
 * "follow" argument when one is supplied. Pull-to-refresh, every resume and load-more all call
 * loadData, and setData applies the response. The shared index field holds the page to request.
 * Refresh paths reset it to 1, and setData advances it only when the response reports next == 1.
 * Whether setData replaces or appends the list depends on the swipe spinner's state, so refresh
 * paths turn the spinner on before calling loadData.
 */
package com.tortelin.user

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tortelin.adapter.ContentInvitationAdapter
import com.tortelin.base.BaseFragment
import com.tortelin.entity.menu.PraiseBody
import com.tortelin.menu.DetailInvitationActivity
import com.tortelin.model.FollowEntity
import com.tortelin.model.InvitationEntity
import com.tortelin.model.InvitationEntity.Invitation
import com.tortelin.netwrok.AResult
import com.tortelin.netwrok.NetStatus
import com.tortelin.netwrok.RxHelper
import com.tortelin.netwrok.RxObserver
import com.tortelin.netwrok.RxThreadTransform
import com.tortelin.util.UserLoginUtils
import com.zhizun.center.R
import kotlinx.android.synthetic.main.frag_my_content.*

class MyContentFragment : BaseFragment(), View.OnClickListener {

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back ->
                activity?.onBackPressed()
        }
    }

    override fun viewCreated(savedInstanceState: Bundle?) {
        iv_back.setOnClickListener(this)
    }

    // Read from the arguments on each access; null means the screen lists the user's own posts.
    private val follow: FollowEntity.Follow?
        get() = arguments?.getParcelable("follow")

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Copied to a local because a property with a custom getter cannot be smart-cast, so the
        // else branch could not read nickname without it.
        val follow = follow
        if (follow == null) {
            tv_title.text = "我的帖子"
        } else {
            tv_title.text = "${follow.nickname}的帖子"
        }
        initRecyclerView()
        initRefreshLayout()
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads page 1 after 500 ms. The spinner is set first so that setData
        // treats the result as a refresh and replaces the list.
        sw_common.postDelayed({
            sw_common.isRefreshing = true
            index = 1
            loadData()
        }, 500)
    }

    private lateinit var adapter: ContentInvitationAdapter
    override fun getLayoutRES(): Int = com.tortelin.R.layout.frag_my_content
    override fun initRecyclerView() {
        // The flag passed to the adapter is true only when no follow argument was supplied.
        adapter = ContentInvitationAdapter(com.tortelin.R.layout.item_content_invitation_common, (follow == null))
        rv_common.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rv_common.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        adapter.bindToRecyclerView(rv_common)
        adapter.setOnItemClickListener { adapter, _, position ->
            val item: Invitation = adapter.getItem(position) as Invitation
            DetailInvitationActivity.startActivity(context, item.id)
        }
        // Every child-view click on a row sends a praise of type 1 for that row's item.
        adapter.setOnItemChildClickListener { _, _, position ->
            val data: Invitation = adapter.getItem(position)!!
            praise(data, position, 1)
        }
        // Requests the current index, which setData has already moved past the last page received.
        adapter.setOnLoadMoreListener({
            loadData()
        }, rv_common)
    }

    private fun praise(item: Invitation, position: Int, type: Int) {
        addDisposabe(RxHelper.createRequest().praise(PraiseBody(item.id, type))
            .compose(RxThreadTransform.threadTransform())
            .subscribeWith(object : RxObserver<AResult<String>?>() {
                override fun _onError(message: String?) {
                }

                override fun _onNext(t: AResult<String>?) {
                    if (t!!.isSuccess) {
                        // The response text is parsed as the new praise count, and a non-numeric
                        // value makes toInt throw. Only the affected row is then rebound.
                        item.praise = t.data.toInt()
                        adapter.notifyItemChanged(position)
                        showToast(t.msg)
                    } else {
                        UserLoginUtils.clearUser(t.status)
                        UserLoginUtils.showLogin(t.status, context)
                    }
                }

            }))
    }

    override fun initRefreshLayout() {
        sw_common.setOnRefreshListener {
            // Load-more is switched off so that a scroll cannot start a page request while page 1
            // is reloading.
            adapter.isEnableLoadMore = false
            sw_common.isRefreshing = true
            index = 1
            loadData()
        }
    }

    private var index = 1
    override fun loadData() {
        // With no follow argument, the request sends user_id 0.
        val user_id: Int = follow?.user_id ?: 0
        addDisposabe(RxHelper.createRequest().myContent(index, user_id)
            .compose(RxThreadTransform.threadTransform())
            .subscribeWith(object : RxObserver<AResult<InvitationEntity>?>() {
                override fun _onError(message: String?) {
                    setError()
                }

                override fun _onNext(t: AResult<InvitationEntity>?) {
                    setData(t)
                }

            }))
    }

    private fun setData(t: AResult<InvitationEntity>?) {
        if (t != null && t.isSuccess) {
            if (t.data == null) {
                adapter.loadMoreEnd()
                sw_common.isRefreshing = false
                return
            }
            // For example, if index is 1 and the response has next == 1, index becomes 2, so the
            // next load-more asks for page 2. Any other next value leaves index unchanged and
            // disables load-more.
            if (t.data.next == 1) {
                index++
            }
            adapter.isEnableLoadMore = t.data!!.next == 1
            val list = t.data!!.list
            if (list != null && list.size > 0) {
                // A running spinner marks this as a refresh, so the list is replaced.
                // disableLoadMoreIfNotFullPage also turns load-more off if the first page does not
                // fill the screen.
                if (sw_common.isRefreshing) {
                    sw_common.isRefreshing = false
                    adapter.setNewData(list)
                    adapter.isEnableLoadMore = (t.data!!.next == 1)
                    adapter.disableLoadMoreIfNotFullPage()
                } else {
                    // When next == 1, index was already incremented above, so this branch sees 1
                    // only if no further page exists. A non-refresh first page that has more pages
                    // therefore goes to addData.
                    if (index == 1) {
                        adapter.setNewData(list)
                        adapter.isEnableLoadMore = (t.data!!.next == 1)
                    } else {
                        adapter.addData(list)
                    }
                    adapter.loadMoreComplete()
                }
            } else {
                // An empty page ends paging and stops the spinner, but existing rows stay in the
                // list.
                adapter.loadMoreEnd()
                if (sw_common.isRefreshing)
                    sw_common.isRefreshing = false
            }
        } else {
            // These statuses clear the stored user and leave the list empty
            if (t != null && (t.status == NetStatus.TOKEN_ERROR
                        || t.status == NetStatus.ACCESS_TOKEN_ERROR
                        || t.status == NetStatus.NOT_FOUND)
            ) {
                UserLoginUtils.clearUser(t.status)
                setEmpty()
            }
            // On every other failure, the spinner stops and paging ends, and the current rows are
            // kept.
            if (sw_common.isRefreshing)
                sw_common.isRefreshing = false
            adapter.loadMoreEnd()
        }
    }

    private fun setEmpty() {
        adapter.setEmptyView(com.tortelin.R.layout.empty_view)
    }

    private fun setError() {
        // index was not advanced, so the next loadData asks for the same page again.
        adapter.loadMoreFail()
        if (sw_common.isRefreshing)
            sw_common.isRefreshing = false
    }
}
