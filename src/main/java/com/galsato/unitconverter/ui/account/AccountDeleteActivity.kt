/*
 * Guides a logged-in user through deleting their account. The delete button starts disabled behind
 * a 10-second countdown; a click then opens a confirmation dialog, followed by a password dialog.
 * The password is sent with the current uid to ApiClient.deleteAccount, and only a successful
 * result carrying a valid user leads to the second request, deleteAccountRequest. On success the
 * local session is cleared, the screen finishes and event id 1105 is posted. Both requests read
 * User.getCurrent()!!, so the activity requires a current user; the countdown timer is owned here
 * and cancelled in onDestroy.
 */
package com.galsato.unitconverter.ui.account

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import com.kongzue.dialogx.dialogs.InputDialog
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.gson.RetrofitResult
import com.galsato.unitconverter.model.gson.User
import com.galsato.unitconverter.ui.base.BaseActivity
import api.ApiClient
import callback.ResultCallback
import input.InputOptions
import app.util2.ToastHelper
import com.galsato.sdk.event.MessageEvent as AppEvent

/** 注销账号 */
class AccountDeleteActivity : BaseActivity() {

    /** 显示删除确认对话框 */
    fun showDeleteConfirmDialog() {
        MessageDialog(
                getString(R.string.delete_account),
                getString(R.string.delete_account_warning),
                getString(R.string.delete),
                getString(R.string.cancel)
        )
            .A1(0)
            .apply {
                C1 { dialog, v -> onDeleteConfirmed(dialog, v) }
                B1 { dialog, v -> onDeleteCancelled(dialog, v) }
            }
            .a0()
    }

    /** 确认删除回调 */
    private fun onDeleteConfirmed(dialog: MessageDialog, v: View): Boolean {
        dialog.v1()
        // Confirming deletes nothing yet; the password step comes next.
        showPasswordDialog()
        return true
    }

    /** 取消删除回调 */
    private fun onDeleteCancelled(dialog: MessageDialog, v: View): Boolean {
        dialog.v1()
        return true
    }

    /** 显示密码输入对话框 */
    fun showPasswordDialog() {
        InputDialog(
                getString(R.string.check_password),
                "",
                getString(R.string.confirm),
                getString(R.string.cancel)
        )
            .apply {
                J1(InputOptions().apply {
                    tintColor = getAppTheme().accentColor()
                    borderColor = getAppTheme().dividerColor()
                    // Input is capped at 128 characters.
                    maxLength = 128
                })
                L1 { dialog, v, inputStr -> onPasswordEntered(dialog, v, inputStr) }
            }
            .a0()
    }

    /** 密码输入回调 */
    private fun onPasswordEntered(dialog: InputDialog?, v: View?, inputStr: String?): Boolean {
        // Null or empty input only shows the check_password toast and sends nothing. The method
        // returns true in both branches.
        if (inputStr.isNullOrEmpty()) {
            ToastHelper.makeToast(this, getString(R.string.check_password))
                .show()
        } else {
            dialog?.v1()
            verifyPassword(inputStr)
        }
        return true
    }

    /** 验证密码 */
    fun verifyPassword(password: String) {
        // Password check and deletion are two separate calls. This one must succeed and return a
        // valid user (uid > 0) before requestAccountDeletion runs; any other outcome, including a
        // null result, shows web_error.
        ApiClient.deleteAccount(User.getCurrent()!!.uid, password, object : ResultCallback<RetrofitResult?> {
            override fun onResult(result: RetrofitResult?) {
                if (result != null && result.isSuccess) {
                    val user = result.preparedUser()
                    if (user != null && user.isValid()) {
                        requestAccountDeletion()
                    } else {
                        ToastHelper.showError(R.string.web_error)
                    }
                } else {
                    ToastHelper.showError(R.string.web_error)
                }
            }
        })
    }

    /**
     * Assigned in initViews, which onCreate calls after super.onCreate; the click handler and the
     * timer use it only after that.
     */
    private lateinit var btSubmit : Button

    /**
     * 倒计时时长
     */
    private val countdownMillis: Long = 10 * 1000

    /**
     * 倒计时工具
     */
    private var countDownTimer: CountDownTimer? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_account_delete
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        toolbar.setTitle(R.string.delete_account)
        titleView.text = ""

        btSubmit = findViewById(R.id.bt_submit)
        btSubmit.setOnClickListener(this)
        startCountdown(btSubmit)
    }

    /**
     * 启动定时器
     */
    private fun startCountdown(bt: Button) {
        // Cancelling first keeps at most one timer driving the button.
        cancelCountdown()
        bt.isEnabled = false

        countDownTimer = object : CountDownTimer(countdownMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors the remaining time: 9,400 ms shows "(9s)". Anything
                // under 1,000 ms gives 0 and drops the suffix, leaving only the delete label.
                val second = millisUntilFinished / 1000
                val tip = if (second.toInt() == 0) "" else "(${second.toInt()}s)"
                bt.text = "${getString(R.string.delete)}$tip"
            }

            // Only re-enables the button; the label keeps the text from the last tick.
            override fun onFinish() {
                bt.isEnabled = true
            }
        }.also {
            it.start()
        }
    }

    /**
     * 结束定时器
     */
    private fun cancelCountdown() {
        countDownTimer?.let {
            it.cancel()
            countDownTimer = null
        }
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.bt_submit -> showDeleteConfirmDialog()
        }
    }

    /**
     * 请求注销账号
     */
    fun requestAccountDeletion() {
        WaitDialog.q1(R.string.deleting)
        // Runs only after verifyPassword succeeded. A null or unsuccessful result shows
        // delete_failed and leaves the session intact.
        ApiClient.deleteAccountRequest(User.getCurrent()!!.uid, object: ResultCallback<RetrofitResult?> {
            override fun onResult(result: RetrofitResult?) {
                WaitDialog.Z0()
                if (result == null || !result.isSuccess) {
                    ToastHelper.showError(R.string.delete_failed)
                } else {
                    ToastHelper.showSuccess(R.string.delete_success)
                    // The session is cleared before finish() and the 1105 event, so anything
                    // reacting to that event already finds getCurrent() null.
                    User.clearSession()
                    finish()

                    AppEvent.postId(1105)
                }
            }
        })
    }

    override fun onDestroy() {
        // Stops the timer so its callbacks no longer touch the button once the activity is gone.
        cancelCountdown()
        super.onDestroy()
    }
}
