/*
 * Lists six calculator settings, each tagged by a string identifier, and opens a chooser dialog or
 * another screen for the row that is tapped. Each dialog callback writes the chosen option index,
 * or a boolean derived from it, to AppPreferences. It then redraws every row, dismisses the dialog
 * and posts event ids, always including 1107 and sometimes also 1010 or 1012. The activity
 * registers on the event bus and redraws the list again when event 1011 arrives. The toolbar's
 * right action only closes the screen, because each setting is saved as soon as it is picked.
 */
package com.galsato.unitconverter.ui.setting

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CalculatorSettingAdapter
import app.config.AppPreferences
import app.tax.result.SettingItem
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.sdk.uicommon.NormalWebActivity
import com.galsato.unitconverter.R
import decoration.DividerItemDecoration
import dialog.OptionDialog

class CalculatorSettingActivity : BaseActivity(), CalculatorSettingAdapter.OnSettingItemListener {

  lateinit var mRecyclerView: RecyclerView
  lateinit var calculatorSettingAdapter: CalculatorSettingAdapter

  override fun shouldRegisterEventBus() = true

  override fun getLayoutId() = R.layout.activity_calculator_setting

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    initViews()
  }

  private fun initViews() {
    toolbar.inflateMenu(R.menu.right_toolbar_menu)
    toolbar.setOnMenuItemClickListener {
      if (it.itemId == R.id.action_right) {
        finish()
      }
      true
    }
    tvTitle.setText(R.string.calculation_settings)
    mRecyclerView = findViewById(R.id.recycler_view)
    val layoutManager = LinearLayoutManager(this)
    layoutManager.orientation = LinearLayoutManager.VERTICAL
    mRecyclerView.layoutManager = layoutManager
    mRecyclerView.addItemDecoration(
      DividerItemDecoration(this, LinearLayoutManager.VERTICAL,
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1F, resources.displayMetrics).toInt(),
        ContextCompat.getColor(this, R.color.divider_color)
      )
    )
    // Each identifier must match a branch in onItemClick's when, or tapping the row does nothing;
    // the label shown comes from string resources.
    val settingItems = arrayListOf<SettingItem>()
    settingItems.add(SettingItem("decimal_precision", getString(R.string.decimal_precision)))
    settingItems.add(SettingItem("auto_save", getString(R.string.auto_save_frequency)))
    settingItems.add(SettingItem("trigonometric_function", getString(R.string.trigonometric_function)))
    settingItems.add(SettingItem("percentage_mode", getString(R.string.percentage_mode)))
    settingItems.add(SettingItem("keyboard_sound", getString(R.string.keyboard_sound)))
    settingItems.add(SettingItem("impact_feedback", getString(R.string.impact_feedback)))
    calculatorSettingAdapter = CalculatorSettingAdapter(mRecyclerView, settingItems)
    calculatorSettingAdapter.setOnItemListener(this)
    mRecyclerView.adapter = calculatorSettingAdapter
  }

  private fun showAutoSaveDialog() {
    // The callback stores the option index itself, so index 0 is the "don't save automatically"
    // entry and picking "3" stores 3.
    OptionDialog.newInstance(
      arrayOf(
        getString(R.string.dont_save_automatically),
        "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"
      )
    )
    .setTitle(getString(R.string.auto_save_frequency))
    .setOnSelectListener { dialog, _, which ->
      AppPreferences.autoSave = which
      // notifyDataSetChanged redraws every row rather than only the changed one, so the new value
      // shows wherever the adapter displays it.
      calculatorSettingAdapter.notifyDataSetChanged()
      dialog.dismiss()
      MessageEvent.postId(1107)
      true
    }
  }

  private fun showDecimalPrecisionDialog() {
    // The options are listed in order, so the stored index equals the digit shown: picking "14"
    // stores 14.
    OptionDialog.newInstance(arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14"))
      .setTitle(getString(R.string.decimal_precision))
      .setOnSelectListener { dialog, _, which ->
        AppPreferences.decimalPrecision = which
        calculatorSettingAdapter.notifyDataSetChanged()
        dialog.dismiss()
        MessageEvent.postId(1010)
        MessageEvent.postId(1107)
        true
      }
  }

  private fun showImpactFeedbackDialog() {
    // Option 0 ("open") stores true and option 1 ("close") stores false.
    OptionDialog.newInstance(arrayOf(getString(R.string.open), getString(R.string.close)))
      .setTitle(getString(R.string.impact_feedback))
      .setOnSelectListener { dialog, _, which ->
        AppPreferences.isImpactFeedback = which == 0
        calculatorSettingAdapter.notifyDataSetChanged()
        dialog.dismiss()
        MessageEvent.postId(1012)
        MessageEvent.postId(1107)
        true
      }
  }

  private fun showPercentageModeDialog() {
    OptionDialog.newInstance(
      arrayOf(
        getString(R.string.science_mode),
        getString(R.string.increment_mode),
        getString(R.string.view_detailed_instructions)
      )
    )
      .setHeaderTitle(getString(R.string.percentage_mode) + "(%)")
      .setMessage(R.string.percentage_mode_tip)
      .setOnSelectListener { dialog, _, which ->
        dialog.dismiss()
        // The third option opens the instructions instead of changing the mode
        if (which == 2) {
          NormalWebActivity.LAUNCHER.startUsageHelp(this)
        } else {
          // Option 0 (science mode) stores false and option 1 (increment mode) stores true; option
          // 2 leaves both the preference and the list untouched.
          AppPreferences.isSupportsPercentage = which == 1
          calculatorSettingAdapter.notifyDataSetChanged()
          MessageEvent.postId(1010)
          MessageEvent.postId(1107)
        }
        true
      }
  }

  private fun showTrigonometricDialog() {
    OptionDialog.newInstance(arrayOf(getString(R.string.angle_system), getString(R.string.radian_system)))
      .setTitle(getString(R.string.trigonometric_function))
      .setOnSelectListener { dialog, _, which ->
        AppPreferences.trigonometricFunction = which
        calculatorSettingAdapter.notifyDataSetChanged()
        dialog.dismiss()
        MessageEvent.postId(1010)
        MessageEvent.postId(1107)
        true
      }
  }

  override fun onItemClick(view: View, position: Int) {
    // A null item or an empty identifier ends the handler early, and an identifier with no
    // matching branch below is ignored without any message.
    val item = calculatorSettingAdapter.getItem(position) ?: return
    val identifier = item.identifier
    if (identifier.isEmpty()) {
      return
    }

    // keyboard_sound opens a separate screen instead of a dialog, so nothing is saved or posted
    // from here for that row.
    when (identifier) {
      "decimal_precision" -> showDecimalPrecisionDialog()
      "auto_save" -> showAutoSaveDialog()
      "trigonometric_function" -> showTrigonometricDialog()
      "percentage_mode" -> showPercentageModeDialog()
      "keyboard_sound" -> startActivity(Intent(this, CalculatorSoundActivity::class.java))
      "impact_feedback" -> showImpactFeedbackDialog()
    }
  }

  override fun onMessageEvent(event: MessageEvent) {
    // super runs first so the base class still handles the event before this screen checks for its
    // own id.
    super.onMessageEvent(event)
    if (event.id == 1011) {
      calculatorSettingAdapter.notifyDataSetChanged()
    }
  }
}
