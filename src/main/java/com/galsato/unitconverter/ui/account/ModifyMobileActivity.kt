/*
 * Screen for changing the signed-in user's mobile number. It pre-fills the field from the current
 * user and checks the typed number on submit. Only a valid number is sent, with a MobileCallback
 * that updates the local user and finishes this activity on success.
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
class ModifyMobileActivity : BaseActivity() {
    lateinit var etMobile: MaterialEditText
    lateinit var btSubmit: Button

    override fun getLayoutId(): Int {
        return 2131427398
    }

    override fun applyTheme() {
        super.applyTheme()
        SkinManager.tintEditTexts(getThemeColor(), etMobile)
        SkinManager.tintStateListDrawable(getThemeColor(), btSubmit.background as? StateListDrawable, 0, 1, 2)
    }

    fun submitMobile() {
        // Surrounding spaces are trimmed, so the same trimmed value is validated, sent and later
        // stored by the callback.
        val mobile = etMobile.text.toString().trim()
        if (!InputValidator.isValidMobile(mobile)) {
            ToastUtils.showError(2131820938)
            return
        }
        requestMobileChange(mobile)
    }

    fun requestMobileChange(mobile: String) {
        // Requires a signed-in user: the !! throws if User.current is null.
        ApiClient.modifyMobile(User.current!!.uid, mobile, MobileCallback(mobile, this))
    }

    fun initViews() {
        getToolbar().setTitle(2131821046)
        // 初始化控件
        etMobile = findViewById<MaterialEditText>(R.id.edit_mobile)
        btSubmit = findViewById<Button>(R.id.btn_submit)
        btSubmit.setOnClickListener(this)

        val user = User.current
        // A null current user or mobile number leaves the field empty.
        etMobile.setText(user?.mobile)
    }

    override fun onClick(view: View) {
        when(view.id) {
            R.id.btn_submit -> {
                submitMobile()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }
}
