/*
 * Shows an on-screen ruler whose slider position is reported back as a centimetre reading.
 * onCreate binds the views and configures the RulerView through chained setters, registering this
 * activity as its value listener; each onValueChanged call rewrites the reading label, and
 * onResume paints the views with the theme captured when the activity was constructed.
 */
package com.galsato.unitconverter.ui.assistants

import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import app.config.AppPreferences
import app.util.NumberFormatUtils
import app.util.SystemUtil
import com.galsato.sdk.uicommon.BaseParallaxActivity
import com.galsato.unitconverter.R
import com.galsato.unitconverter.view.RulerView

class RulerActivity : BaseParallaxActivity(), RulerView.OnValueChangeListener {
  private var colorScheme = AppPreferences.currentTheme()
  /**
   * Bound in onCreate; reading any of these lateinit views earlier throws
   * UninitializedPropertyAccessException.
   */
  lateinit var mContentView: View
  lateinit var rulerView: RulerView
  lateinit var backButton: ImageButton

  lateinit var unitView: TextView
  lateinit var sliderValueView: TextView

  private fun setupRuler() {
    // Sizes are scaled by xdpi/160, so on a 320 xdpi screen the text size is 28 and the tick
    // length 20; updateDpi runs last, after every setter in the chain.
    val displayMetrics = resources.displayMetrics
    // Text size and tick length scale with the horizontal screen density
    rulerView
      .setTextSize(14 * displayMetrics.xdpi / 160)
      .setTickLength((10 * displayMetrics.xdpi / 160).toInt())
        .setSliderBitmap(BitmapFactory.decodeResource(resources, R.mipmap.con_ruler_slider))
      .setOnValueChangeListener(this)
      .updateDpi()
  }

  override fun onValueChanged(value: Double) {
    // The raw value is divided by 10 and trimmed to two decimals, so 125.0 displays as "12.50 cm".
    val value2 = NumberFormatUtils.trimDecimal(value / 10, 2).toDouble()
    sliderValueView.text = String.format("%.2f cm", value2)
  }

  override fun onPreCreate() {
    super.onPreCreate()
    SystemUtil.setupActivity(this)
  }

  fun applyThemeColors() {
    backButton.imageTintList = ColorStateList.valueOf(colorScheme.primaryColor())
    unitView.setTextColor(colorScheme.primaryColor())
    rulerView.setTintColor(colorScheme.primaryColor())
    rulerView.setSliderTintColor(colorScheme.accentColor())
    sliderValueView.setTextColor(colorScheme.accentColor())
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_ruler)
    mContentView = findViewById(android.R.id.content)
    rulerView = findViewById(R.id.ruler)
    backButton = findViewById(R.id.bt_back)
    unitView = findViewById(R.id.tv_unit)
    sliderValueView = findViewById(R.id.tv_slider_value)
    backButton.setOnClickListener { onBackClicked(this, it) }
    setupRuler()
  }

  override fun onResume() {
    super.onResume()
    // Colouring needs the views bound in onCreate, which runs before onResume.
    applyThemeColors()
  }

  companion object {
    fun onBackClicked(activity: RulerActivity, view: View?) {
      activity.finish()
    }
  }
}
