/*
 * Converts a number typed in one base into another base, each chosen from 2 to 36. Edits to the
 * amount field and picks in either spinner all call convert(). convert() trims the input, checks
 * it against the source base with UnitConverter, then parses it and reformats it for the target
 * base. The chosen bases live in sourceUnit and targetUnit. They start from AppSettings and are
 * written back only when the save menu item is tapped.
 */
package com.galsato.unitconverter.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import base.unit.app.data.AppSettings
import base.unit.app.toast.ToastUtil
import base.unit.app.ui.adapter.UnitSpinnerAdapter
import base.unit.app.util.ClipboardUtil
import base.unit.app.util.UnitConverter
import com.galsato.unitconverter.R

class NumericalFreeActivity : BaseActivity(), TextWatcher {

  override fun getLayoutId(): Int = R.layout.activity_numerical_free

  lateinit var tv_input_tips: TextView
  lateinit var et_amount: EditText
  lateinit var tv_result: TextView
  lateinit var currentSpinner: AppCompatSpinner
  lateinit var resultSpinner: AppCompatSpinner
  lateinit var spinnerAdapter: UnitSpinnerAdapter
  lateinit var resultSpinnerAdapter: UnitSpinnerAdapter

  /**
   * Labels "2" to "36", shared by both spinners, so the base at a position is position + 2.
   */
  lateinit var numericalData: MutableList<String>

  /**
   * Read once when the activity is built; spinner picks change these fields, but AppSettings
   * changes only on save.
   */
  private var sourceUnit = AppSettings.getSourceUnit()
  private var targetUnit = AppSettings.getTargetUnit()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    initViews()
  }

  private fun initViews() {
    toolbar.inflateMenu(R.menu.settings)
    toolbar.setOnMenuItemClickListener { item ->
      when (item.itemId) {
        // Both bases are stored before leaving; leaving any other way keeps the previously saved
        // bases.
        R.id.save -> {
          // 保存各种数值
          AppSettings.setSourceUnit(sourceUnit)
          AppSettings.setTargetUnit(targetUnit)
          // 退回上一页
          onBackPressed()
        }

        else -> {}
      }
      true
    }
    titleView.setText(R.string.numerical_free)

    et_amount = findViewById(R.id.et_amount)
    et_amount.addTextChangedListener(this)
    tv_result = findViewById(R.id.tv_result)
    tv_input_tips = findViewById(R.id.tv_input_tips)
    // Copies the shown result to the clipboard and confirms with a toast, except when the text
    // equals the error string.
    tv_result.setOnClickListener {
      val content = tv_result.text
      if (content != getString(R.string.error)) {
        ClipboardUtil.copyToClipboard(this, content)
        ToastUtil.makeText(this, R.string.copy_success).show()
      }
    }

    currentSpinner = findViewById(R.id.spinner_numerical_current)
    resultSpinner = findViewById(R.id.spinner_numerical_result)

    // 进制 2 到 36
    var index = 2
    numericalData = ArrayList()
    // The post-increment tests index before raising it, so each pass adds index - 1. The first
    // pass tests 2 and adds "2", and the last tests 36 and adds "36", giving 35 entries.
    while (index++ <= 36) {
      numericalData.add((index - 1).toString())
    }
    spinnerAdapter = UnitSpinnerAdapter(this, numericalData)
    currentSpinner.setAdapter(spinnerAdapter)

    resultSpinnerAdapter = UnitSpinnerAdapter(this, numericalData)
    resultSpinner.setAdapter(resultSpinnerAdapter)

    // Positions are offset by 2, so a saved base of 10 selects position 8, whose label is "10".
    currentSpinner.setSelection(sourceUnit - 2)
    resultSpinner.setSelection(targetUnit - 2)

    currentSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
      override fun onItemSelected(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
        // Picking a base reruns the conversion at once with the current text.
        sourceUnit = numericalData!![position].toInt()
        convert()
      }

      override fun onNothingSelected(adapterView: AdapterView<*>) {}
    })

    resultSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
      override fun onItemSelected(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
        targetUnit = numericalData[position].toInt()
        convert()
      }

      override fun onNothingSelected(adapterView: AdapterView<*>) {}
    })
  }

  /**
   * Reads the field fresh on every call, so spinner changes and text edits go through the same
   * steps.
   */
  private fun convert() {
    var input = et_amount.getText().toString()
    var valueStart = 0
    var valueEnd = input.length - 1
    var whitespaceTester: Boolean
    var startFound = false

    // 去掉首尾空白字符
    while (valueStart <= valueEnd) {
      whitespaceTester = if (!startFound) input[valueStart] <= ' ' else input[valueEnd] <= ' '
      if (!startFound) {
        if (!whitespaceTester) {
          startFound = true
        } else {
          ++valueStart
        }
      } else if (!whitespaceTester) {
        break
      } else {
        --valueEnd
      }
    }

    input = input.subSequence(valueStart, valueEnd + 1).toString()
    // Empty input hides the hint and shows "--" instead of treating the text as invalid.
    if ("" == input) {
      tv_input_tips.setVisibility(View.INVISIBLE)
      tv_result.setText("--")
      return
    }

    val inputCode = UnitConverter.validateInput(input, sourceUnit)
    // A code of -1 means the text is not valid in the source base, so the hint is shown and no
    // conversion runs.
    if (inputCode == -1) {
      tv_input_tips.setVisibility(View.VISIBLE)
      tv_result.setText("--")
      return
    } else {
      tv_input_tips.setVisibility(View.INVISIBLE)
    }

    // 转换数字
    val content = UnitConverter.parseNumber(input, sourceUnit)
    val result = UnitConverter.formatNumber(content, targetUnit)
    tv_result.setText(result)
  }

  override fun beforeTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {}

  override fun onTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {}

  /**
   * Runs after every edit, so the result follows each keystroke.
   */
  override fun afterTextChanged(s: Editable) {
    convert()
  }
}
