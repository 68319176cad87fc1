/*
 * A modal login dialog that signs a user in with a mobile number and password, or passes QQ and WX
 * sign-in to other code through sticky bus events. initView wires each button to onClick, which
 * picks an action by view id: open an account screen, run login(), or post an event. Each login
 * path builds a parameter map, sends it through RxHelper's login request, and on success stores
 * the token and user in AccessManager and puts the user into UserLiveData. Each subscription is
 * handed to addDisposabe from BaseDialog.
 */
package com.tortelin.user

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.tortelin.base.BaseDialog
import com.tortelin.data.AccessManager
import com.tortelin.data.UserLiveData
import com.tortelin.entity.model.UserEntity
import com.tortelin.jpush.MsgEvent
import com.tortelin.module.user.ContainerActivity
import com.tortelin.netwrok.AResult
import com.tortelin.netwrok.RxHelper
import com.tortelin.netwrok.RxObserver
import com.tortelin.netwrok.RxThreadTransform
import com.tortelin.util.LogUtil
import com.tortelin.util.MD5
import com.tortelin.util.ParseUtils
import com.tortelin.util.ToastShow
import com.zhizun.center.R

import java.util.HashMap

import org.greenrobot.eventbus.EventBus

/**
 * Description: 用户登陆弹窗
 */
class UserLoginDialog(context: Context) : BaseDialog(context), View.OnClickListener {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun initView() {
        // Outside taps are ignored, so the dialog closes through the close icon, the QQ or WX
        // entries, or a successful password login.
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(com.tortelin.R.id.tv_forget).setOnClickListener(this)
        findViewById<TextView>(com.tortelin.R.id.tv_login).setOnClickListener(this)
        findViewById<TextView>(com.tortelin.R.id.tv_register).setOnClickListener(this)
        findViewById<LinearLayout>(com.tortelin.R.id.tv_qq).setOnClickListener(this)
        findViewById<LinearLayout>(com.tortelin.R.id.tv_wx).setOnClickListener(this)
        findViewById<ImageView>(com.tortelin.R.id.iv_dialog_close).setOnClickListener(this)
    }

    override fun initListener() {

    }

    override fun loadData() {

    }

    override fun onClick(v: View?) {
        // A null view gives a null id, no branch matches, and the click does nothing.
        when (v?.id) {
            R.id.tv_forget -> {
                // The forget and register screens open while the dialog stays showing, so the user
                // can come back to it.
                ContainerActivity.actionStart(context, 0, ContainerActivity.TYPE_FORGET)
            }
            R.id.tv_login -> {
                login()
            }
            R.id.tv_register -> {
                ContainerActivity.actionStart(context, 0, ContainerActivity.TYPE_REGISTER)
            }
            R.id.tv_qq -> { //QQ
                // The event carries type 3 for QQ and 2 for WX with no payload. The dialog closes
                // right after posting, so whatever receives the event carries out the
                // authorization.
                sendEvent(3)
                dismiss()
            }
            R.id.tv_wx -> { //WX
                sendEvent(2)
                dismiss()
            }
            R.id.iv_dialog_close -> {
                dismiss()
            }
        }

    }

    override fun layoutRes(): Int {
        return com.tortelin.R.layout.dialog_user_login
    }

    private fun sendEvent(type: Int) {
        val msgEvent = MsgEvent(type, null)
        // A sticky post is kept after delivery, so a subscriber that registers later still
        // receives the last event.
        EventBus.getDefault().postSticky(msgEvent)
    }

    // QQ授权登陆的并登陆的回调
    private fun loginQQ(openId: String?, nickname: String?, gender: Int, pictureUrl: String?) {
        // 网络请求
        val param = HashMap<String, Any>();
        // Each !! throws NullPointerException on a null openId, pictureUrl or nickname before any
        // request is built.
        param.put("userid", openId!!);
        param.put("icon", pictureUrl!!);
        param.put("name", nickname!!); // nickname
        param.put("gender", gender); //性别
        // land_source is sent as the Int 2 here, whereas login() sends the string "2".
        param.put("land_source", 2); //登陆设备

        // ParseUtils.createBody turns the map into the request body. The reply reaches _onNext on
        // success or _onError with a message.
        val disposable = RxHelper.createRequest().login(ParseUtils.createBody(param))
            .compose(RxThreadTransform.threadTransform())
            .subscribeWith(object : RxObserver<AResult<UserEntity>>() {
                override fun _onError(msg: String?) {
                    ToastShow.showToast(msg)
                }

                override fun _onNext(t: AResult<UserEntity>?) {
                    if (t == null) {
                        LogUtil.d("空数据")
                    } else {
                        LogUtil.d(t.msg)
                        if (t.isSuccess) {
                            // 保存token
                            AccessManager.getInstance().setToken(t.data?.token)
                            // 保存用户信息
                            val user = t.data?.info ?: throw NullPointerException()

                            // This line is reached only with non-null info. A success reply
                            // without info throws after the token has already been stored.
                            UserLiveData.getInstance().value = user
                            AccessManager.getInstance().saveUser(user)
                            // When is_mobile_bind is 0, the bind screen opens. Any other value
                            // ends the flow here, and on both paths the dialog stays open.
                            if (user.is_mobile_bind==0){
                                ContainerActivity.actionStart(mContext, 0, ContainerActivity.TYPE_BIND)
                            }
                        } else {
                            ToastShow.showToast(t.msg)

                        }
                    }
                }
            })
        addDisposabe(disposable)
    }

    // WX授权登陆的并登陆的回调
    private fun loginWX(access: String?, openId: String?) {
        LogUtil.d("------------loginWX ${access} ::${openId}")

        // 网络请求
        val param = HashMap<String, Any>();
        param.put("wechat_access_token", access!!);
        param.put("wechat_open_id", openId!!);
        param.put("land_source", 2); //登陆设备
        // Type 4 is sent with the WeChat token and open id. Apart from these fields the request
        // matches loginQQ.
        param.put("type", 4); //类型

        val disposable = RxHelper.createRequest().login(ParseUtils.createBody(param))
            .compose(RxThreadTransform.threadTransform())
            .subscribeWith(object : RxObserver<AResult<UserEntity>>() {
                override fun _onError(msg: String?) {
                    ToastShow.showToast(msg)
                }

                // This reply handling mirrors loginQQ, including the throw on missing info and the
                // bind screen for is_mobile_bind 0.
                override fun _onNext(t: AResult<UserEntity>?) {
                    if (t == null) {
                        LogUtil.d("空数据")
                    } else {
                        LogUtil.d(t.msg)
                        if (t.isSuccess) {
                            // 保存token
                            AccessManager.getInstance().setToken(t.data?.token)
                            // 保存用户信息
                            val user = t.data?.info ?: throw NullPointerException()

                            UserLiveData.getInstance().value = user
                            AccessManager.getInstance().saveUser(user)
                            if (user.is_mobile_bind==0){
                                ContainerActivity.actionStart(mContext, 0, ContainerActivity.TYPE_BIND)
                            }

                        } else {
                            ToastShow.showToast(t.msg)

                        }
                    }
                }
            })
        addDisposabe(disposable)
    }

    private fun login() {
        val et_name = findViewById<EditText>(com.tortelin.R.id.et_name)
        // The !! throws if the layout lacks et_name. The same applies to et_pwd below.
        val mobile = et_name!!.text.toString()
        val et_pwd = findViewById<EditText>(com.tortelin.R.id.et_pwd)
        val pwd = et_pwd!!.text.toString()

        // 验证手机号密码
        // 验证手机号
        if (TextUtils.isEmpty(mobile)) {
            ToastShow.showToast("请输入用户名")
            return
        }
        // 判断密码
        if (TextUtils.isEmpty(pwd)) {
            ToastShow.showToast("请输入密码")
            return
        }
        // md5Pwd starts empty and stays empty if encryptMD5 throws. The check below then shows a
        // toast and returns instead of sending the request.
        var md5Pwd: String? = ""
        try {
            md5Pwd = MD5.encryptMD5(pwd)
        } catch (e: Exception) {
        }

        if (TextUtils.isEmpty(md5Pwd)) {
            ToastShow.showToast("密码加密失败")
            return
        }

        // 网络请求
        val param = HashMap<String, Any>();
        // All values here are strings, with land_source "2" and type "0", while the social paths
        // send Ints. The raw password never enters the map; only its hash does.
        param.put("mobile", mobile);
        param.put("password", md5Pwd.toString());
        param.put("land_source", "2");
        param.put("type", "0");

        val disposable = RxHelper.createRequest().login(ParseUtils.createBody(param))
            .compose(RxThreadTransform.threadTransform())
            .subscribeWith(object : RxObserver<AResult<UserEntity>>() {
                override fun _onError(msg: String?) {
                    ToastShow.showToast(msg)
                }

                override fun _onNext(t: AResult<UserEntity>?) {
                    if (t == null) {
                        LogUtil.d("空数据")
                    } else {
                        LogUtil.d(t.msg)
                        // Unlike the QQ and WX paths, success here closes the dialog and never
                        // checks is_mobile_bind.
                        if (t.isSuccess) {
                            AccessManager.getInstance().setToken(t.data?.token)
                            // 保存用户信息
                            val user = t.data?.info ?: throw NullPointerException()
                            UserLiveData.getInstance().value = user
                            AccessManager.getInstance().saveUser(user)
                            // The qualified this refers to the dialog rather than the anonymous
                            // observer.
                            this@UserLoginDialog.dismiss()
                        }
                        // The server message is shown after success and failure alike, so a
                        // successful login also shows a toast.
                        ToastShow.showToast(t.msg)
                    }
                }
            })
        // The subscription is registered so the base dialog can dispose of it.
        addDisposabe(disposable)
    }

}
