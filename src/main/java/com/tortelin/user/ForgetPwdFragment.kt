/*
 * Resets a forgotten password using a phone number and an SMS code. Taps on the reset, code and
 * back views all go through onClick. The code branch checks the number, disables the code view and
 * calls getSmsCode, whose callbacks enable it again. The reset branch validates every field before
 * forget hashes the password and posts it. On success forget clears the stored token, saves and
 * broadcasts a fresh User(true), then closes the activity.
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
import com.tortelin.entity.model.User
import com.tortelin.event.UserStateEvent
import com.tortelin.netwrok.AResult
import com.tortelin.netwrok.RxHelper
import com.tortelin.netwrok.RxObserver
import com.tortelin.netwrok.RxThreadTransform
import com.tortelin.util.MD5
import com.tortelin.util.ParseUtils
import com.tortelin.util.ToastShow
import org.greenrobot.eventbus.EventBus

class ForgetPwdFragment : BaseFragment(), View.OnClickListener {
    /**
     * Each lookup goes through requireView(), which throws if the fragment has no view, so
     * listeners can only be attached here, after the view is created.
     */
    override fun viewCreated(savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_reset).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_code).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
    }

    /**
     * The reset checks run in a fixed order: password, confirmation, match, phone, then code. The
     * first failure shows a toast and returns, so no request is sent.
     */
    override fun onClick(v: View?) {
        when (v?.getId()) {
            com.zhizun.center.R.id.tv_reset -> {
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
                // Accepts only an 11-character string starting with "1". For example,
                // "13800000000" passes, while "23800000000" or a 10-character value fails. Other
                // characters are not checked, so "1abcdefghij" also passes.
                if (TextUtils.isEmpty(tel) || !tel.startsWith("1") || tel.length != 11) {
                    showToast("请输入手机号码")
                    return
                }
                val code = requireView().findViewById<EditText>(R.id.et_code).text.toString().trim()
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码")
                    return
                }
                forget(pwd, tel, code)
            }

            com.zhizun.center.R.id.tv_code -> {
                val tel = requireView().findViewById<EditText>(R.id.et_tel).text.toString().trim()
                if (TextUtils.isEmpty(tel) || !tel.startsWith("1") || tel.length != 11) {
                    showToast("手机号码格式有误")
                    return
                }
                // Disabling the code view blocks repeat taps while a request is in flight. Both
                // callbacks in getSmsCode enable it again.
                requireView().findViewById<TextView>(R.id.tv_code).isEnabled = false
                getSmsCode(tel)

            }
            com.zhizun.center.R.id.iv_back -> {
                activity?.finish()
            }
        }
    }

    override fun getLayoutRES(): Int = R.layout.frag_forget_pwd

    private fun getSmsCode(tel: String) {
        addDisposabe(
            RxHelper.createRequest()
                .getCode(2, tel)
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(object : RxObserver<AResult<Any>>(context) {
                    // t!! throws if the observer is handed a null result. The code view is enabled
                    // again before the outcome is checked, so a failed send still allows a retry.
                    override fun _onNext(t: AResult<Any>?) {
                        requireView().findViewById<TextView>(R.id.tv_code).isEnabled = true
                        if (t!!.isSuccess) {
                            ToastShow.showToast("验证码已发送到手机")
                        } else {
                            ToastShow.showToast(t.msg)
                        }
                    }

                    // On error the code view is only enabled again. No message is shown to the
                    // user.
                    override fun _onError(message: String?) {
                        requireView().findViewById<TextView>(R.id.tv_code).isEnabled = true
                    }

                })
        )
    }

    private fun forget(pwd: String, tel: String, code: String) {
        try {
            // The password is sent as an MD5 digest, not as the text the user typed.
            var md5: String = MD5.encryptMD5(pwd)
            var map = HashMap<String, Any>()
            map.put("mobile", tel)
            map.put("newPassword", md5)
            map.put("mobile_code", code)
            map.put("land_source", "2")
            addDisposabe(RxHelper.createRequest()
                .retrieve(ParseUtils.createBody(map))
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(object : RxObserver<AResult<Any>>(context) {
                    override fun _onNext(aResult: AResult<Any>?) {
                        // A null result is ignored, with no toast and no navigation.
                        aResult?.let {
                            if (it.isSuccess) {
                                showToast("密码重置成功")
                                // The token is cleared and a new User(true) is saved before the
                                // event is posted. Subscribers to UserStateEvent receive that same
                                // user object.
                                AccessManager.getInstance().clearToken()
                                val user = User(true)
                                AccessManager.getInstance().saveUser(user)
                                EventBus.getDefault()
                                    .post(UserStateEvent(user, UserStateEvent.EVENT_NAME))
                                activity?.finish()
                            } else {
                                showToast(it.msg)
                            }
                        }
                    }

                    override fun _onError(message: String?) {
                        showToast(message)
                    }
                }))
        } catch (e: Exception) {
        }
    }
}
