/*
 * Registration screen: it reads a username and password, checks their lengths locally, makes sure
 * the agreement checkbox is ticked (or lets a confirm dialog tick it), then sends the request
 * through ApiUtil.register. Taps all go through onClick. The submit path runs submitRegistration,
 * then either showAgreementDialog or register directly, and both routes end in the same network
 * call. On success the screen opens LoginActivity and finishes itself. onCreate calls initViews
 * first, and every later method reads the lateinit views it assigns.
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
import com.galsato.sdk.callback.SingleCallback
import com.galsato.sdk.network.ApiUtil
import com.galsato.sdk.network.RetrofitResult
import com.galsato.sdk.network.business.NetworkSdk
import com.galsato.sdk.uicommon.BaseActivity
import com.rengwuxian.materialedittext.MaterialEditText
import app.util.Linkifier
import app.util2.ToastHelper
import navigation.ActivityNavigator
import theme.ThemeHelper
import dialog.ConfirmDialog

class RegisterActivity : BaseActivity() {
    /**
     * These views are lateinit, so reading any of them before initViews has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var etUsername: MaterialEditText
    private lateinit var etPassword: MaterialEditText
    private lateinit var ibLookup: ImageButton
    private lateinit var btSubmit: Button
    private lateinit var tvLoginGo: TextView
    private lateinit var checkBox: CheckBox

    private fun initViews() {
        toolbar.setTitle(R.string.register)
        tvTitle.text = ""
        // 获取各视图实例
        etUsername = findViewById(R.id.et_username)
        etPassword = findViewById(R.id.et_password)
        ibLookup = findViewById(R.id.ib_lookup)
        tvLoginGo = findViewById(R.id.tv_login_go)
        btSubmit = findViewById(R.id.bt_submit)
        // set on click listener
        ibLookup.setOnClickListener(this)
        tvLoginGo.setOnClickListener(this)
        btSubmit.setOnClickListener(this)
        // check box
        checkBox = findViewById(R.id.checkbox)
        // Each span pairs a title string with a click action, and applyLinks attaches them to the
        // checkbox label. Tapping a title opens the user terms or the privacy page through
        // NetworkSdk instead of only toggling the box.
        val term = Linkifier.LinkSpan(getString(R.string.service_agreement_title), primaryColor()) {
            NetworkSdk.startUserTerms(this)
        }
        val privacy = Linkifier.LinkSpan(getString(R.string.privacy_policy_title), primaryColor()) {
            NetworkSdk.startPrivacy(this)
        }
        Linkifier.applyLinks(checkBox, checkBox.text.toString(), term, privacy)
    }

    override fun getLayoutId(): Int {
        return R.layout.uiaccount_activity_register
    }

    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
        // ======== EditText
        applyEditTextColors(primaryColor(), etUsername, etPassword)
        // tvLoginGo
        ThemeHelper.tintTextView(primaryColor(), tvLoginGo)
        // Check Box
        checkBox.buttonTintList = ColorStateList.valueOf(primaryColor())
        // Look up button
        ThemeHelper.tintDrawable(primaryColor(), ibLookup.drawable)
        // Submit button
        ThemeHelper.tintBackground(primaryColor(), btSubmit.background as? StateListDrawable, 0, 1, 2)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.bt_submit -> {
                submitRegistration()
            }

            R.id.ib_lookup -> {
                // Selected means the password is shown in plain text, and deselected restores
                // password masking. The text length is read before inputType changes so
                // setSelection can put the cursor back at the end; for example, with 8 characters
                // typed the cursor returns to position 8.
                ibLookup.isSelected = !ibLookup.isSelected
                val l = etPassword.text?.length ?: 0
                if (ibLookup.isSelected) {
                    etPassword.inputType = InputType.TYPE_CLASS_TEXT
                } else {
                    etPassword.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                }
                etPassword.setSelection(l)
            }

            R.id.tv_login_go -> {
                ActivityNavigator.startActivity(this, LoginActivity::class.java)
            }
        }
    }

    /**
     * 点击注册事件
     */
    fun submitRegistration() {
        val username = etUsername.text.toString().trim()
        val password = etPassword.text.toString().trim()
        // Both fields are trimmed first and must be 6 to 18 characters inclusive. For example, "
        // abc12  " trims to 5 characters and is rejected. The username is checked first, so at
        // most one error toast appears.
        if (TextUtils.isEmpty(username) || username.length < 6 || username.length > 18) {
            ToastHelper.showError(R.string.username_input_hint)
            return
        }
        if (TextUtils.isEmpty(password) || password.length < 6 || password.length > 18) {
            ToastHelper.showError(R.string.password_input_hint)
            return
        }
        // An unticked box does not cancel the submit; the dialog gives the user a chance to agree
        // and continue with the same credentials.
        if (!checkBox.isChecked) {
            showAgreementDialog(username, password)
            return
        }
        // 请求注册
        register(username, password)
    }

    fun showAgreementDialog(username: String, password: String) {
        // The dialog body joins the two agreement titles with the "、" separator.
        val content = getString(R.string.service_agreement_title) + "、" + getString(R.string.privacy_policy_title)
        val confirmDialog = ConfirmDialog(getString(R.string.read_following_terms), content, getString(R.string.agree), getString(R.string.cancel)).setStyle(0)
        confirmDialog.setOkButton { d, _ ->
            // 关闭对话框并勾选同意，然后请求注册
            d.dismiss()
            // Ticking the box here means a later submit goes straight to register without showing
            // the dialog again.
            checkBox.isChecked = true
            register(username, password)
            true
        }
        confirmDialog.setCancelButton { d, _ ->
            d.dismiss()
            true
        }
        confirmDialog.show()
    }

    /**
     * 请求注册
     */
    fun register(username: String, password: String) {
        // A null result and any unsuccessful status both show register_failed, except status
        // 10004, which shows exist_username instead.
        ApiUtil.register(username, password, object : SingleCallback<Any> {
            override fun onCallback(`object`: Any?) {
                val result = `object` as RetrofitResult?
                if (result == null) {
                    ToastHelper.showError(R.string.register_failed)
                    return
                }
                if (!result.isSuccess) {
                    if (result.status == 10004) ToastHelper.showError(R.string.exist_username)
                    else ToastHelper.showError(R.string.register_failed)
                    return
                }
                ToastHelper.showSuccess(R.string.register_success)
                // 注册成功后，跳转至登录页面
                ActivityNavigator.startActivity(this@RegisterActivity, LoginActivity::class.java)
                // Finishing after starting LoginActivity removes the registration screen, so going
                // back from login does not return here.
                finish()
            }
        })
    }

    companion object {}


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }
}
