/*
 * Applies the email update result. On success it writes the submitted address into the current
 * user, caches it, posts accountChanged and closes the screen; otherwise it shows an error toast.
 */
package com.galsato.sdk.uiaccount

import app.util2.ToastHelper
import com.galsato.sdk.callback.SingleCallback
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.model.User
import com.galsato.sdk.network.RetrofitResult
import com.galsato.sdk.network.business.NetworkSdk
import com.galsato.sdk.uiaccount.business.AccountSdk

class ModifyEmailCallback(private val email: String, private val activity: ModifyEmailActivity) : SingleCallback<Any> {
    fun handleResult(result: RetrofitResult?) {
        if (result == null) {
            ToastHelper.showError(R.string.email_bind_failed)
            return
        }
        // The local copy takes the email that was submitted, not a value read from the response.
        if (result.isSuccess) {
            ToastHelper.showSuccess(R.string.modify_success)
            val user = User.getCurrent()
            if (user != null) {
                user.email = email
            }
            NetworkSdk.cacheUser()
            // 发送消息：账户变化
            MessageEvent.postId(AccountSdk.accountChanged)
            activity.finish()
        } else {
            // Status 10006 is the only failure with its own message; every other status, and a
            // null result, shows the generic bind failure.
            if (result.status == 10006) {
                ToastHelper.showError(R.string.exist_email)
            } else {
                ToastHelper.showError(R.string.email_bind_failed)
            }
        }
    }

    override fun onCallback(value: Any?) {
        handleResult(value as RetrofitResult?)
    }
}
