/*
 * Login screen: it validates the typed username and password and requires the agreement checkbox
 * to be ticked, offering a dialog that ticks it and continues. It then calls ApiClient.login with
 * a LoginCallback, which finishes this activity on success. initViews binds the views, routes
 * clicks to onClick and makes the agreement titles inside the checkbox text clickable; onCreate
 * then pre-fills the last used username.
 */
package com.galsato.unitconverter.ui.account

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
import com.bun.miitmdid.R
import com.kongzue.dialogx.dialogs.MessageDialog
import com.galsato.unitconverter.ui.base.BaseActivity
import com.galsato.sdk.uicommon.NormalWebActivity
import com.rengwuxian.materialedittext.MaterialEditText
import network.ApiClient
import navigation.ActivityNavigator
import theme.ThemeHelper as SkinManager
import utils.AgreementTextHelper
import app.util2.ToastHelper as ToastUtils
import config.ThemeManager

//登录页面
class LoginActivity : BaseActivity() {
    lateinit var etUsername: MaterialEditText
    lateinit var etPassword: MaterialEditText
    lateinit var tvRegisterGo: TextView
    lateinit var ibLookup: ImageButton
    lateinit var btSubmit: Button
    lateinit var checkBox: CheckBox

    override fun getLayoutId(): Int {
        return 2131427395
    }

    override fun applyTheme() {
        super.applyTheme()
        SkinManager.tintEditTexts(getThemeColor(), etUsername, etPassword)
        // Tints states 0, 1 and 2 of the button's state list background; any other background type
        // is passed as null.
        SkinManager.tintStateListDrawable(getThemeColor(), btSubmit.background as? StateListDrawable, 0, 1, 2)
        SkinManager.tintTextViews(getThemeColor(), tvRegisterGo)
        checkBox.buttonTintList = ColorStateList.valueOf(getThemeColor())
        SkinManager.tintDrawable(getThemeColor(), ibLookup.drawable)
    }


    /**
     * Used when input has passed validation but the agreement box is unticked. The lambda given to
     * C1 logs in with those checked credentials, while the one given to B1 only closes the dialog.
     * The message joins both agreement titles with a 、 separator.
     */
    fun showAgreementDialog(username: String, password: String) {
        val dialog = MessageDialog(
            getString(2131821246),
            getString(2131821316) + "、" + getString(2131821239),
            getString(2131820598),
            getString(2131820670)
        )
            .A1(0)
        dialog.C1 { clickedDialog, _ ->
            agreeAndLogin(
                username,
                password,
                clickedDialog
            )
        }
        dialog.B1 { clickedDialog, _ -> dismissDialog(clickedDialog) }
        dialog.a0()
    }


    /**
     * Ticks the box before logging in so that a later retry after a failed login skips this
     * dialog; always returns true to the dialog callback.
     */
    private fun agreeAndLogin(
        username: String,
        password: String,
        dialog: MessageDialog
    ): Boolean {
        dialog.v1()
        checkBox.isChecked = true
        login(username, password)
        return true
    }

    private fun dismissDialog(dialog: MessageDialog): Boolean {
        dialog.v1()
        return true
    }

    private fun openUserAgreement(v: View) {
        NormalWebActivity.startUserAgreement(this)
    }

    private fun openPrivacyPolicy(v: View) {
        NormalWebActivity.startPrivacyPolicy(this)
    }

    /**
     * The LoginCallback keeps the username so it can be saved as the last username once the login
     * succeeds.
     */
    fun login(username: String, password: String) {
        ApiClient.login(username, password, 0, LoginCallback(username, this))
    }

    /**
     * Values are trimmed first, so "  abcdef  " passes as 6 characters and is sent without the
     * spaces. Only the first failing check reports: username "abc" shows the username error even
     * if the password is empty too.
     */
    fun validateAndSubmit() {
        val username = etUsername.text.toString().trim()
        val password = etPassword.text.toString().trim()
        // username and password must both be 6 to 18 characters long
        when {
            TextUtils.isEmpty(username) || username.length < 6 || username.length > 18 -> {
                ToastUtils.showError(2131821484)
            }
            TextUtils.isEmpty(password) || password.length < 6 || password.length > 18 -> {
                ToastUtils.showError(2131821191)
            }
            !checkBox.isChecked -> {
                showAgreementDialog(username, password)
            }
            else -> {
                login(username, password)
            }
        }
    }

    fun initViews() {
        getToolbar().setTitle(2131820983)
        getTitleView().text = ""
        // 获取控件实例
        findViewById<View>(R.id.tv_tips_forgot_password).setOnClickListener(this)
        tvRegisterGo = findViewById<TextView>(R.id.tv_register)
        checkBox = findViewById<CheckBox>(R.id.checkbox)
        tvRegisterGo.setOnClickListener(this)
        etUsername = findViewById<MaterialEditText>(R.id.et_username)
        etPassword = findViewById<MaterialEditText>(R.id.et_password)
        ibLookup = findViewById<ImageButton>(R.id.ib_lookup)
        btSubmit = findViewById<Button>(R.id.btn_submit)
        ibLookup.setOnClickListener(this)
        btSubmit.setOnClickListener(this)

        // Each span pairs an agreement title with the theme colour and a click action that opens
        // the matching web page; setClickableSpans applies them to the checkbox's own label.
        val userAgreementText = getString(2131821316)
        val userAgreementSpan = AgreementTextHelper.AgreementSpan(userAgreementText, getThemeColor()) { openUserAgreement(it) }
        val privacyText = getString(2131821239)
        val privacySpan = AgreementTextHelper.AgreementSpan(privacyText, getThemeColor()) { openPrivacyPolicy(it) }
        AgreementTextHelper.setClickableSpans(
            checkBox,
            checkBox.text.toString(),
            userAgreementSpan,
            privacySpan
        )
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_register -> ActivityNavigator.startActivity(this, RegisterActivity::class.java)
            R.id.tv_tips_forgot_password -> ActivityNavigator.startActivity(this, ForgotPasswordActivity::class.java)
            R.id.btn_submit -> validateAndSubmit()
            R.id.ib_lookup -> {
                // Selected means visible: TYPE_CLASS_TEXT alone shows plain text, and adding
                // TYPE_TEXT_VARIATION_PASSWORD masks it again.
                ibLookup.isSelected = !ibLookup.isSelected
                // Changing inputType can reset the cursor, so both branches put it back at the
                // end; null text counts as length 0.
                val length: Int = etPassword.text?.length ?: 0
                if (ibLookup.isSelected) {
                    etPassword.inputType = InputType.TYPE_CLASS_TEXT
                    etPassword.setSelection(length)
                } else {
                    etPassword.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                    etPassword.setSelection(length)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        // Must come after initViews, which assigns etUsername; touching a lateinit field earlier
        // throws.
        etUsername.setText(ThemeManager.getLastUsername())
    }
}
