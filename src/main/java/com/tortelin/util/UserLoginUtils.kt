/*
 * Opens the login dialog when a login is needed and resets the stored user on a token error.
 * clearUser removes the token, then saves a User built with true, sets it on UserLiveData and
 * posts a UserStateEvent, so both kinds of listener receive the same object.
 */
package com.tortelin.util

import android.content.Context
import com.tortelin.data.AccessManager
import com.tortelin.data.UserLiveData
import com.tortelin.entity.model.User
import com.tortelin.event.UserStateEvent
import com.tortelin.netwrok.NetStatus
import com.tortelin.user.UserLoginDialog
import org.greenrobot.eventbus.EventBus

class UserLoginUtils {

    companion object {

        /**
         * Any status other than NetStatus.TOKEN_ERROR does nothing.
         */
        fun showLogin(status: Int, context: Context) {
            if (status == NetStatus.TOKEN_ERROR) {
                showLogin(context)
            }
        }

        fun showLogin(context: Context) {
            val dialog = UserLoginDialog(context)
            dialog.show()
        }

        /**
         * Returns true when already logged in; otherwise it opens the dialog and returns false, so
         * callers can stop their action.
         */
        fun notNeedLogin(context: Context): Boolean {
            val manager = AccessManager.getInstance()
            if (manager.isLogin()) {
                return true
            }

            showLogin(context)
            return false
        }

        fun clearUser(status: Int) {
            if (status == NetStatus.TOKEN_ERROR) {
                AccessManager.getInstance().clearToken()

                val user = User(true)
                AccessManager.getInstance().saveUser(user)
                val liveData = UserLiveData.getInstance()
                liveData.value = user

                EventBus.getDefault().post(UserStateEvent(user, UserStateEvent.EVENT_NAME))
            }
        }
    }
}
