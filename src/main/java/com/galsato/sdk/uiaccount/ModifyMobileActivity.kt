/*
 * Lets the signed-in user change the bound mobile number. The field is prefilled from the current
 * user, submit checks the number with InputValidator.isMobile, and updateMobile sends it with the
 * current user's uid. ModifyMobileCallback handles the reply and finishes this activity on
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

class ModifyMobileActivity : BaseActivity() {
    lateinit var etMobile: MaterialEditText
    lateinit var btSubmit: Button

    private fun initViews() {
        toolbar.setTitle(R.string.mobile_bind)
        etMobile = findViewById(R.id.et_mobile)
        btSubmit = findViewById(R.id.bt_submit)
        btSubmit.setOnClickListener(this)

        val user = User.getCurrent()
        // If no user is current, null is passed and the field starts empty.
        etMobile.setText(user?.mobile)
    }

    override fun getLayoutId(): Int = R.layout.uiaccount_activity_modify_mobile

    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
        val colorState = primaryColor()
        applyEditTextColors(colorState, etMobile)
        // Button 主题
        ThemeHelper.applyTheme(primaryColor(), btSubmit.background as? StateListDrawable, 0, 1, 2)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.bt_submit -> {
                submitMobile()
            }
        }
    }

    fun submitMobile() {
        // Trimming happens before validation, so the same trimmed number is what gets checked and
        // sent.
        val mobile = etMobile.text.toString().trim()
        if (!InputValidator.isMobile(mobile)) {
            ToastHelper.showError(R.string.input_valid_mobile)
            return
        }
        updateMobile(mobile)
    }


    fun updateMobile(mobile: String) {
        // A current user must exist here; otherwise the !! assertion throws NullPointerException
        // and no request is sent.
        val user = User.getCurrent()!!
        ApiUtil.updateMobile(user.uid, mobile, ModifyMobileCallback(mobile, this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }
}
