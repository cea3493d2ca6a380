/*
 * Turns the login response into either an error toast or a signed-in session. A successful, valid
 * user is saved as current, cached and announced with three events, and then the login screen is
 * closed.
 */
package com.galsato.sdk.uiaccount

import app.util2.ToastHelper
import com.galsato.sdk.callback.SingleCallback
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.model.User
import com.galsato.sdk.network.RetrofitResult
import com.galsato.sdk.network.business.NetworkSdk
import com.galsato.sdk.uiaccount.business.AccountSdk

class LoginCallback(private val username: String, private val activity: LoginActivity) : SingleCallback<Any> {
    fun handleResult(result: RetrofitResult?) {
        // A null result and a failed one share this branch; only a non-null failure flagged
        // isServerError gets the server-error message.
        if (result == null || !result.isSuccess) {
            if (result != null && result.isServerError) {
                ToastHelper.showError(R.string.server_error_tip)
            } else {
                ToastHelper.showError(R.string.login_failed)
            }
            return
        }

        val user = User.parseFromResponse(result.data)
        // 检查账户状态
        if (user != null && !user.isEnabled) {
            ToastHelper.showError(R.string.account_status_exception)
            return
        }

        if (user != null && user.isValid) {
            AccountSdk.saveUsername(username)
            User.setCurrent(user)
            NetworkSdk.cacheUser()

            // 发送消息：账户变化、主题变化、语音变化
            MessageEvent.postId(AccountSdk.accountChanged)
            MessageEvent.postId(AccountSdk.themeChanged)
            MessageEvent.postId(AccountSdk.voiceChanged)

            activity.finish()
        } else {
            ToastHelper.showError(R.string.account_pwd_error)
        }
    }

    override fun onCallback(value: Any?) {
        handleResult(value as RetrofitResult?)
    }
}
