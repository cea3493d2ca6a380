/*
 * Collects a username and password, checks them locally, requires the agreement checkbox and then
 * calls ApiClient.register, going to LoginActivity on success. onCreate runs initViews, which
 * binds the views, sends their clicks to onClick and turns the agreement names in the checkbox
 * text into links. A submit click goes through validateAndSubmit, which shows an error toast, asks
 * for agreement through a dialog, or registers directly.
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
import api.ApiClient
import callback.ResultCallback
import com.kongzue.dialogx.dialogs.MessageDialog
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.gson.RetrofitResult
import com.galsato.unitconverter.ui.base.BaseActivity
import com.galsato.sdk.uicommon.NormalWebActivity
import com.rengwuxian.materialedittext.MaterialEditText
import format.AgreementTextHelper
import app.util2.ToastHelper
import navigation.ActivityNavigator
import theme.ThemeHelper as SkinManager

class RegisterActivity : BaseActivity() {

    private lateinit var etUsername: MaterialEditText
    private lateinit var etPassword: MaterialEditText
    private lateinit var checkBox: CheckBox
    private lateinit var ibLookup: ImageButton
    private lateinit var tvLoginGo: TextView
    private lateinit var btSubmit: Button

    override fun getLayoutId(): Int = R.layout.activity_register

    /**
     * Reads the views bound in initViews, so it must not be called before them, because reading an
     * unset lateinit field throws. When the button background is not a StateListDrawable, the safe
     * cast passes null to tintDrawable.
     */
    override fun applyTheme() {
        super.applyTheme()
        SkinManager.tintEditTexts(getThemeColor(),etUsername,etPassword)
        SkinManager.tintTextViews(getThemeColor(),tvLoginGo)
        checkBox.buttonTintList = ColorStateList.valueOf(getThemeColor())
        SkinManager.tintDrawable(getThemeColor(),btSubmit.background as? StateListDrawable,0,1,2)
    }

    private fun initViews() {
        toolbar.setTitle(R.string.register)
        titleView.setText("")
        etUsername = findViewById(R.id.et_username)
        etPassword = findViewById(R.id.et_password)
        ibLookup = findViewById(R.id.ib_lookup_pwd)
        tvLoginGo = findViewById(R.id.tv_went_login)
        btSubmit=findViewById(R.id.bt_submit)
        ibLookup.setOnClickListener(this)
        tvLoginGo.setOnClickListener(this)
        btSubmit.setOnClickListener(this)
        //用户协议 隐私政策 勾选框
        checkBox=findViewById(com.bun.miitmdid.R.id.checkbox)
        val span1 = AgreementTextHelper.LinkSpan(getString(R.string.user_agreement),getThemeColor()){
            NormalWebActivity.openAgreement(this)
        }
        val span2 = AgreementTextHelper.LinkSpan(getString(R.string.privacy_policy),getThemeColor()){
            NormalWebActivity.openPrivacy(this)
        }
        // Makes the two agreement names inside the checkbox's own text into theme-colored links
        // that open NormalWebActivity's agreement and privacy pages.
        AgreementTextHelper.setLinkText(checkBox, checkBox.text.toString(), span1, span2)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.bt_submit -> validateAndSubmit()
            R.id.ib_lookup_pwd -> {
                ibLookup.isSelected = !ibLookup.isSelected
                // The length is read first, 0 when the text is null, so that after either input
                // type switch the cursor is put back at the end of the text.
                val len=etPassword.text?.length?:0
                if (ibLookup.isSelected) {
                    //明文的标志
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT)
                    etPassword.setSelection(len)
                } else {
                    //密码的标志
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                    etPassword.setSelection(len)
                }
            }
            R.id.tv_went_login -> ActivityNavigator.start(this, LoginActivity::class.java)
        }
    }

    private fun validateAndSubmit() {
        val username = etUsername.text.toString().trim()
        val password = etPassword.text.toString().trim()
        // Rules are checked in order and only the first failure is reported: a trimmed username of
        // 5 characters such as "abc12" gets the username message even if the password is also
        // wrong, while lengths 6 to 18 pass.
        when {
            TextUtils.isEmpty(username) or (username.length<6) or (username.length>18)->ToastHelper.showError(R.string.user_name_format)
            TextUtils.isEmpty(password) or (password.length<6) or (password.length>18)->ToastHelper.showError(R.string.user_pwd_format)
            // With valid fields but an unticked box, nothing is sent until the dialog is answered.
            !checkBox.isChecked->showRegisterConfirm(username,password)
            else->register(username,password)
        }

    }

    /**
     * The handler passed to C1 ticks the checkbox and registers with the values already checked,
     * while the one passed to B1 registers nothing; both lambdas return true.
     */
    fun showRegisterConfirm(username:String,password:String){
        val dialog=MessageDialog(getString(R.string.prompt),"${getString(R.string.user_agreement)}、${getString(R.string.privacy_policy)}",
            getString(R.string.read) ,getString(R.string.cancel) ).A1(0)
        dialog.C1 { baseDialog, v ->
                baseDialog.v1()
                checkBox.isChecked=true
                register(username,password)
                true
            }
        dialog.B1 { baseDialog,v->
                baseDialog.v1()
                true
            }
        dialog.a0()
    }

    /**
     * A null result shows a server error. Success shows a toast, opens LoginActivity and finishes
     * this screen. Duplicate and server-error results get their own messages, and any other result
     * returns with no feedback.
     */
    private fun register(username: String, password: String) {
        ApiClient.register(username, password, object : ResultCallback<RetrofitResult> {
            override fun onResult(result: RetrofitResult?) {
                when {
                    result==null->ToastHelper.showError(R.string.server_error)
                    result.isSuccess->{
                        ToastHelper.showSuccess(R.string.register_success)
                        ActivityNavigator.start(this@RegisterActivity, LoginActivity::class.java)
                        finish()
                    }
                    result.isDuplicate->ToastHelper.showError(R.string.username_exists)
                    result.isServerError->ToastHelper.showError(R.string.server_unknown_error)
                    else->return
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

}
