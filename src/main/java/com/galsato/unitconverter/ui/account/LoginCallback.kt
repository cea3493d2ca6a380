/*
 * Turns a login reply into app state. A success carrying a valid user remembers the username,
 * makes that user current and cached, posts event 1104 (plus 1102 for a valid VIP) and closes the
 * login screen.
 */
package com.galsato.unitconverter.ui.account

import com.galsato.unitconverter.model.gson.RetrofitResult
import com.galsato.unitconverter.model.gson.User
import callback.ResultCallback
import app.util2.ToastHelper as ToastUtils
import config.ThemeManager
import com.galsato.sdk.event.MessageEvent as AppEvent

class LoginCallback(private val username: String, private val activity: LoginActivity) : ResultCallback<RetrofitResult> {
    override fun onResult(result: RetrofitResult?) {
        if (result?.isSuccess() == true) {
            val user = result.preparedUser()
            if (user != null && user.isValid()) {
                ThemeManager.setLastUsername(username)
                User.current = user
                user.cache()
                AppEvent.postId(1104)
                if (user.isValidVIP()) {
                    AppEvent.postId(1102)
                }
                activity.finish()
                return
            }
            // A success without a usable user still counts as a failure.
            ToastUtils.showError(2131820581)
            return
        } else if (result?.isServerError() == true) {
            ToastUtils.showError(2131821312)
            return
        }
        // Null results and non-server failures end here.
        ToastUtils.showError(2131820984)
    }
}
