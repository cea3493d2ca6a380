/*
 * Lets a signed-in user close their account through several guarded steps. The submit button stays
 * disabled for a ten-second countdown, then a confirmation dialog opens, then a password dialog,
 * and only after that the delete request is sent. On success the screen clears the current and
 * saved user, closes itself and posts the logout event. The running timer is kept in a field, so
 * starting a new countdown or destroying the screen cancels the old one.
 */
package com.galsato.sdk.uiaccount

import android.os.Bundle
import android.os.CountDownTimer
import android.text.InputType
import android.view.View
import android.widget.Button
import com.galsato.sdk.callback.SingleCallback
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.model.User
import com.galsato.sdk.network.ApiUtil
import com.galsato.sdk.network.RetrofitResult
import com.galsato.sdk.network.business.NetworkSdk
import com.galsato.sdk.uiaccount.business.AccountSdk
import com.galsato.sdk.uicommon.BaseActivity
import config.DialogConfig
import dialog.ConfirmDialog
import dialog.InputDialog
import dialog.LoadingDialog
import app.util2.ToastHelper

class AccountDeleteActivity : BaseActivity() {
    private lateinit var btSubmit: Button
    private var countDownTimer: CountDownTimer? = null
    /**
     * Total countdown length; with the 1000 ms tick below, the label counts down from about 10s.
     */
    private val countdownMillis: Long = 10000

    override fun getLayoutId(): Int {
        return R.layout.uiaccount_activity_account_delete
    }

    override fun onClick(v: View) {
        if (v.id == R.id.bt_submit) {
            showDeleteConfirmDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        toolbar.setTitle(R.string.delete_account)
        tvTitle.text = ""
        btSubmit = findViewById(R.id.bt_submit)
        btSubmit.setOnClickListener(this)
        startCountdown(btSubmit)
    }

    // Keeps the button disabled until the countdown has finished
    fun startCountdown(button: Button) {
        // Cancelling first means a second call cannot leave two timers writing to the same button.
        cancelCountdown()
        button.isEnabled = false
        countDownTimer = object : CountDownTimer(countdownMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 9400 ms gives "(9s)"; below 1000 ms it gives 0
                // and the suffix is dropped, leaving the bare label.
                val seconds = (millisUntilFinished / 1000).toInt()
                val countdownText = if (seconds != 0) "(${seconds}s)" else ""
                button.text = getString(R.string.delete_ensure) + countdownText
            }

            override fun onFinish() {
                // Only the enabled state changes here; the text stays as the last tick set it.
                button.isEnabled = true
            }
        }.also { it.start() }
    }

    fun cancelCountdown() {
        countDownTimer?.let {
            it.cancel()
            countDownTimer = null
        }
    }

    override fun onDestroy() {
        // Stops the timer before teardown so no tick touches the button of a destroyed screen.
        cancelCountdown()
        super.onDestroy()
    }

    fun showDeleteConfirmDialog() {
        val dialog = ConfirmDialog(
            getString(R.string.delete_account),
            getString(R.string.delete_account_content_tip),
            getString(R.string.delete_ensure),
            getString(R.string.cancel)
        )
        dialog.setStyle(0)
        // OK moves on to the password step, while cancel only dismisses, so nothing is deleted
        // without both confirmations.
        dialog.setOnOkClickListener(::onDeleteConfirmed)
        dialog.setOnCancelClickListener(::onDeleteCancelled)
        dialog.show()
    }

    private fun onDeleteConfirmed(dialog: ConfirmDialog, view: View): Boolean {
        dialog.dismiss()
        showPasswordDialog()
        return true
    }

    private fun onDeleteCancelled(dialog: ConfirmDialog, view: View): Boolean {
        dialog.dismiss()
        return true
    }

    fun showPasswordDialog() {
        val passwordDialog = InputDialog(
            getString(R.string.please_input_password),
            "",
            getString(R.string.verify_password),
            getString(R.string.cancel)
        )
        passwordDialog.setInputConfig(
            DialogConfig().apply {
                setAccentColor(appTheme.accentColor())
                setPrimaryColor(appTheme.primaryColor())
                setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
            })
        passwordDialog.setOnInputConfirmListener(object : InputDialog.OnInputDialogButtonClickListener {
            override fun onClick(dialog: InputDialog?, v: View?, inputStr: String?): Boolean {
                // Null or empty input only shows a warning and does not dismiss the dialog. Any
                // non-empty text dismisses it and is sent as the password.
                if (inputStr.isNullOrEmpty()) {
                    ToastHelper.showWarning(getString(R.string.please_input_password))
                } else {
                    dialog?.dismiss()
                    deleteAccount(inputStr)
                }
                return true
            }
        })
        passwordDialog.show()
    }

    fun deleteAccount(password: String) {
        LoadingDialog.showMessage(R.string.deleting_account)
        // Throws if no user is signed in, so this screen needs a current user.
        val user = User.getCurrent()!!
        ApiUtil.deleteUser(user.username, password, object : SingleCallback<RetrofitResult> {
            override fun onCallback(result: RetrofitResult?) {
                // The loading message is hidden before branching, so it clears on both success and
                // failure; a null result counts as a failure.
                LoadingDialog.hide()
                if (result != null && result.isSuccess) {
                    ToastHelper.showSuccess(R.string.account_close_success)
                    // The in-memory user and the saved user are both cleared before the screen
                    // closes and the logout event goes out, so listeners of that event see a
                    // logged-out state.
                    User.setCurrent(null)
                    NetworkSdk.saveUser("")
                    finish()
                    MessageEvent.post(AccountSdk.accountLogout)
                } else {
                    ToastHelper.showError(R.string.account_close_failed)
                }
            }
        })
    }

    companion object
}
