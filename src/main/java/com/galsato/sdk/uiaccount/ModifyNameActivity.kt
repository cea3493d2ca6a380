/*
 * Lets the signed-in user change either their username or their nickname on one screen, choosing
 * the mode from a boolean intent extra that the companion start helper sets. initViews reads that
 * extra, labels the toolbar and the field, shows the label hint only for usernames and prefills
 * the current value. Tapping submit trims and length-checks the input, then sends it through
 * ApiUtil with a nested callback. On success the callback updates the in-memory User, re-caches
 * it, posts an account-changed event and closes the screen; any failure only shows an error toast.
 */
package com.galsato.sdk.uiaccount

import android.content.Context
import android.content.Intent
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.util2.ToastHelper
import com.galsato.sdk.callback.SingleCallback
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.model.User
import com.galsato.sdk.network.ApiUtil
import com.galsato.sdk.network.RetrofitResult
import com.galsato.sdk.network.business.NetworkSdk
import com.galsato.sdk.uiaccount.business.AccountSdk
import com.galsato.sdk.uicommon.BaseActivity
import com.rengwuxian.materialedittext.MaterialEditText
import theme.ThemeHelper

class ModifyNameActivity : BaseActivity() {
    lateinit var etName: MaterialEditText
    lateinit var tvLabelHint:TextView
    lateinit var btSubmit: Button
    /**
     * Set from the intent in initViews and read by submit to pick the length range and the
     * endpoint; it stays false, meaning nickname mode, when the extra is absent.
     */
    var usernameMode = false

    /**
     * Reads etName and btSubmit, so it must only run after initViews has assigned them; an earlier
     * call throws for an uninitialized lateinit property.
     */
    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
        applyEditTextColors(primaryColor(), etName)
        ThemeHelper.applyButtonTint(primaryColor(), btSubmit.background as? StateListDrawable, 0, 1, 2)
    }

    private fun initViews(){
        // This key must match the one written by start.
        usernameMode = intent.getBooleanExtra("modify_username", false)
        val title = getString(if (usernameMode) R.string.modify_username else R.string.modify_nickname)
        val nameTitle = getString(if (usernameMode) R.string.username else R.string.nickname)
        toolbar.title = title
        etName = findViewById(R.id.et_name)
        tvLabelHint = findViewById(R.id.tv_label_hint)
        etName.hint = nameTitle
        btSubmit = findViewById(R.id.bt_submit)
        btSubmit.setOnClickListener(this)
        if (usernameMode) {
            tvLabelHint.visibility = View.VISIBLE
            etName.setHelperText(getString(R.string.username_input_hint))
            etName.setText(User.getCurrent()?.username)
        } else {
            tvLabelHint.visibility = View.GONE
            etName.setHelperText(getString(R.string.nickname_input_hint))
            etName.setText(User.getCurrent()?.nickname)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.uiaccount_activity_modify_name
    }

    override fun onClick(view: View) {
        if(view.id == R.id.bt_submit)
            submit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    fun submit() {
        val name = etName.text.toString().trim()
        if (usernameMode) {
            // Usernames must be 6 to 18 characters after trimming; for example "  abcde " trims to
            // five characters, so it is rejected with the hint toast and the screen stays open.
            if(TextUtils.isEmpty(name) || name.length < 6 || name.length > 18) {
                ToastHelper.error(R.string.username_input_hint)
                return
            }
            updateUsername(name)
        } else {
            // Nicknames allow 4 to 18 characters, so a five-character value rejected as a username
            // passes here.
            if(TextUtils.isEmpty(name) || name.length < 4 || name.length > 18) {
                ToastHelper.error(R.string.nickname_input_hint)
                return
            }
            updateNickname(name)
        }
    }

    fun updateNickname(nickname: String) {
        // Requires a current user; with none, the !! throws before any request is sent.
        ApiUtil.updateNickname(User.getCurrent()!!.uid, nickname, NicknameCallback(nickname, this))
    }

    class NicknameCallback(private val nickname: String, private val activity: ModifyNameActivity) : SingleCallback<RetrofitResult?> {
        override fun onCallback(result: RetrofitResult?) {
            if(result != null && result.isSuccess) {
                ToastHelper.success(R.string.modify_success)
                // The local copy changes only after the server reports success, and it is
                // persisted through cacheUser before listeners are notified by the event.
                User.getCurrent()?.nickname = nickname
                NetworkSdk.cacheUser()
                MessageEvent.post(AccountSdk.accountChanged)
                activity.finish()
            } else ToastHelper.error(R.string.modify_nickname_failed)
        }
    }

    fun updateUsername(username: String) {
        ApiUtil.updateUsername(User.getCurrent()!!.uid, username, UsernameCallback(username, this))
    }

    class UsernameCallback(private val username: String, private val activity: ModifyNameActivity) : SingleCallback<RetrofitResult?> {
        override fun onCallback(result: RetrofitResult?) {
            if(result != null && result.isSuccess) {
                ToastHelper.success(R.string.modify_success)
                // Unlike the nickname path, a username change also stamps modnTime with
                // NetworkSdk's server time before storing the new name.
                User.getCurrent()?.modnTime = NetworkSdk.ntpServerTime()
                User.getCurrent()?.username = username
                NetworkSdk.cacheUser()
                MessageEvent.post(AccountSdk.accountChanged)
                activity.finish()
            } else ToastHelper.error(R.string.modify_username_failed)
        }
    }

    companion object {
        /**
         * Single entry point for both modes: true opens the username editor, false opens the
         * nickname editor.
         */
        fun start(context: Context, usernameMode: Boolean) {
            val intent = Intent(context, ModifyNameActivity::class.java)
            intent.putExtra("modify_username", usernameMode)
            context.startActivity(intent)
        }
    }

}
