/*
 * Shows the avatars to choose from in a three-column grid and saves the one the user picks.
 * viewCreated binds the adapter to the RecyclerView, and getAvatar_list then appends the fetched
 * entries to it. A tap on an entry passes its avatar_url to updateUserInfo with a null name, so
 * the stored user_name is sent unchanged. A successful update writes the returned name and avatar
 * into the stored User, saves it, posts it to UserLiveData and navigates back.
 */
package com.tortelin.user

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tortelin.adapter.AvatarAdapter
import com.tortelin.base.BaseFragment
import com.tortelin.data.AccessManager
import com.tortelin.data.UserLiveData
import com.tortelin.entity.AvatarListEntity
import com.tortelin.entity.model.UpdateUserEntity
import com.tortelin.entity.model.User
import com.tortelin.netwrok.AResult
import com.tortelin.netwrok.RxHelper
import com.tortelin.netwrok.RxObserver
import com.tortelin.netwrok.RxThreadTransform
import com.tortelin.util.ParseUtils
import com.tortelin.util.ToastShow
import com.tortelin.util.UserLoginUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zhizun.center.R
import java.util.HashMap

class UpdateAvatarFragment : BaseFragment(), View.OnClickListener {

    override fun onClick(v: View?) {
        if (v?.id == R.id.iv_back)
            activity?.onBackPressed()
    }

    /**
     * Assigned in viewCreated before getAvatar_list is called, so it is set before the list
     * callback can run.
     */
    private lateinit var adapter: AvatarAdapter

    override fun viewCreated(savedInstanceState: Bundle?) {

        requireView().findViewById<ImageView>(com.tortelin.R.id.iv_back).setOnClickListener(this)
        val layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(com.tortelin.R.id.rv_grid).layoutManager = layoutManager
        adapter = AvatarAdapter(com.tortelin.R.layout.item_avatar)
        adapter.bindToRecyclerView(requireView().findViewById(com.tortelin.R.id.rv_grid))
        getAvatar_list()


        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val item = adapter.getItem(position) as AvatarListEntity
                updateUserInfo(newPath = item.avatar_url, name = null)
            }
        }
    }

    /**
     * A null argument falls back to the stored user's field. If there is no stored user either,
     * that key is left out of the map, so a null name with no stored user sends only avatar_url.
     */
    private fun updateUserInfo(newPath: String?, name: String?) {

        val map = HashMap<String, Any>()
        val accessManager = AccessManager.getInstance()
        val user = accessManager.user
        if (newPath != null) {
            map["avatar_url"] = newPath
        } else {
            if (user != null)
                map["avatar_url"] = user.avatar_url
        }

        if (name == null) {
            if (user != null)
                map["user_name"] = user.user_name
        } else {
            map["user_name"] = name
        }
        // Declared as a local class so its callbacks can use the fragment's showToast and
        // activity.
        class UpdateUserObserver(context: Context?) : RxObserver<AResult<UpdateUserEntity>>(context) {

            override fun _onError(message: String) {
                ToastShow.showToast(message)
            }

            override fun _onNext(userResult: AResult<UpdateUserEntity>) {
                if (userResult.isSuccess) {
                    val data = userResult.data
                    val accessManager = AccessManager.getInstance()
                    var user = accessManager.user
                    // With no stored user, a new User(true) is filled from the response, so the
                    // save and the LiveData update still happen.
                    if (user != null) {
                        user.user_name = data.username
                        user.avatar_url = data.avatar_url
                    } else {
                        user = User(true)
                        user.user_name = data.username
                        user.avatar_url = data.avatar_url
                    }
                    AccessManager.getInstance().saveUser(user)
                    UserLiveData.getInstance().value = user
                    showToast("修改成功")
                    activity?.onBackPressed()
                } else {
                    // On a failed status, the status is passed to UserLoginUtils.clearUser and
                    // nothing is saved.
                    UserLoginUtils.clearUser(userResult.status)
                }
            }
        }
        addDisposabe(
            RxHelper.createRequest()
                .updateUser(ParseUtils.createBody(map))
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(UpdateUserObserver(context))
        )
    }

    override fun getLayoutRES(): Int = com.tortelin.R.layout.fragment_update_avatar

    // 获取头像列表
    private fun getAvatar_list() {
        addDisposabe(RxHelper.createRequest().avatar_list().compose(RxThreadTransform.threadTransform())
            .subscribeWith(object : RxObserver<AResult<List<AvatarListEntity>>>(context) {
                override fun _onNext(t: AResult<List<AvatarListEntity>>?) {
                    if (t != null && t.isSuccess) {
                        // Non-empty data is appended to the adapter. A successful response with an
                        // empty or null list only shows the server message, and any failed status
                        // is passed to UserLoginUtils.clearUser.
                        if (t.data != null && t.data.size > 0) {
                            adapter.addData(t.data)
                        } else {
                            showToast(t.msg)
                        }
                    } else {
                        UserLoginUtils.clearUser(t!!.status)
                    }
                }

                override fun _onError(message: String?) {

                }
            }))
    }
}
