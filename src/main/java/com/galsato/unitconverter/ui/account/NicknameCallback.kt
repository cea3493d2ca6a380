/*
 * Handles the server reply to a nickname change from ModifyNameActivity. On success it stores the
 * new nickname in the cached user, posts event 1104 and closes the screen; on failure it shows an
 * error and leaves the screen open.
 */
package com.galsato.unitconverter.ui.account

import callback.ResultCallback
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.gson.RetrofitResult
import com.galsato.unitconverter.model.gson.User
import com.galsato.sdk.event.MessageEvent as AppEvent
import app.util2.ToastHelper

class NicknameCallback(
  private val nickname: String,
  private val activity: ModifyNameActivity
) : ResultCallback<RetrofitResult?> {

  override fun onResult(result: RetrofitResult?) {
    if (result == null || !result.isSuccess()) {
      ToastHelper.showError(R.string.error_modify_nickname)
      return
    }

    ToastHelper.showSuccess(R.string.hint_modify_success)

    User.current()?.nickname = nickname
    User.current()?.cache()
    AppEvent.postId(1104)

    activity.finish()
  }
}
