/*
 * Lets the user change the three color codes of one theme and then update it, store it as a new
 * theme, or remove it. loadTheme reads the "AppTheme" extra written by start and copies its colors
 * into primaryColorCode, accentColorCode and extraColorCode, which are the only values edited
 * here. Tapping a swatch records pickerIndex and opens PaletteActivity. The picked code comes back
 * as event 1103 and is written to the field that pickerIndex names. A successful save or a delete
 * posts 1102 and 1107 and then finishes the screen, so ThemeManagementActivity can reload its
 * list.
 */
package com.galsato.unitconverter.ui.setting

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.AppThemeModel
import com.galsato.unitconverter.ui.assistants.PaletteActivity
import dialog.ConfirmDialog
import dialog.InputDialog
import style.DialogStyle
import com.galsato.unitconverter.model.AppTheme
import app.util2.ToastHelper

class ThemeEditActivity : BaseActivity(), View.OnClickListener {

  /**
   * Chooses which swatch the next 1103 event fills: 0 is primary, 1 is accent and 2 is extra.
   * onClick sets it before the palette opens, and any other value makes the event only repaint the
   * views.
   */
  private var pickerIndex: Int = 0
  lateinit var iv_primary: ImageView
  lateinit var iv_accent: ImageView
  lateinit var iv_extra: ImageView

  lateinit var primaryColorCode: String
  lateinit var accentColorCode: String
  lateinit var extraColorCode: String

  /**
   * The theme being edited. An empty timeId() marks a theme that is not stored yet, which hides
   * the delete button and makes saving ask for a title.
   */
  lateinit var pickerAppTheme: AppTheme

  override fun getLayoutId(): Int =
    R.layout.activity_theme_edit

  override fun shouldRegisterEventBus() = true

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    loadTheme()
  }

  override fun onMessageEvent(event: MessageEvent) {
    super.onMessageEvent(event)
    // 1103 carries the color code picked in the palette
    if (event.id == 1103) {
      // The !! throws if a 1103 event arrives without a message.
      val code = event.message!!
      when (pickerIndex) {
        0 -> primaryColorCode = code
        1 -> accentColorCode = code
        2 -> extraColorCode = code
      }
      updateColorViews()
    }
  }

  private fun loadTheme() {

    // The key must match the one used in start. Without the extra, the activity's current appTheme
    // is edited instead.
    pickerAppTheme = intent.getParcelableExtra("AppTheme") ?: appTheme

    tvTitle.setText(R.string.theme_edit)
    toolbar.inflateMenu(R.menu.toolbar_done)
    toolbar.setOnMenuItemClickListener { item: MenuItem ->
      if (item.itemId == R.id.action_done) {
        saveTheme()
      }
      true
    }

    findViewById<View>(R.id.bt_submit).setOnClickListener(this)
    findViewById<View>(R.id.rl_primary).setOnClickListener(this)
    findViewById<View>(R.id.rl_accent).setOnClickListener(this)
    findViewById<View>(R.id.rl_extra).setOnClickListener(this)

    findViewById<View>(R.id.bt_submit).visibility = if(pickerAppTheme.timeId().isEmpty()) View.GONE else View.VISIBLE

    iv_primary = findViewById(R.id.iv_primary)
    iv_accent = findViewById(R.id.iv_accent)
    iv_extra = findViewById(R.id.iv_extra)

    primaryColorCode = pickerAppTheme.primary()
    accentColorCode = pickerAppTheme.accent()
    extraColorCode = pickerAppTheme.extra()

    updateColorViews()
  }

  private fun updateColorViews() {
    // Color.parseColor throws on a code it cannot read. One bad code, such as an empty primary,
    // leaves that view and the views after it untinted, and the caught error is only printed.
    try {
      iv_primary.setBackgroundColor(
          Color.parseColor(
              primaryColorCode
          )
      )
      iv_accent.setBackgroundColor(
          Color.parseColor(
              accentColorCode
          )
      )
      iv_extra.setBackgroundColor(
          Color.parseColor(
              extraColorCode
          )
      )
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  override fun onClick(v: View) {
    when (v.id) {
      R.id.bt_submit -> showDeleteDialog()
      R.id.rl_primary -> {
        pickerIndex = 0
        openPalette(primaryColorCode)
      }
      R.id.rl_accent -> {
        pickerIndex = 1
        openPalette(accentColorCode)
      }
      R.id.rl_extra -> {
        pickerIndex = 2
        openPalette(extraColorCode)
      }
    }
  }

  private fun showDeleteDialog() {
    val dialog = ConfirmDialog(
        getString(R.string.tips),
        getString(R.string.delete_theme_promt),
        getString(R.string.delete),
        getString(R.string.cancel)
    ).setMode(0)
    dialog.setOnOkButtonClickListener(this::deleteTheme)
    dialog.setOnCancelButtonClickListener { baseDialog, _ ->
      baseDialog.dismiss()
      true
    }
    dialog.show()
  }

  private fun saveTheme() {
    // An empty code blocks saving with a warning and keeps the screen open.
    if (primaryColorCode.isEmpty() || accentColorCode.isEmpty() || extraColorCode.isEmpty()) {
      ToastHelper.showWarning(this, getString(R.string.please_picker_color)).show()
      return
    }

    if (pickerAppTheme.timeId().isEmpty()) {
      showTitleInputDialog()
    } else {

      // A stored theme is updated in place. If query finds no record for this timeId, nothing is
      // written and the screen stays open.
      val model = AppThemeModel.query(pickerAppTheme.timeId())
      if (model != null) {
        model.primary = primaryColorCode
        model.accent = accentColorCode
        model.extra = extraColorCode
        model.update()

        val tips = getString(R.string.save_success)
        ToastHelper.showSuccess(
            this@ThemeEditActivity,
            tips
        ).show()
        // notify listeners of the theme change
        MessageEvent.postWithExternal(
            1102,
            "",
            model
        )
        MessageEvent.postId(1107)
        finish()
      }
    }
  }

  private fun saveNewTheme(
      dialog: InputDialog?,
      v: View?,
      inputText: String?
  ): Boolean {
    // A blank title shows an error and leaves the dialog open. Otherwise the dialog is dismissed,
    // a new record with the three current codes is added, and the same events as an update are
    // posted, with the new model attached.
    if(inputText.isNullOrEmpty()) {
      val tips = getString(R.string.title_is_empty)
      ToastHelper.showError(
          this@ThemeEditActivity,
          tips
      ).show()
    } else {
      dialog?.dismiss()

      val model = AppThemeModel(
          inputText,
          primaryColorCode,
          accentColorCode,
          extraColorCode
      )
      model.add()

      val tips = getString(R.string.save_success)
      ToastHelper.showSuccess(
          this@ThemeEditActivity,
          tips
      ).show()
      MessageEvent.postWithExternal(
          1102,
          "",
          model
      )
      MessageEvent.postId(1107)
      finish()
    }
    return true
  }

  /**
   * Deletion posts 1102 with no model attached, so ThemeManagementActivity only reloads its list.
   * If the removed theme was the active one, selectCurrentTheme there switches to the default
   * theme.
   */
  private fun deleteTheme(dialog: ConfirmDialog, v: View): Boolean {
    dialog.dismiss()
    pickerAppTheme.timeId().length
    val model = AppThemeModel.query(pickerAppTheme.timeId())
    // A missing record is skipped, but the events are still posted and the screen still closes.
    model?.delete()
    MessageEvent.postId(1102)
    MessageEvent.postId(1107)
    finish()
    return true
  }

  private fun showTitleInputDialog() {
    val inputDialog = InputDialog(
        getString(R.string.enter_a_title),
        "",
        getString(R.string.ok),
        getString(R.string.cancel)
    )
    val dialogStyle = DialogStyle()
    // The dialog takes the colors of the active theme, not the colors being edited.
    dialogStyle.primaryColor = appTheme.primaryColor()
    dialogStyle.accentColor = appTheme.accentColor()
    inputDialog.setStyle(dialogStyle)
    inputDialog.setOnInputConfirmListener(this::saveNewTheme)
    inputDialog.show()
  }

  private fun openPalette(code: String) {
    try {
      PaletteActivity.start(this, code, true)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  companion object {
    /**
     * Sends the theme as the "AppTheme" extra that loadTheme reads.
     */
    fun start(
        context: Context,
        theme: AppTheme
    ) {
      val intent = Intent(
          context,
          ThemeEditActivity::class.java
      )
      intent.putExtra("AppTheme", theme)
      context.startActivity(intent)
    }
  }
}
