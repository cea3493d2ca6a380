/*
 * Handles the server reply to a username change from ModifyNameActivity. On failure it only shows
 * an error. On success it stamps the current user with AppSettings.currentTime and the new
 * username before caching it, so both are saved, then posts event 1104 and closes the screen.
 */
package com.galsato.unitconverter.ui.account

import callback.ResultCallback
import com.galsato.unitconverter.R
import com.galsato.unitconverter.app.AppSettings
import com.galsato.unitconverter.model.gson.RetrofitResult
import com.galsato.unitconverter.model.gson.User
import com.galsato.sdk.event.MessageEvent as AppEvent
import app.util2.ToastHelper

class UsernameCallback(
  private val username: String,
  private val activity: ModifyNameActivity
) : ResultCallback<RetrofitResult?> {

  override fun onResult(result: RetrofitResult?) {
    if (result == null || !result.isSuccess()) {
      ToastHelper.showError(R.string.error_modify_username)
      return
    }

    ToastHelper.showSuccess(R.string.hint_modify_success)

    User.current()?.setModnTime(AppSettings.currentTime())
    User.current()?.username = username
    User.current()?.cache()
    AppEvent.postId(1104)

    activity.finish()
  }
}
