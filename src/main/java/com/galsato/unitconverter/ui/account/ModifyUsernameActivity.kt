/*
 * Lets the signed-in user change their username. During onCreate, initViews binds the input and
 * submit button. A tap on the button goes through onClick to checkUsername, which validates the
 * text before updateUsername sends it via ApiClient. UsernameUpdateCallback handles the reply: on
 * success it stores and caches the new name, posts event 1104 and closes the screen; on failure it
 * shows an error toast. applyTheme reads the lateinit fields, so they must already be assigned by
 * initViews.
 */
package com.galsato.unitconverter.ui.account

import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import api.ApiClient
import callback.ResultCallback
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.gson.RetrofitResult
import com.galsato.unitconverter.model.gson.User
import com.galsato.unitconverter.ui.base.BaseActivity
import com.rengwuxian.materialedittext.MaterialEditText
import com.galsato.sdk.event.MessageEvent as AppEvent
import theme.ThemeHelper as TintHelper
import app.util2.ToastHelper

class ModifyUsernameActivity : BaseActivity() {
    lateinit var usernameInput: MaterialEditText
    lateinit var submitButton: Button

    override fun applyTheme() {
        super.applyTheme()
        TintHelper.tintEditTexts(getThemeColor(), usernameInput)
        TintHelper.tintStateDrawable(getThemeColor(), submitButton.background as? StateListDrawable, 0, 1, 2)
    }

    fun checkUsername() {
        // Trimming means surrounding spaces don't count toward the limit: "  abc123  " becomes
        // "abc123" (6 chars) and passes, while a 5-character name only shows the limit toast.
        val username = usernameInput.text.toString().trim()
        // Username must be 6 to 18 characters long
        if (TextUtils.isEmpty(username) || username.length < 6 || username.length > 18) {
            ToastHelper.showError(R.string.username_limit_tip)
        } else {
            updateUsername(username)
        }
    }

    fun updateUsername(username: String) {
        // The !! throws if no user is signed in. The requested name goes to the callback so it is
        // written locally only after the server accepts it.
        val user = User.currentUser()!!
        ApiClient.modifyUsername(user.uid, username, UsernameUpdateCallback(username, this))
    }

    fun initViews() {
        getTitleBar().setTitle(R.string.modify_username)
        usernameInput = findViewById(R.id.et_username)
        submitButton = findViewById<Button>(R.id.bt_submit).apply {
            setOnClickListener(this@ModifyUsernameActivity)
        }
    }

    /**
     * Keeps the requested name and the activity so the reply can update the local user and close
     * this screen.
     */
    class UsernameUpdateCallback(private val username: String, private val activity: ModifyUsernameActivity) : ResultCallback<RetrofitResult> {
        override fun onResult(result: RetrofitResult?) {
            // A null result is treated the same as a failed one.
            if (result?.isSuccess == true) {
                ToastHelper.showSuccess(R.string.modify_success)
                // Changing and caching the local user only here means a failed request leaves the
                // stored name as it was.
                User.currentUser()?.username = username
                User.currentUser()?.cache()
                AppEvent.postId(1104)
                activity.finish()
            } else {
                ToastHelper.showError(R.string.error_update)
            }

        }

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bt_submit -> {
                checkUsername()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    override fun getLayoutId(): Int = R.layout.activity_modify_username
}
