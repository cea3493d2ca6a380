/*
 * Runs the login screen. It binds the form views, links the terms and privacy titles inside the
 * agreement checkbox, validates the typed username and password, and sends the login request.
 * Clicks reach onClick, which routes submit to attemptLogin. An unticked checkbox detours through
 * showAgreementDialog, whose agree button ticks the box and calls login. The result goes to
 * LoginCallback, which holds this activity so it can finish it after a successful login.
 */
package com.galsato.sdk.uiaccount

import android.content.res.ColorStateList
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView

import app.util.Linkifier
import app.util2.ToastHelper
import com.galsato.sdk.network.ApiUtil
import com.galsato.sdk.network.business.NetworkSdk
import com.galsato.sdk.uiaccount.business.AccountSdk
import com.galsato.sdk.uicommon.BaseActivity
import com.rengwuxian.materialedittext.MaterialEditText
import navigation.ActivityNavigator
import theme.ThemeHelper
import dialog.ConfirmDialog

class LoginActivity : BaseActivity() {
    /**
     * The lateinit view fields are assigned only in initViews; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var etUsername: MaterialEditText
    lateinit var etPassword: MaterialEditText
    lateinit var tvRegisterGo: TextView
    lateinit var ibLookup: ImageButton
    lateinit var btSubmit: Button
    lateinit var checkBox: CheckBox

    private fun initViews() {
        toolbar.setTitle(R.string.login)
        tvTitle.text = ""
        findViewById<View>(R.id.tv_forgot_password).setOnClickListener(this)
        tvRegisterGo = findViewById(R.id.tv_register_go)
        checkBox = findViewById(R.id.checkbox)
        tvRegisterGo.setOnClickListener(this)
        etUsername = findViewById(R.id.et_username)
        etPassword = findViewById(R.id.et_password)
        ibLookup = findViewById(R.id.ib_lookup)
        btSubmit = findViewById(R.id.bt_submit)
        ibLookup.setOnClickListener(this)
        btSubmit.setOnClickListener(this)

        // 用户协议与隐私政策超链接
        val serviceAgreement = Linkifier.LinkSpan(
            getString(R.string.service_agreement_title),
            primaryColor(),
            { NetworkSdk.startUserTerms(this) }
        )
        val privacyPolicy = Linkifier.LinkSpan(
            getString(R.string.privacy_policy_title),
            primaryColor(),
            { NetworkSdk.startPrivacy(this) }
        )
        // Each LinkSpan pairs a title, the primary colour and a click action that opens the
        // matching page through NetworkSdk; applyLinks gets the checkbox's current text plus both
        // spans.
        Linkifier.applyLinks(checkBox, checkBox.text.toString(), serviceAgreement, privacyPolicy)
    }

    /**
     * 显示登录协议对话框
     */
    fun showAgreementDialog(username: String, password: String) {
        // The message joins both document titles with 、, and agreeing counts as ticking the
        // checkbox.
        val confirmDialog = ConfirmDialog(
            getString(R.string.read_following_terms),
            getString(R.string.service_agreement_title) + "、" + getString(R.string.privacy_policy_title),
            getString(R.string.agree),
            getString(R.string.cancel)
        )
            .setStyle(0)
        confirmDialog.setOnPositive { dialog, _ ->
            dialog.dismiss()
            // The box stays ticked afterwards, so a later attempt, for example after a failed
            // login, goes straight to login without this dialog.
            checkBox.isChecked = true
            login(username, password)
            true
        }
        confirmDialog.setOnNegative { dialog, _ ->
            dialog.dismiss()
            true
        }
        confirmDialog.show()
    }

    /**
     * 登录
     */
    fun login(username: String, password: String) {
        // The username travels into LoginCallback so it can be saved once the server accepts the
        // login.
        ApiUtil.login(username, password, 0, LoginCallback(username, this))
    }

    /**
     * 校验输入信息
     */
    fun attemptLogin() {
        // Both values are trimmed first, so surrounding spaces neither count toward the length nor
        // reach the server.
        val username = etUsername.text.toString().trim()
        val password = etPassword.text.toString().trim()

        // Accepted length is 6 to 18 after trimming: "abc" (3) fails, while "  alice1  " trims to
        // "alice1" (6) and passes.
        if (TextUtils.isEmpty(username) || username.length < 6 || username.length > 18) {
            ToastHelper.showError(R.string.username_input_hint)
            return
        }

        // Same 6 to 18 range; the username is checked first, so at most one error toast shows per
        // attempt.
        if (TextUtils.isEmpty(password) || password.length < 6 || password.length > 18) {
            ToastHelper.showError(R.string.password_input_hint)
            return
        }

        if (!checkBox.isChecked) {
            showAgreementDialog(username, password)
            return
        }

        login(username, password)


    }


    override fun getLayoutId(): Int = R.layout.uiaccount_activity_login

    /**
     * Reads the lateinit views, so initViews must already have run; the safe cast hands null to
     * applyTheme when the button background is not a StateListDrawable.
     */
    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
        val colorState = primaryColor()
        // EditText 主题
        applyEditTextColors(colorState, etUsername, etPassword)
        // Button 主题
        ThemeHelper.applyTheme(primaryColor(), btSubmit.background as? StateListDrawable, 0, 1, 2)
        // 注册按钮文字颜色
        ThemeHelper.applyTextColor(primaryColor(), tvRegisterGo)
        // CheckBox 颜色
        checkBox.buttonTintList = ColorStateList.valueOf(primaryColor())
        // ImageButton 图标颜色
        ThemeHelper.applyIconTint(primaryColor(), ibLookup.drawable)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.bt_submit -> {
                attemptLogin()
            }
            R.id.ib_lookup -> {
                ibLookup.isSelected = !ibLookup.isSelected
                // The length is taken before the input type switch and passed to setSelection
                // afterwards, which leaves the cursor after the last character whichever way the
                // toggle went; empty text gives 0.
                val pos = etPassword.text?.length ?: 0
                if (ibLookup.isSelected) {
                    etPassword.inputType = InputType.TYPE_CLASS_TEXT
                } else {
                    etPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
                etPassword.setSelection(pos)
            }
            R.id.tv_register_go -> {
                ActivityNavigator.startActivity(this, RegisterActivity::class.java)
            }
            R.id.tv_forgot_password -> {
                ActivityNavigator.startActivity(this, ForgotPasswordActivity::class.java)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        etUsername.setText(AccountSdk.prepareUsername())
    }
}
