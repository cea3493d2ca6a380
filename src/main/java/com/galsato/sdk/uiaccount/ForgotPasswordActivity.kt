/*
 * Lets a user reset a forgotten password with a code sent to an email address or, when
 * NetworkSdk.isZhCN is true, optionally to a mobile number. The send-code button first validates
 * the target and opens CaptchaActivity. A MessageEvent carrying AccountSdk.captchaSuccess then
 * triggers, one second later, a fresh validation and the ApiUtil.sendVerifyCode request. A
 * successful send starts a SendCodeTimer that keeps the button disabled for an interval supplied
 * by the server. Submit checks the target, password and code, then calls ApiUtil.codeVerify. The
 * accountType field is set by the segment control and read by validation, input setup and both API
 * calls.
 */
package com.galsato.sdk.uiaccount

import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import com.galsato.sdk.callback.SingleCallback
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.network.ApiUtil
import com.galsato.sdk.network.RetrofitResult
import com.galsato.sdk.network.business.NetworkSdk
import com.galsato.sdk.uiaccount.business.AccountSdk
import com.galsato.unitconverter.view.SegmentControl
import com.galsato.sdk.uicommon.BaseActivity
import com.rengwuxian.materialedittext.MaterialEditText
import helper.InputValidator
import app.util2.ToastHelper
import navigation.ActivityNavigator
import theme.ThemeHelper

class ForgotPasswordActivity : BaseActivity() {
    private lateinit var etTarget: MaterialEditText
    private lateinit var etPassword: MaterialEditText
    private lateinit var etVerifyCode: MaterialEditText
    private lateinit var btSendCode: Button
    private lateinit var ibLookup: ImageButton
    private lateinit var btSubmit: Button
    lateinit var segmentControl: SegmentControl
    /**
     * Holds one or two labels; segment index 0 is always email, and index 1, when present, is
     * mobile.
     */
    lateinit var segments: Array<String?>
    private var segmentIndex = 0
    // 定时器
    private var countDownTimer: CountDownTimer? = null
    /**
     * Starting at 1 lets the updateTargetInput call in onCreate set up email input, and email is
     * always the first segment.
     */
    private var accountType = 1// 账户类型 (1: 邮箱, 2: 手机号)
    override fun getLayoutId(): Int =
        R.layout.uiaccount_activity_forgot

    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
        applyEditTextColors(primaryColor(), etTarget, etPassword, etVerifyCode)
        // The safe cast passes null on when a background is not a StateListDrawable, rather than
        // throwing.
        ThemeHelper.tintStateBackground(
            primaryColor(),
            btSubmit.background as? StateListDrawable,
            0, 1, 2
        )
        ThemeHelper.tintStateBackground(
            primaryColor(),
            btSendCode.background as? StateListDrawable,
            0, 2
        )
        ThemeHelper.tintDrawable(primaryColor(), ibLookup.drawable)
        // The segment control takes the accent colour, while the fields and buttons take the
        // primary colour.
        segmentControl.setSelectedBGColor(accentColor())
        segmentControl.setNormalTextColor(accentColor())
    }

    private fun initViews() {
        toolbar.setTitle(R.string.forgot_password)
        tvTitle.text = ""
        etTarget = findViewById(R.id.et_target)
        etPassword = findViewById(R.id.et_password)
        etVerifyCode = findViewById(R.id.et_verify_code)
        btSendCode = findViewById(R.id.bt_send_code)
        ibLookup = findViewById(R.id.ib_lookup)
        btSubmit = findViewById(R.id.bt_submit)
        ibLookup.setOnClickListener(this)
        btSendCode.setOnClickListener(this)
        btSubmit.setOnClickListener(this)
        if (NetworkSdk.isZhCN(this)) { // 大陆(邮箱/手机号)
            segments = arrayOf(
                getString(R.string.email),
                getString(R.string.mobile)
            )
        } else { // 其他区域(邮箱)
            segments = arrayOf(
                getString(R.string.email)
            )
        }
        segmentControl = findViewById(R.id.segment_control)
        segmentControl.setText(segments)
        // A single option leaves nothing to switch, so the control is hidden and accountType stays
        // 1.
        if (segments.size == 1) {
            segmentControl.visibility = View.GONE
        }
        segmentControl.setOnSegmentControlClickListener(object : SegmentControl.OnSegmentControlClickListener {
            override fun onSegmentControlClick(index: Int) {
                // Index 0 maps to type 1 and index 1 to type 2; any other index leaves accountType
                // unchanged, but the input is still refreshed.
                segmentIndex = index
                if (segmentIndex == 0) {
                    setAccountType(1)
                } else if (segmentIndex == 1) {
                    setAccountType(2)
                }
                updateTargetInput()
            }
        })
    }

    /**
     * 销毁定时器
     */
    private fun cancelCountDown() {
        // Calling this when no timer exists does nothing, so startCountDown and onDestroy can both
        // call it freely.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
    }

    /**
     * 验证目标地址
     */
    fun openCaptcha() {
        // This check matches validateTargetAndSendCode, so an invalid target never opens the
        // captcha screen.
        val target = etTarget.text.toString().trim()
        if (accountType == 1) { // 邮箱
            if (!InputValidator.isEmail(target)) {
                ToastHelper.showError(R.string.input_valid_email)
                return
            }
        } else if (accountType == 2) { // 手机号
            if (!InputValidator.isMobile(target)) {
                ToastHelper.showError(R.string.input_valid_mobile)
                return
            }
        }
        // Nothing is read back from this screen; its outcome arrives later through onMessageEvent.
        ActivityNavigator.navigate(this, CaptchaActivity::class.java)
    }

    /**
     * 校验验证码和重置密码
     * @param target 目标账户
     * @param password 新密码
     * @param verifyCode 验证码
     */
    fun verifyCodeAndReset(target: String, verifyCode: String, password: String) {
        ApiUtil
            .codeVerify(accountType, target, verifyCode, password, object : SingleCallback<RetrofitResult> {
                override fun onCallback(result: RetrofitResult?) {
                    // A null result counts as failure, and every failure shows the same code-error
                    // message whatever the server status.
                    if (result!=null && result.isSuccess) {
                        ToastHelper.showSuccess(R.string.modify_success)
                        // The screen closes only on success, so the user can correct the fields
                        // and submit again.
                        finish()
                    } else {
                        ToastHelper.showError(R.string.verification_code_error)
                    }
                }
            })
    }

    /**
     * 发送验证码
     * @param target 目标地址
     */
    fun sendVerifyCode(target: String) {
        // The button stays disabled while the request is in flight; a failure re-enables it at
        // once, and a successful send starts the timer whose onFinish turns it back on.
        btSendCode.isEnabled = false
        ApiUtil.sendVerifyCode(accountType, target, object : SingleCallback<RetrofitResult> {
            override fun onCallback(result: RetrofitResult?) {
                if (result!=null && result.isSuccess) {
                    ToastHelper.showSuccess(R.string.send_success)
                    // For example, an interval of 60 gives 60 × 1000 = 60000 ms, which the timer
                    // counts down in one-second ticks.
                    val interval = (result.preparedVerifyInterval() * 1000).toLong()
                    startCountDown(btSendCode, interval)
                } else {
                    btSendCode.isEnabled = true
                    // Only status 10001 or 10002 gets a specific "not registered" message; any
                    // other status, or a null result, gets the generic send failure.
                    if (result!=null && result.status==10001) {
                        ToastHelper.showError(R.string.email_not_registered)
                    } else if(result!=null && result.status==10002) {
                        ToastHelper.showError(R.string.phone_not_registered)
                    } else {
                        ToastHelper.showError(R.string.send_failure)
                    }
                }
            }
        })
    }

    /**
     * 验证目标地址并发送验证码
     * 发送成功会启动计时器用于防止频繁发送请求
     */
    fun validateTargetAndSendCode() {
        // The field is read again here, so any edits made while the captcha screen was open are
        // what gets sent.
        val target = etTarget.text.toString().trim()
        if (accountType == 1) { //邮箱
            if (!InputValidator.isEmail(target)) {
                ToastHelper.showError(R.string.input_valid_email)
                return
            }
        } else if (accountType == 2) { //手机号
            if (!InputValidator.isMobile(target)) {
                ToastHelper.showError(R.string.input_valid_mobile)
                return
            }
        }
        sendVerifyCode(target)
    }

    /**
     * 验证目标地址和密码并提交重置
     * 验证码正确后完成目标地址的密码修改
     */
    fun validateAndSubmit() {
        // Each value is trimmed, so surrounding spaces are neither counted by the checks nor sent
        // to the server.
        val target = etTarget.text.toString().trim()//邮箱或手机号
        val password = etPassword.text.toString().trim()//新密码
        val verfiyCode = etVerifyCode.text.toString().trim()//验证码
        if (accountType == 1) { //邮箱
            if (!InputValidator.isEmail(target)) {
                ToastHelper.showError(R.string.input_valid_email)
                return
            }
        } else if (accountType == 2) { //手机号
            if (!InputValidator.isMobile(target)) {
                ToastHelper.showError(R.string.input_valid_mobile)
                return
            }
        }
        // The trimmed password must be 6 to 18 characters; "12345" is rejected and "123456"
        // passes.
        if (TextUtils.isEmpty(password) || password.length < 6 || password.length > 18) {
            ToastHelper.showError(R.string.password_input_hint)
            return
        }
        // Only the length of the code is checked, 4 to 8 characters; its content is not.
        if (TextUtils.isEmpty(verfiyCode) || verfiyCode.length < 4 || verfiyCode.length > 8) {
            ToastHelper.showError(R.string.enter_valid_verification_code)
            return
        }
        // The arguments follow verifyCodeAndReset's own order: target, code, then password.
        verifyCodeAndReset(target, verfiyCode, password)
    }

    /**
     * 更新目标地址输入框内容
     * 根据当前Segment切换相应的输入框内容
     */
    private fun updateTargetInput() {
        if (accountType == 1) {//邮箱
            etTarget.setHint(R.string.email)
            etTarget.inputType = InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            etTarget.setHelperText(getString(R.string.email))
            // The character limit comes from an integer resource, separate for email and mobile
            // input.
            etTarget.setMaxCharacters(resources.getInteger(R.integer.input_email_max_chars))
        } else if (accountType == 2) {//手机号
            etTarget.setHint(R.string.mobile)
            etTarget.inputType = InputType.TYPE_CLASS_PHONE
            etTarget.setHelperText(getString(R.string.mobile))
            etTarget.setMaxCharacters(resources.getInteger(R.integer.input_mobile_max_chars))
        }
    }

    /**
     * Any value is stored; values other than 1 or 2 skip the target checks and leave the input
     * setup unchanged.
     */
    fun setAccountType(accountType: Int) {
        this.accountType = accountType
    }

    /**
     * The class is nested rather than inner, so it holds the activity explicitly for getString; it
     * ticks every 1000 ms.
     */
    private class SendCodeTimer(
        millisInFuture: Long,
        private val activity: ForgotPasswordActivity,
        private val button: Button
    ) : CountDownTimer(millisInFuture, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // For example, 59500 ms remaining gives s = 59 and the suffix "(59s)"; below 1000 ms,
            // s is 0 and the plain label is shown.
            val s = (millisUntilFinished / 1000).toInt()
            var sub = ""
            if (s != 0) sub = "(" + s + "s)"
            button.text = activity.getString(R.string.send_verify_code) + sub
        }

        override fun onFinish() {
            // Only the enabled state is restored here; the label stays as the last tick left it.
            button.isEnabled = true
        }

    }

    /**
     * 启动定时器
     * @param btnSend 发送按钮
     * @param interval 时间间隔
     */
    private fun startCountDown(btnSend: Button, interval: Long) {
        // Cancelling any earlier timer first stops two timers from writing to the same button
        // label.
        cancelCountDown()
        btnSend.isEnabled = false
        val timer = SendCodeTimer(interval, this, btnSend)
        timer.start()
        countDownTimer = timer
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initViews must run first, because updateTargetInput uses etTarget, which initViews
        // assigns.
        initViews()
        updateTargetInput()
    }

    override fun onDestroy() {
        // The timer is cancelled before teardown so that it cannot tick or re-enable the button
        // after the activity is destroyed.
        cancelCountDown()
        super.onDestroy()
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.bt_send_code) { // 发送验证码
            // The code is not sent directly from here; it is sent only after the captcha succeeds.
            openCaptcha()
        } else if (id == R.id.ib_lookup) { //查看密码
            ibLookup.isSelected = !ibLookup.isSelected
            // The length is taken before the input type changes, and the cursor is then put back
            // at the end of the existing text.
            val length = etPassword.text?.length ?: 0
            if (ibLookup.isSelected) { //查看密码
                etPassword.inputType = InputType.TYPE_CLASS_TEXT
                etPassword.setSelection(length)
            } else { //隐藏密码
                etPassword.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                etPassword.setSelection(length)
            }
        } else if (id == R.id.bt_submit) {
            validateAndSubmit()
        }
    }

    override fun onMessageEvent(event: MessageEvent) {
        // Only the captcha-success event is handled; every other event is ignored.
        if (event.id == AccountSdk.captchaSuccess) {
            ToastHelper.showSuccess(R.string.validation_successful)
            // postDelayed runs the send on the main thread 1000 ms after the event arrives.
            btSendCode.postDelayed({ validateTargetAndSendCode() }, 1000L) // 延迟1秒发送验证码
        }
    }
}
