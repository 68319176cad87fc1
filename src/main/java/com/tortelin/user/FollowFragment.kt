/*
 * Shows a list of follows and lets the user unfollow entries. viewCreated binds the RecyclerView
 * and the back button. onActivityCreated builds the adapter, attaches the layout manager, divider
 * and empty view, starts loadFollowers and wires both click listeners. Tapping a row opens
 * ContainerActivity for that follow. Tapping a child view sends an unfollow request and removes
 * the row on success. A response that does not report success passes its status to
 * UserLoginUtils.clearUser.
 */
package com.tortelin.user

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tortelin.R
import com.tortelin.adapter.FollowAdapter
import com.tortelin.base.BaseFragment
import com.tortelin.entity.menu.OperFollowEntity
import com.tortelin.model.FollowEntity
import com.tortelin.module.user.ContainerActivity
import com.tortelin.netwrok.AResult
import com.tortelin.netwrok.RxHelper
import com.tortelin.netwrok.RxObserver
import com.tortelin.netwrok.RxThreadTransform
import com.tortelin.util.ParseUtils
import com.tortelin.util.ToastShow
import com.tortelin.util.UserLoginUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 我的关注
 */
class FollowFragment : BaseFragment() {

    private lateinit var rv: RecyclerView
    private lateinit var followAdapter: FollowAdapter

    override fun getLayoutRES(): Int = R.layout.frag_follow

    override fun viewCreated(savedInstanceState: Bundle?) {
        // rv is lateinit and is read in onActivityCreated; reading it before this assignment
        // throws UninitializedPropertyAccessException.
        rv = view!!.findViewById(R.id.rv_follow)
        view!!.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            activity?.finish()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        followAdapter=FollowAdapter()
        val linearLayoutManager = LinearLayoutManager(
            context,
            RecyclerView.VERTICAL, false
        )
        rv.layoutManager = linearLayoutManager
        rv.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )
        // The empty layout is inflated without a parent. It shows whenever the data list is empty,
        // including before the first response arrives. setHeaderAndEmpty(true) lets a header show
        // alongside it.
        followAdapter.setEmptyView(layoutInflater.inflate(R.layout.item_empty, null))
        followAdapter.setHeaderAndEmpty(true)

        rv.adapter = followAdapter

        // The request starts only after the adapter is attached to rv, so the returned rows go
        // into the list rv is showing.
        loadFollowers()

        followAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                var follow=adapter.getItem(position) as FollowEntity.Follow
                val bundle=Bundle()
                // ContainerActivity receives TYPE_MY_CONTENT together with the tapped Follow as a
                // Parcelable.
                bundle.putInt("type",ContainerActivity.TYPE_MY_CONTENT)
                bundle.putParcelable("follow",follow)
                ContainerActivity.actionStart(context,bundle)
            }

        })

        followAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                var follow=adapter.getItem(position) as FollowEntity.Follow
                // Sends a follow request for this row's user_id with the fixed values -1, 0 and 0,
                // and hands the subscription to addDisposabe.
                addDisposabe(
                    RxHelper.createRequest()
                        .follow(
                            OperFollowEntity(
                                follow.user_id,
                                -1,
                                0,
                                0
                            )
                        )
                        .compose(RxThreadTransform.threadTransform())
                        .subscribeWith( object :RxObserver<AResult<String>>(){
                            override fun _onNext(t: AResult<String>?) {
                                if(t!=null&&t.isSuccess){
                                    // The row is looked up again once the server reports success,
                                    // since an earlier removal may have moved it.
                                    val index = adapter.data.indexOf(follow)
                                    if (index >= 0) adapter.remove(index)
                                    showToast("取消关注")
                                }else {
                                    // Any response that does not report success hands its status
                                    // to UserLoginUtils.clearUser, and the row stays in the list.
                                    UserLoginUtils.clearUser(t?.status!!)
                                }
                            }

                            override fun _onError(message: String?) {
                            }

                        })
                )
            }

        })

    }

    /**
     * Posts a body built from params by ParseUtils.createBody and appends the returned list with
     * addData. Each call adds rows rather than replacing them. A response with no data or no list
     * leaves the adapter unchanged.
     */
    private fun loadFollowers() {

        val params = mapOf(
            "test" to 1
        )

        addDisposabe(
            RxHelper.createRequest()
                .getFollow(ParseUtils.createBody(params))
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(object : RxObserver<AResult<FollowEntity>>(context) {
                    override fun _onNext(t: AResult<FollowEntity>?) {
                        if (t != null && t.isSuccess) {
                            if (t.data != null && t.data?.list != null) {
                                var data = t.data?.list
                                followAdapter.addData(data!!)
                            }
                        } else {
                            UserLoginUtils.clearUser(t!!.status)
                        }
                    }

                    override fun _onError(message: String?) {
                        // Network errors are only reported as a toast, and the list keeps whatever
                        // it already shows.
                        ToastShow.showToast(message)
                    }

                })
        )
    }
}
