/*
 * Lets the signed-in user change the bound email. The field is prefilled from the current user,
 * submit checks the address with InputValidator, and updateEmail sends it with the current user's
 * uid. ModifyEmailCallback receives the outcome and holds this activity so it can finish it on
 * success.
 */
package com.galsato.sdk.uiaccount

import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button

import helper.InputValidator
import app.util2.ToastHelper
import com.galsato.sdk.model.User
import com.galsato.sdk.network.ApiUtil
import com.galsato.sdk.uicommon.BaseActivity
import com.rengwuxian.materialedittext.MaterialEditText
import theme.ThemeHelper

class ModifyEmailActivity : BaseActivity() {
    lateinit var etEmail: MaterialEditText
    lateinit var btSubmit: Button

    private fun initViews() {
        toolbar.setTitle(R.string.email_bind)
        etEmail = findViewById(R.id.et_email)
        btSubmit = findViewById(R.id.bt_submit)

        btSubmit.setOnClickListener(this)

        val user = User.getCurrent()
        // With no current user the safe call passes null, which leaves the field blank.
        etEmail.setText(user?.email)
    }

    override fun getLayoutId(): Int = R.layout.uiaccount_activity_modify_email

    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
        val colorState = primaryColor()
        applyEditTextColors(colorState, etEmail)
        // Button 主题
        ThemeHelper.applyTheme(primaryColor(), btSubmit.background as? StateListDrawable, 0, 1, 2)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.bt_submit -> {
                submitEmail()
            }
        }
    }

    fun submitEmail() {
        // The trimmed text is both validated and sent, so spaces around the address never reach
        // the server.
        val email = etEmail.text.toString().trim()
        if (!InputValidator.isEmail(email)) {
            ToastHelper.showError(R.string.input_valid_email)
            return
        }

        updateEmail(email)
    }


    fun updateEmail(email: String) {
        // Requires a current user; with none, the !! assertion throws NullPointerException before
        // any request is made.
        val user = User.getCurrent()!!
        ApiUtil.updateEmail(user.uid, email, ModifyEmailCallback(email, this))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }
}
