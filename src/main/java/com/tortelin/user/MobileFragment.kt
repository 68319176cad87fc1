/*
 * Binds a phone number and new password to the account, using an SMS code and an optional share
 * code, and also offers logout. Requesting a code starts a 60-second countdown on the code view.
 * countDown and stopCount share the subscribe field, which onDestroyView also disposes. mobile
 * posts the hashed password; on success the returned token and user go to AccessManager and
 * UserLiveData. netLogout clears local state only after the server call succeeds.
 */
package com.tortelin.user

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tortelin.R
import com.tortelin.base.BaseFragment
import com.tortelin.data.AccessManager
import com.tortelin.data.UserLiveData
import com.tortelin.entity.model.User
import com.tortelin.entity.model.UserEntity
import com.tortelin.event.UserStateEvent
import com.tortelin.netwrok.AResult
import com.tortelin.netwrok.NetStatus
import com.tortelin.netwrok.RxHelper
import com.tortelin.netwrok.RxObserver
import com.tortelin.netwrok.RxThreadTransform
import com.tortelin.util.MD5
import com.tortelin.util.ParseUtils
import com.tortelin.util.ToastShow
import com.tortelin.util.UserLoginUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus

class MobileFragment : BaseFragment(), View.OnClickListener {
    override fun viewCreated(savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_mobile).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_code).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_logout).setOnClickListener(this)
    }

    override fun getLayoutRES(): Int = R.layout.frag_mobile

    override fun onClick(v: View?) {
        when (v?.id) {
            com.zhizun.center.R.id.tv_mobile -> {
                val pwd = requireView().findViewById<EditText>(R.id.et_pwd).text.toString().trim()
                val pwdConfirm =
                    requireView().findViewById<EditText>(R.id.et_pwd_confirm).text.toString().trim()
                if (TextUtils.isEmpty(pwd)) {
                    showToast("请输入密码")
                    return
                }
                if (TextUtils.isEmpty(pwdConfirm)) {
                    showToast("请输入确认密码")
                    return
                }
                if (pwd != pwdConfirm) {
                    showToast("两次密码不相同")
                    return
                }
                val tel = requireView().findViewById<EditText>(R.id.et_tel).text.toString().trim()
                if (TextUtils.isEmpty(tel) || !tel.startsWith("1") || tel.length != 11) {
                    showToast("请输入手机号码")
                    return
                }
                val code = requireView().findViewById<EditText>(R.id.et_code).text.toString().trim()
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码")
                    return
                }
                // The code must be exactly 6 characters after trimming, so "12345" is rejected
                // before any request.
                if (code.length != 6) {
                    showToast("验证码格式不对")
                    return
                }
                // The share code is passed on unchecked and may be empty.
                val icode =
                    requireView().findViewById<EditText>(R.id.et_icode).text.toString().trim()
                mobile(pwd, tel, code, icode)
            }
            com.zhizun.center.R.id.tv_code -> {

                val tel = requireView().findViewById<EditText>(R.id.et_tel).text.toString().trim()
                if (TextUtils.isEmpty(tel) || !tel.startsWith("1") || tel.length != 11) {
                    showToast("手机号码格式有误")
                    return
                }
                getSmsCode(tel)
            }
            com.zhizun.center.R.id.tv_logout -> {
                netLogout()
            }
        }
    }

    /**
     * Local state is cleared only in _onNext. If the request fails, the user stays signed in
     * locally and no message is shown.
     */
    private fun netLogout() {
        val params = HashMap<String, Any>()
        params.put("test", "1")
        val body = ParseUtils.createBody(params)
        addDisposabe(RxHelper.createRequest()
            .logout(body)
            .compose(RxThreadTransform.threadTransform())
            .subscribeWith(
                object : RxObserver<AResult<*>>(context) {
                    override fun _onNext(t: AResult<*>) {
                        localLogout()
                    }

                    override fun _onError(message: String) {
                    }
                }
            )
        )
    }

    /**
     * The token is cleared and User(true) is saved before the event is posted. This matches the
     * success path in ForgetPwdFragment.
     */
    private fun localLogout() {
        AccessManager.getInstance().clearToken()
        val user = User(true)
        AccessManager.getInstance().saveUser(user)
        EventBus.getDefault().post(UserStateEvent(user, UserStateEvent.EVENT_NAME))
        activity?.finish() ?: throw NullPointerException()
    }

    /**
     * Holds the countdown timer so that stopCount and onDestroyView can cancel it.
     */
    private var subscribe: Disposable? = null
    private fun getSmsCode(tel: String) {
        // The view is disabled before the request starts and stays disabled for the whole
        // countdown, whatever the request's outcome. Only stopCount enables it again.
        requireView().findViewById<TextView>(R.id.tv_code).isEnabled = false
        requireView().findViewById<TextView>(R.id.tv_code).text = "60s"
        countDown()
        addDisposabe(
            RxHelper.createRequest()
                .getCode(5, tel)
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(object : RxObserver<AResult<Any>>(context) {
                    override fun _onNext(t: AResult<Any>?) {
                        if (t!!.isSuccess) {
                            ToastShow.showToast("验证码已发送到手机")
                        } else if (t.status == NetStatus.PHONE_ERROR) {
                            showToast(t.msg)
                        } else {
                            ToastShow.showToast(t.msg)
                        }
                    }

                    override fun _onError(message: String?) {
                        ToastShow.showToast(message)
                    }

                })
        )
    }

    private fun countDown() {
        // interval emits 0, 1, 2 and so on, one value per second, with the first after one second.
        // current = 60 - t, so the label shows "60s" (t=0) down to "0s" (t=60). At t=61, current
        // is -1 and stopCount runs, about 61 seconds after the tap.
        subscribe = Observable.interval(1, TimeUnit.SECONDS)
            .compose(RxThreadTransform.threadTransform())
            .subscribe(object : Consumer<Long> {
                override fun accept(t: Long) {
                    val current = 60 - t
                    if (current < 0) {
                        stopCount()
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_code).text = "${current}s"
                    }
                }
            })
    }

    /**
     * Disposing first stops further ticks from overwriting the restored label and enabled state.
     */
    private fun stopCount() {
        subscribe?.dispose()
        requireView().findViewById<TextView>(R.id.tv_code).text = "获取验证码"
        requireView().findViewById<TextView>(R.id.tv_code).isEnabled = true
    }

    /**
     * The timer must be disposed here because each tick calls requireView(), which would throw
     * once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        subscribe?.dispose()
    }

    private fun mobile(pwd: String, tel: String, code: String, icode: String) {
        // LinkedHashMap keeps the fields in insertion order when ParseUtils builds the body.
        var map = LinkedHashMap<String, Any>()
        try {
            map.put("mobile", tel)
            map.put("code", code)
            val md5: String = MD5.encryptMD5(pwd)
            map.put("new_password", md5)
            map.put("shareCode", icode)
            val body: RequestBody = ParseUtils.createBody(map)
            addDisposabe(
                RxHelper.createRequest()
                    .bindMobile(body)
                    .compose(RxThreadTransform.threadTransform())
                    .subscribeWith(object : RxObserver<AResult<UserEntity>>(context) {
                        override fun _onNext(aResult: AResult<UserEntity>?) {
                            // aResult!! throws on a null result. Because of ?., a success with
                            // null data stores a null token and a null user.
                            if (aResult!!.isSuccess) {
                                AccessManager.getInstance().setToken(aResult.data?.token)
                                var user: User?
                                user = aResult.data?.info

                                // The live data is updated before the user is persisted and the
                                // activity finishes.
                                UserLiveData.getInstance().value = user
                                AccessManager.getInstance().saveUser(user)
                                activity?.finish()
                            } else {
                                // On failure no toast is shown; the status is handed to
                                // UserLoginUtils.clearUser instead.
                                UserLoginUtils.clearUser(aResult.status)
                            }
                        }

                        override fun _onError(message: String?) {
                            ToastShow.showToast(message)
                        }
                    })
            )

        } catch (ignored: Exception) {
        }
    }
}
