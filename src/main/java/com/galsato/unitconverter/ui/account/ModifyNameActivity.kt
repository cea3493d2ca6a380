/*
 * Lets the signed-in user change either their username or their nickname on one screen, picked by
 * the boolean extra that start puts in the launching intent. initView reads that flag in onCreate
 * and sets the title, hint, helper text and prefilled value to match. The submit button reaches
 * submit through onClick, and submit checks the trimmed length before calling the matching modify
 * method. Each modify method passes the server call a callback that holds this activity, and on
 * success that callback updates the cached user and finishes the screen.
 */
package com.galsato.unitconverter.ui.account

import android.content.Context
import android.content.Intent
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.gson.User
import com.galsato.unitconverter.ui.base.BaseActivity
import com.rengwuxian.materialedittext.MaterialEditText
import network.ApiClient
import theme.ThemeHelper as SkinManager
import app.util2.ToastHelper

class ModifyNameActivity : BaseActivity() {
  /**
   * Set only in initView from the launching intent; false means the nickname path.
   */
  private var isModifyUsername: Boolean = false
  private lateinit var etName: MaterialEditText
  private lateinit var tvLabelHint: TextView
  private lateinit var btSubmit: Button

  override fun getLayoutId(): Int = R.layout.activity_modify_name

  /**
   * Tints the name field and the submit button's state-list background with the current theme
   * colour.
   */
  override fun applyTheme() {
    super.applyTheme()
    SkinManager.applyToEditTexts(themeColor, etName)

    SkinManager.applyToStateListDrawable(
      themeColor,
      btSubmit.background as? StateListDrawable,
      0,
      1,
      2
    )
  }

  private fun submit() {
    val name = etName.text.toString().trim()
    if (isModifyUsername) {
      // Example: a trimmed 5-character name fails here as a username but passes the nickname check
      // below, since usernames need 6 to 18 characters and nicknames 4 to 18.
      if (name.isEmpty() || name.length < 6 || name.length > 18) {
        ToastHelper.showError(R.string.error_username)
        return
      }
      modifyUsername(name)
    } else {
      if (name.isEmpty() || name.length < 4 || name.length > 18) {
        ToastHelper.showError(R.string.error_empty_nickname)
        return
      }
      modifyNickname(name)
    }
  }

  fun modifyNickname(nickname: String) {
    val uid = User.current()!!.uid
    // The new nickname goes to the callback, so the cached user is only changed after the server
    // accepts it.
    ApiClient.modifyNickname(uid, nickname, NicknameCallback(nickname, this))
  }

  fun modifyUsername(username: String) {
    val uid = User.current()!!.uid
    ApiClient.modifyUsername(uid, username, UsernameCallback(username, this))
  }

  private fun initView() {
    // The key must match the one written in start; a missing extra falls back to nickname mode.
    isModifyUsername = intent.getBooleanExtra("modify_username", false)

    val title =
        getString(if (isModifyUsername) R.string.title_activity_modify_username else R.string.title_activity_modify_nickname)
    val hint =
        getString(if (isModifyUsername) R.string.edit_hint_modify_username else R.string.edit_hint_modify_nickname)
    toolbar.setTitle(title)

    etName = findViewById(R.id.et_modify_name)
    tvLabelHint = findViewById(R.id.tv_modify_username_hint)
    etName.hint = hint
    btSubmit = findViewById(R.id.bt_submit)
    btSubmit.setOnClickListener(this)

    if (isModifyUsername) {
      tvLabelHint.visibility = View.VISIBLE
      etName.helperText = getString(R.string.error_username)
      // Prefills the current value so the user edits rather than retypes it.
      etName.setText(User.current()?.username)
    } else {
      tvLabelHint.visibility = View.GONE
      etName.helperText = getString(R.string.error_empty_nickname)
      etName.setText(User.current()?.nickname)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    initView()
  }

  override fun onClick(view: View) {
    when (view.id) {
      R.id.bt_submit -> {
        submit()
      }
    }
  }

  companion object {
    /**
     * username picks the mode: true edits the username, false the nickname.
     */
    fun start(context: Context, username: Boolean) {
      val intent = Intent(context, ModifyNameActivity::class.java)
      intent.putExtra("modify_username", username)
      context.startActivity(intent)
    }
  }
}
