/*
 * Drives a registration screen: taps on the register, code and back views all go to one click
 * handler, which checks the form fields and either shows a toast for the first bad field or passes
 * the values to register. Asking for a code disables the code button and starts a one-second
 * ticker. Its Disposable is kept in subscribe, and stopCount and onDestroyView dispose it. Network
 * calls are built by RxHelper, composed with RxThreadTransform and registered with addDisposabe. A
 * successful registration stores the token and the user before the host activity is closed.
 */
package com.tortelin.user

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.tortelin.R
import com.tortelin.base.BaseFragment
import com.tortelin.data.AccessManager
import com.tortelin.data.UserLiveData
import com.tortelin.entity.model.UserEntity
import com.tortelin.netwrok.AResult
import com.tortelin.netwrok.NetStatus
import com.tortelin.netwrok.RxHelper
import com.tortelin.netwrok.RxObserver
import com.tortelin.netwrok.RxThreadTransform
import com.tortelin.util.LogUtil
import com.tortelin.util.MD5
import com.tortelin.util.ParseUtils
import com.tortelin.util.ToastShow
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.HashMap
import java.util.concurrent.TimeUnit

class RegisterFragment : BaseFragment(), View.OnClickListener {

    /**
     * Ticker started by countDown, kept so that stopCount and onDestroyView can cancel it; each
     * countDown call replaces the reference held here.
     */
    private var subscribe: Disposable? = null

    override fun viewCreated(savedInstanceState: Bundle?) {


        requireView().findViewById<TextView>(R.id.tv_register).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_code).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)


    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.zhizun.center.R.id.tv_register -> {
                // The checks run in a fixed order and each failure shows its toast and returns, so
                // a tap shows at most one message and register is reached only when every check
                // has passed.
                val username =
                    requireView().findViewById<EditText>(R.id.et_username).text.toString()
                        .trim()
                if (TextUtils.isEmpty(username)) {
                    showToast("请输入用户名")
                    return
                }
                val pwd =
                    requireView().findViewById<EditText>(R.id.et_pwd).text.toString()
                        .trim()
                val pwd_confirm =
                    requireView().findViewById<EditText>(R.id.et_pwd_confirm).text.toString()
                        .trim()
                if (TextUtils.isEmpty(pwd)) {
                    showToast("请输入密码")
                    return
                }

                if (TextUtils.isEmpty(pwd_confirm)) {
                    showToast("请输入确认密码")
                    return
                }
                if (pwd != pwd_confirm) {
                    showToast("两次密码不相同")
                    return
                }
                val tel =
                    requireView().findViewById<EditText>(R.id.et_tel).text.toString()
                        .trim()
                // The number must be non-empty, start with 1 and be exactly 11 characters, so a
                // 10-character entry or one starting with 2 is rejected here.
                if (TextUtils.isEmpty(tel) || !tel.startsWith("1") || tel.length != 11) {
                    showToast("请输入手机号码")
                    return
                }
                val code =
                    requireView().findViewById<EditText>(R.id.et_code).text.toString()
                        .trim()
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码")
                    return
                }
                // After the empty check the code must have exactly 6 characters; 5 or 7 characters
                // are rejected.
                if (code.length != 6) {
                    showToast("验证码格式不对")
                    return
                }
                // The icode field has no check, so an empty string can reach register and be sent
                // as share_code.
                val icode =
                    requireView().findViewById<EditText>(R.id.et_icode).text.toString()
                        .trim()
                register(username, pwd, tel, code, icode)
            }
            com.zhizun.center.R.id.tv_code -> {
                val tel = requireView().findViewById<EditText>(R.id.et_tel).text.toString()
                    .trim()
                // Uses the same phone rule as registration, and only a number that passes triggers
                // the SMS request.
                if (!TextUtils.isEmpty(tel) && tel.startsWith("1") && tel.length == 11)
                    getSmsCode(tel)
                else {
                    showToast("手机号码格式有误")
                }
            }
            com.zhizun.center.R.id.iv_back -> {
                activity?.finish()
            }
        }
    }

    private fun getSmsCode(tel: String) {

        // The button is disabled and the countdown is started before the request goes out, so the
        // button stays locked for the whole countdown even if the request fails.
        requireView().findViewById<TextView>(R.id.tv_code).isEnabled = false
        requireView().findViewById<TextView>(R.id.tv_code).text = "60s"
        countDown()

        addDisposabe(
            RxHelper.createRequest()
                .getCode(0, tel)
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(object : RxObserver<AResult<Any>>(context) {

                    override fun _onNext(t: AResult<Any>?) {

                        // On failure, a PHONE_ERROR status goes through the fragment's showToast
                        // and any other status goes through ToastShow; both show t.msg.
                        if (t!!.isSuccess) {
                            ToastShow.showToast("验证码已发送到手机")
                        } else {
                            if (t.status == NetStatus.PHONE_ERROR) {
                                showToast(t.msg)
                            } else {
                                ToastShow.showToast(t.msg)
                            }
                        }
                    }

                    override fun _onError(message: String?) {
                        ToastShow.showToast(message)
                    }
                })
        )
    }

    private fun countDown() {

        // interval emits 0 after the first second, then 1, 2 and so on, once per second.
        subscribe = Observable.interval(1, TimeUnit.SECONDS)
            .compose(RxThreadTransform.threadTransform())
            .subscribe(object : Consumer<Long> {
                override fun accept(t: Long?) {
                    // Worked through: tick 0 shows 60s, tick 60 (about 61 seconds in) shows 0s,
                    // and tick 61 gives -1, which stops the ticker and restores the button.
                    val current = 60 - t!!
                    if (current < 0) {
                        stopCount()
                        return
                    }
                    requireView().findViewById<TextView>(R.id.tv_code).text = "${current}s"
                }
            })

    }

    /**
     * Ends the countdown and re-enables the button with its original label, so the user can
     * request another code.
     */
    private fun stopCount() {

        subscribe?.dispose()
        requireView().findViewById<TextView>(R.id.tv_code).text = "获取验证码"
        requireView().findViewById<TextView>(R.id.tv_code).isEnabled = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing here stops a pending tick from calling requireView after the view has been
        // destroyed, which would throw.
        subscribe?.dispose()
    }

    override fun getLayoutRES(): Int = R.layout.frag_register

    private fun register(
        username: String,
        pwd: String,
        tel: String,
        code: String,
        icode: String
    ) {

        try {
            // Only the MD5 result of the password is put into the request map.
            val encryptMD5 = MD5.encryptMD5(pwd)

            val map = HashMap<String, Any>()
            map["mobile"] = tel
            map["password"] = encryptMD5
            map["real_name"] = username
            map["user_name"] = username
            // Every registration sends the same fixed gender, default avatar_url and land_source
            // values along with the user's input.
            map["gender"] = 0
            map["avatar_url"] = "https://pic.qqtn.com/up/2018-9/2018090408560895769.jpg"
            map["land_source"] = 2
            map["mobile_code"] = code
            map["share_code"] = icode
            // ParseUtils.createBody builds the request body from the map.
            addDisposabe(
                RxHelper.createRequest()
                    .register(ParseUtils.createBody(map))
                    .compose(RxThreadTransform.threadTransform())
                    .subscribeWith(object : RxObserver<AResult<UserEntity>>(context) {

                        override fun _onNext(t: AResult<UserEntity>?) {
                            if (t!!.isSuccess) {
                                // On success the token is stored first, then the user info is
                                // posted to UserLiveData and saved, and the host activity is
                                // closed.
                                AccessManager.getInstance().token = t.data?.token
                                val userinfo = t.data?.info
                                UserLiveData.getInstance().value = userinfo
                                AccessManager.getInstance().saveUser(userinfo)
                                activity?.finish()
                            } else {
                                LogUtil.d(t.msg)
                                ToastShow.showToast(t.msg)
                            }
                        }

                        override fun _onError(message: String?) {
                            ToastShow.showToast(message)
                        }
                    })
            )
        } catch (e: Exception) {

        }
    }
}
