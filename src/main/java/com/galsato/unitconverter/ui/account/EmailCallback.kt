/*
 * Handles the reply to an email change. On success it stores the new address on the current user,
 * re-caches that user, posts event 1104 and finishes the activity; a failed or null result shows
 * an error toast instead.
 */
package com.galsato.unitconverter.ui.account

import com.galsato.unitconverter.model.gson.RetrofitResult
import com.galsato.unitconverter.model.gson.User
import callback.ResultCallback
import app.util2.ToastHelper as ToastUtils
import com.galsato.sdk.event.MessageEvent as AppEvent

class EmailCallback(private val email: String, private val activity: ModifyEmailActivity) :
    ResultCallback<RetrofitResult> {
    override fun onResult(result: RetrofitResult?) {
        if (result?.isSuccess() == true) {
            ToastUtils.showSuccess(2131821054)
            User.current?.email = email
            User.current?.cache()
            AppEvent.postId(1104)
            activity.finish()
        } else ToastUtils.showError(2131820804)
    }
}
