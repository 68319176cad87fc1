/*
 * Runs the login screen: it binds the layout's buttons, checks the name and password fields,
 * hashes the password and submits it through a UserContract observable. On success it stores the
 * token and user in AccessManager and UserLiveData. Account logins, and the share, QQ and WeChat
 * buttons, hand their results out as sticky EventBus MsgEvent posts. loginWX and loginQQ take
 * access values as parameters, and when the returned user has is_mobile_bind of 0 they open
 * ContainerActivity in bind mode. Every request goes through addDisposabe, and onActivityCreated
 * must finish before any click can be handled.
 */
package com.tortelin.user

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.tortelin.R
import com.tortelin.base.BaseFragment
import com.tortelin.contract.UserContract
import com.tortelin.data.AccessManager
import com.tortelin.data.UserLiveData
import com.tortelin.dialog.LoadingDialog
import com.tortelin.entity.model.UserEntity
import com.tortelin.jpush.MsgEvent
import com.tortelin.model.PushEntity
import com.tortelin.module.user.ContainerActivity
import com.tortelin.netwrok.AResult
import com.tortelin.netwrok.RxObserver
import com.tortelin.util.LogUtil
import com.tortelin.util.MD5
import com.tortelin.util.ShareUtil
import com.tortelin.util.ToastShow

import org.greenrobot.eventbus.EventBus

class UserLoginFragment : BaseFragment(), View.OnClickListener {
    override fun getLayoutRES(): Int {
        return R.layout.view_user_login
    }

    /**
     * Left empty; all view setup happens in onActivityCreated instead.
     */
    override fun viewCreated(savedInstanceState: Bundle?) {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // bindOffline dereferences view!!, so it has to run here, after the view exists;
        // userContract is assigned before any click can reach login on the main thread.
        bindOffline()

        userContract = UserContract()

    }

    /**
     * Wraps the request in runOnUiThread so it can be called from a non-UI callback; the
     * subscription is still registered through addDisposabe.
     */
    private fun loginWX(access: String, openId: String) {
        LogUtil.d("------------loginWX ::$openId")
        requireActivity().runOnUiThread {
            addDisposabe(userContract.wxLogin(access, openId).subscribeWith(object : RxObserver<AResult<UserEntity>>(context) {
                override fun _onNext(t: AResult<UserEntity>?) {
                    if (t == null) {
                        LogUtil.d("空数据")
                        return
                    }
                    LogUtil.d(t.msg)
                    if (t.isSuccess) {
                        // A success result must carry data and data.info, or the !! on the next
                        // line throws; the token is stored first, then the user is published and
                        // saved.
                        AccessManager.getInstance().token = t.data?.token
                        val user = t.data!!.info!!
                        UserLiveData.getInstance().value = user
                        //保存用户信息
                        AccessManager.getInstance().saveUser(user)

                        // Only a value of 0 opens the bind screen; any other value leaves the user
                        // here.
                        if (user.is_mobile_bind==0){
                            ContainerActivity.actionStart(activity, 0, ContainerActivity.TYPE_BIND)
                        }
                    } else {
                        showToast(t.msg)
                    }
                }

                override fun _onError(message: String?) {
                    ToastShow.showToast(message)
                }

            }))
        }

    }

    /**
     * Each lookup uses view!!, so calling this before the fragment view is created throws.
     */
    private fun bindOffline() {
        etName = view!!.findViewById(R.id.et_name)
        etPwd = view!!.findViewById(R.id.et_pwd)

        view!!.findViewById<ImageView>(R.id.tv_share).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_login).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_register).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_forget).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_qq).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_wx).setOnClickListener(this)
    }


    /**
     * These lateinit fields throw UninitializedPropertyAccessException if read before
     * onActivityCreated has run.
     */
    private lateinit var etName: EditText
    private lateinit var etPwd: EditText
    lateinit var userContract: UserContract

    override fun onClick(v: View?) {

        // A null view gives a null id, which matches no branch, so nothing happens.
        when (v?.id) {
            com.zhizun.center.R.id.tv_share -> {//分享
                ShareUtil.shareApp(activity as Activity)
            }
            com.zhizun.center.R.id.tv_login -> {//登录
                login()
            }
            com.zhizun.center.R.id.tv_register -> {//注册
                ContainerActivity.actionStart(context, 0, ContainerActivity.TYPE_REGISTER)
            }
            com.zhizun.center.R.id.tv_forget -> {//忘记
                ContainerActivity.actionStart(context, 0, ContainerActivity.TYPE_FORGET)
            }
            com.zhizun.center.R.id.tv_qq -> {//qq
                // The QQ and WeChat buttons do not call loginQQ or loginWX here; they only post a
                // MsgEvent of type 3 or 2 with a null payload.
                sendEvent(3)
            }
            com.zhizun.center.R.id.tv_wx -> {//微信
                sendEvent(2)
            }
        }
    }

    private fun sendEvent(type: Int) {
        val event = MsgEvent(type, null)
        // A sticky post is kept by EventBus and also delivered to subscribers that register later;
        // a newer MsgEvent replaces the kept one.
        EventBus.getDefault().postSticky(event)
    }

    private var loading: LoadingDialog? = null

    /**
     * Creates the dialog once and reuses it, showing it only when it is not already visible, so
     * repeated calls do not stack dialogs.
     */
    private fun showLoading() {
        if (loading == null) {
            loading = LoadingDialog(context)
        }
        if (loading != null) {
            if (!loading!!.isShowing()) {
                loading!!.show()
            }
        }

    }

    /**
     * Does nothing if the dialog was never created.
     */
    private fun hideLoading() {
        if (loading != null) {
            loading!!.dismiss()
        }
    }


    /**
     * Both fields are trimmed, so whitespace-only input counts as empty and "  bob " is sent as
     * "bob".
     */
    private fun login() {
        var name = etName.text.toString().trim()
        if (TextUtils.isEmpty(name)) {
            ToastShow.showToast("请输入用户名")
            return
        }

        var pwd = etPwd.text.toString().trim()
        if (TextUtils.isEmpty(pwd)) {
            ToastShow.showToast("请输入密码")
            return
        }
        var encrypted: String? = null
        try {
            // Any exception is swallowed and encrypted stays null; TextUtils.isEmpty treats null
            // as empty, so the check below turns a failure into a toast.
            encrypted = MD5.encryptMD5(pwd)
        } catch (e: Exception) {

        }
        if (TextUtils.isEmpty(encrypted)) {
            ToastShow.showToast("密码加密失败")
            return
        }

        // The hash is sent in place of the plain password, together with the fixed values "2" and
        // "0".
        addDisposabe(userContract.userLogin(name, encrypted, "2", "0").subscribeWith(object : RxObserver<AResult<UserEntity>>(context) {

            override fun _onNext(t: AResult<UserEntity>?) {
                if (t == null) {
                    LogUtil.d("空数据")
                    return
                }
                LogUtil.d(t.msg)
                if (t.isSuccess) {
                    AccessManager.getInstance().token = t.data?.token
                    val user = t.data!!.info!!
                    UserLiveData.getInstance().value = user
                    //保存用户信息
                    AccessManager.getInstance().saveUser(user)
                    // The push fields are read back from AccessManager after the token and user
                    // were stored there just above.
                    val pushEntity = PushEntity()
                    val pushInfo = PushEntity.PushInfo()
                    pushEntity.info = pushInfo
                    pushInfo.access_token = AccessManager.getInstance().accessToken
                    pushInfo.device_number = AccessManager.getInstance().deviceNumber
                    pushInfo.token = AccessManager.getInstance().token
                    pushInfo.user_id = AccessManager.getInstance().user.user_id
                    // A type 1 sticky event carries the filled PushEntity to whichever subscriber
                    // takes it.
                    val event = MsgEvent(1, pushEntity)
                    EventBus.getDefault().postSticky(event)
                } else {
                    showToast(t.msg)
                }
            }

            // Network errors only show the message; no stored login state is changed.
            override fun _onError(message: String?) {
                ToastShow.showToast(message)
            }

        }))
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun loginQQ(access: String, name: String, gender: String, icon: String) {
        requireActivity().runOnUiThread {
            // Gender "m" maps to 0 and any other string, including empty, maps to 1, so "f" sends
            // 1.
            addDisposabe(
                userContract.qqLogin(access, icon, name, if (gender == "m") 0 else 1)
                    .subscribeWith(object : RxObserver<AResult<UserEntity>>(context) {
                        override fun _onNext(t: AResult<UserEntity>?) {
                            if (t == null) {
                                LogUtil.d("空数据")
                                return
                            }
                            LogUtil.d(t.msg)
                            // Same success path as loginWX: store the token, publish and save the
                            // user, then open the bind screen when is_mobile_bind is 0.
                            if (t.isSuccess) {
                                AccessManager.getInstance().token = t.data?.token
                                val user = t.data!!.info!!
                                UserLiveData.getInstance().value = user
                                //保存用户信息
                                AccessManager.getInstance().saveUser(user)
                                if (user.is_mobile_bind==0){
                                    ContainerActivity.actionStart(activity, 0, ContainerActivity.TYPE_BIND)
                                }
                            } else {
                                showToast(t.msg)
                            }
                        }

                        override fun _onError(message: String?) {
                            ToastShow.showToast(message)
                        }

                    })
            )
        }


    }
}
