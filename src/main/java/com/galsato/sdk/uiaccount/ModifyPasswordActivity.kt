/*
 * Lets the signed-in user change their password by entering the current one and a new one. Each
 * field has its own eye button, which flips the button's selected state and switches the field
 * between plain text and the masked input type. submit checks both values, and then ApiUtil sends
 * the change. On success the callback stores the returned token and the new password on the
 * current User, saves it through AccountSdk and closes the screen.
 */
package com.galsato.sdk.uiaccount

import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import app.util2.ToastHelper
import com.galsato.sdk.callback.SingleCallback
import com.galsato.sdk.model.User
import com.galsato.sdk.network.ApiUtil
import com.galsato.sdk.network.RetrofitResult
import com.galsato.sdk.uiaccount.business.AccountSdk
import com.galsato.sdk.uicommon.BaseActivity
import com.rengwuxian.materialedittext.MaterialEditText
import theme.ThemeHelper

class ModifyPasswordActivity: BaseActivity() {
    lateinit var etPasswordOrigin: MaterialEditText
    lateinit var etPassword: MaterialEditText
    lateinit var ibLookupOrigin: ImageButton
    lateinit var ibLookup: ImageButton
    lateinit var btSubmit: Button

    /**
     * Reads the lateinit views, so it depends on initViews having already assigned them.
     */
    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
        applyEditTextColors(primaryColor(), etPasswordOrigin, etPassword)
        ThemeHelper.applyIconTint(primaryColor(), ibLookupOrigin.drawable)
        ThemeHelper.applyIconTint(primaryColor(), ibLookup.drawable)
        ThemeHelper.applyButtonTint(primaryColor(), btSubmit.background as? StateListDrawable, 0, 1, 2)
    }

    private fun initViews(){
        toolbar.setTitle(R.string.modify_password)
        etPasswordOrigin = findViewById(R.id.et_password_origin)
        etPassword = findViewById(R.id.et_password)
        ibLookupOrigin = findViewById(R.id.ib_lookup_origin)
        ibLookup = findViewById(R.id.ib_lookup)
        btSubmit = findViewById(R.id.bt_submit)
        ibLookupOrigin.setOnClickListener(this)
        ibLookup.setOnClickListener(this)
        btSubmit.setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.uiaccount_activity_modify_password
    }

    override fun onClick(view: View) {
        if(view.id == R.id.ib_lookup) {
            // The button's selected state serves as the visibility flag: selected shows plain
            // text, and unselected restores the masked type.
            ibLookup.isSelected = !ibLookup.isSelected
            val length = etPassword.text?.length ?: 0
            if(ibLookup.isSelected) {
                etPassword.inputType = InputType.TYPE_CLASS_TEXT
                // Puts the cursor back at the end of the existing text after the input type
                // change; length falls back to 0 when the text is null.
                etPassword.setSelection(length)
            } else {
                etPassword.inputType = 129
                etPassword.setSelection(length)
            }
        } else if(view.id == R.id.ib_lookup_origin) {
            ibLookupOrigin.isSelected = !ibLookupOrigin.isSelected
            val length = etPasswordOrigin.text?.length ?: 0
            if(ibLookupOrigin.isSelected) {
                etPasswordOrigin.inputType = InputType.TYPE_CLASS_TEXT
                etPasswordOrigin.setSelection(length)
            } else {
                etPasswordOrigin.inputType = 129
                etPasswordOrigin.setSelection(length)
            }
        } else if(view.id == R.id.bt_submit)
            submit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    fun submit() {
        val originPassword = etPasswordOrigin.text.toString().trim()
        val password = etPassword.text.toString().trim()
        // Both passwords must be 6 to 18 characters after trimming, with the old one checked
        // first, and they must differ. For example, an old and a new value of "secret1" pass both
        // length checks but hit password_same. Only the first failing check shows a toast.
        if(TextUtils.isEmpty(originPassword) || originPassword.length < 6 || originPassword.length > 18) ToastHelper.error(R.string.password_input_hint)
        else if(TextUtils.isEmpty(password) || password.length < 6 || password.length > 18) ToastHelper.error(R.string.password_input_hint)
        else if(TextUtils.equals(originPassword, password)) ToastHelper.error(R.string.password_same)
        else updatePassword(password, originPassword)
    }

    fun updatePassword(password: String, passwordOld: String) {
        // The new password comes before the old one here. A current user is required, and the !!
        // throws if there is none.
        ApiUtil.updatePassword(User.getCurrent()!!.uid, password, passwordOld, PasswordCallback(password, this))
    }

    class PasswordCallback(private val password: String, private val activity: ModifyPasswordActivity) : SingleCallback<RetrofitResult?> {
        override fun onCallback(result: RetrofitResult?) {
            if(result != null && result.isSuccess) {
                //token & password
                User.getCurrent()?.token = result.preparedToken()
                // Both fields are set on the current User before saveUser persists it; if no
                // current user exists at this point, the !! in the save call throws.
                User.getCurrent()?.password = password
                AccountSdk.saveUser(User.getCurrent()!!)
                ToastHelper.success(R.string.modify_success)
                activity.finish()
            } else ToastHelper.error(R.string.modify_password_failed)
        }

    }
}
