/*
 * Handles the mobile update reply. Success stores the submitted number on the current user, caches
 * it, posts accountChanged and closes the screen; failures only show a toast.
 */
package com.galsato.sdk.uiaccount

import app.util2.ToastHelper
import com.galsato.sdk.callback.SingleCallback
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.model.User
import com.galsato.sdk.network.RetrofitResult
import com.galsato.sdk.network.business.NetworkSdk
import com.galsato.sdk.uiaccount.business.AccountSdk

class ModifyMobileCallback(private val mobile: String, private val activity: ModifyMobileActivity) : SingleCallback<Any> {
    fun handleResult(result: RetrofitResult?) {
        if (result == null) {
            ToastHelper.showError(R.string.mobile_bind_failed)
            return
        }
        // The number saved locally is the one the user submitted, copied only when a current user
        // still exists.
        if (result.isSuccess) {
            ToastHelper.showSuccess(R.string.modify_success)
            val user = User.getCurrent()
            if (user != null) {
                user.mobile = mobile
            }
            NetworkSdk.cacheUser()
            // 发送消息：账户变化
            MessageEvent.postId(AccountSdk.accountChanged)
            activity.finish()
        } else {
            // Only status 10006 shows the number-already-used message; any other failing status
            // gets the generic bind failure.
            if (result.status == 10006) {
                ToastHelper.showError(R.string.exist_mobile)
            } else {
                ToastHelper.showError(R.string.mobile_bind_failed)
            }
        }
    }

    override fun onCallback(value: Any?) {
        handleResult(value as RetrofitResult?)
    }
}
