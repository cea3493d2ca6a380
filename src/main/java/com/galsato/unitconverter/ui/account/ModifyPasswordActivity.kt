/*
 * Changes the signed-in user's password in two server steps: verifyPassword checks the old
 * password first, and only if that succeeds and yields a valid user does modifyPassword send the
 * new one. submit validates both fields before starting that chain, and the chain ends with a
 * success toast and finish. onClick also handles the two eye buttons, each switching its field
 * between masked and plain text while keeping the cursor at the end.
 */
package com.galsato.unitconverter.ui.account

import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import callback.ResultCallback
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.gson.RetrofitResult
import com.galsato.unitconverter.model.gson.User
import com.galsato.unitconverter.ui.base.BaseActivity
import com.rengwuxian.materialedittext.MaterialEditText
import network.ApiClient
import theme.ThemeHelper as SkinManager
import app.util2.ToastHelper

class ModifyPasswordActivity : BaseActivity() {
  private lateinit var etPasswordOrigin: MaterialEditText
  private lateinit var etPassword: MaterialEditText
  private lateinit var ibLookupOrigin: ImageButton
  private lateinit var ibLookup: ImageButton
  private lateinit var btSubmit: Button

  override fun getLayoutId(): Int = R.layout.activity_modify_password

  /**
   * Tints both password fields, both eye icons and the submit button's state-list background with
   * the theme colour.
   */
  override fun applyTheme() {
    super.applyTheme()

    SkinManager.applyToEditTexts(themeColor, etPasswordOrigin, etPassword)
    SkinManager.applyToDrawable(themeColor, ibLookupOrigin.drawable)
    SkinManager.applyToDrawable(themeColor, ibLookup.drawable)

    SkinManager.applyToStateListDrawable(
      themeColor,
      btSubmit.background as? StateListDrawable,
      0,
      1,
      2
    )
  }

  /**
   * Any failure in this first step shows the same error and never reaches updatePassword: no
   * result, an unsuccessful result, or a missing or invalid user from preparedUser.
   */
  fun changePassword(passwordOrigin: String, password: String) {
    val uid = User.current()!!.uid
    ApiClient.verifyPassword(uid, passwordOrigin, object : ResultCallback<RetrofitResult?> {
      override fun onResult(result: RetrofitResult?) {
        if (result == null || !result.isSuccess()) {
          ToastHelper.showError(R.string.error_change_password)
          return
        }
        val user = result.preparedUser()
        if (user == null || !user.isValid()) {
          ToastHelper.showError(R.string.error_change_password)
        } else {
          updatePassword(password)
        }
      }
    })
  }

  /**
   * Called only from the verify callback, so the new password is sent only after the old one has
   * been confirmed. On failure the screen stays open so the user can try again.
   */
  fun updatePassword(password: String) {
    val uid = User.current()!!.uid
    ApiClient.modifyPassword(uid, password, object : ResultCallback<RetrofitResult?> {
      override fun onResult(result: RetrofitResult?) {
        if (result == null || !result.isSuccess()) {
          ToastHelper.showError(R.string.error_modify_password)
          return
        }
        ToastHelper.showSuccess(R.string.hint_modify_success)
        finish()
      }
    })
  }

  private fun submit() {
    // Trimming happens before validation, so leading and trailing spaces are neither counted nor
    // sent. For example, "  abc123 " becomes six characters and passes.
    val oldPass = etPasswordOrigin.text.toString().trim()
    val newPass = etPassword.text.toString().trim()
    // Both passwords are length-checked (6 to 18 after trimming); the new one must also
    // differ from the old one.
    if (oldPass.isEmpty() || (oldPass.length < 6 || oldPass.length > 18) ||
      (newPass.length < 6 || newPass.length > 18)) {
      ToastHelper.showError(R.string.error_password)
      return
    }
    // Runs after the length check, so both passwords already have a valid length here.
    if (oldPass == newPass) {
      ToastHelper.showError(R.string.error_new_password)
      return
    }
    changePassword(oldPass, newPass)
  }

  /**
   * All three buttons share this activity as click listener, and onClick tells them apart by view
   * id.
   */
  private fun initView() {
    toolbar.setTitle(R.string.title_activity_change_password)
    etPasswordOrigin = findViewById(R.id.et_modify_password_origin)
    etPassword = findViewById(R.id.et_modify_password)
    ibLookupOrigin = findViewById(R.id.ib_modify_password_origin)
    ibLookup = findViewById(R.id.ib_modify_password)
    btSubmit = findViewById(R.id.bt_submit)
    ibLookupOrigin.setOnClickListener(this)
    ibLookup.setOnClickListener(this)
    btSubmit.setOnClickListener(this)
  }

  override fun onClick(view: View) {
    when (view.id) {
      R.id.ib_modify_password_origin -> {
        ibLookupOrigin.isSelected = !ibLookupOrigin.isSelected
        // The text length is read before inputType changes and passed to setSelection below, which
        // puts the cursor back at the end; null text gives 0.
        val index = etPasswordOrigin.text?.length ?: 0
        // Selected shows the password as plain text, otherwise it is masked
        if (ibLookupOrigin.isSelected) {
          etPasswordOrigin.inputType = InputType.TYPE_CLASS_TEXT
        } else {
          etPasswordOrigin.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        etPasswordOrigin.setSelection(index)
      }
      R.id.ib_modify_password -> {
        ibLookup.isSelected = !ibLookup.isSelected
        // Same toggle as above, applied to the new-password field.
        val index = etPassword.text?.length ?: 0
        if (ibLookup.isSelected) {
          etPassword.inputType = InputType.TYPE_CLASS_TEXT
        } else {
          etPassword.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        etPassword.setSelection(index)
      }
      R.id.bt_submit -> {
        submit()
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    initView()
  }
}
