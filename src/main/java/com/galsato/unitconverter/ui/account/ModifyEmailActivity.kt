/*
 * Screen for changing the signed-in user's email. It pre-fills the field from the current user and
 * checks the typed address on submit. Only a valid address is sent, with an EmailCallback that
 * updates the local user and finishes this activity on success.
 */
package com.galsato.unitconverter.ui.account

import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.bun.miitmdid.R
import com.galsato.unitconverter.model.gson.User
import com.galsato.unitconverter.ui.base.BaseActivity
import com.rengwuxian.materialedittext.MaterialEditText
import network.ApiClient
import theme.ThemeHelper as SkinManager
import utils.InputValidator
import app.util2.ToastHelper as ToastUtils

//用户设置
class ModifyEmailActivity : BaseActivity() {
    lateinit var etEmail: MaterialEditText
    lateinit var btSubmit: Button

    override fun getLayoutId(): Int {
        return 2131427397
    }

    override fun applyTheme() {
        super.applyTheme()
        SkinManager.tintEditTexts(getThemeColor(), etEmail)
        SkinManager.tintStateListDrawable(getThemeColor(), btSubmit.background as? StateListDrawable, 0, 1, 2)
    }

    fun submitEmail() {
        // Surrounding spaces are trimmed, so the same trimmed value is validated, sent and later
        // stored by the callback.
        val email = etEmail.text.toString().trim()
        if (!InputValidator.isValidEmail(email)) {
            ToastUtils.showError(2131820937)
            return
        }
        requestEmailChange(email)
    }

    fun requestEmailChange(email: String) {
        // Requires a signed-in user: the !! throws if User.current is null.
        ApiClient.modifyEmail(User.current!!.uid, email, EmailCallback(email, this))
    }

    fun initViews() {
        getToolbar().setTitle(2131820803)
        // 初始化控件
        etEmail = findViewById<MaterialEditText>(R.id.edit_email)
        btSubmit = findViewById<Button>(R.id.btn_submit)
        btSubmit.setOnClickListener(this)

        val user = User.current
        // A null current user or email leaves the field empty.
        etEmail.setText(user?.email)
    }

    override fun onClick(view: View) {
        when(view.id) {
            R.id.btn_submit -> {
                submitEmail()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }
}
