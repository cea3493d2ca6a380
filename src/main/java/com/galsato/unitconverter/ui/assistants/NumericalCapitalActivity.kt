/*
 * Shows the Chinese capital character for a number picked from a wheel. NUMBER_VALUES feeds the
 * picker, and CHINESE_DIGITS is read at the same index. Every selection change runs updateResult,
 * which shows the matching character.
 */
package com.galsato.unitconverter.ui.assistants

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.adapter.StringWheelAdapter as StringPickerAdapter
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.base.BaseAdActivity
import org.jaaksi.pickerview.widget.BasePickerView
import org.jaaksi.pickerview.widget.PickerView

/**
 * 数值大写
 *
 */
class NumericalCapitalActivity : BaseAdActivity() {

    companion object {
        private const val TAG = "NumericalCapitalActivity"
        private val NUMBER_VALUES = arrayOf(
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
            "10", "100", "1000", "10000", "100000000", "1000000000000"
        )
        /**
         * Runs parallel to NUMBER_VALUES, 16 entries each: position 13 shows "10000" on the wheel
         * and "万" as the result. Both arrays must keep the same length and order, or updateResult
         * shows the wrong character or indexes past the end.
         */
        private val CHINESE_DIGITS = arrayOf(
            "零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖",
            "拾", "佰", "仟", "万", "亿", "兆"
        )
    }

    lateinit var resultView: TextView
    lateinit var pickerView: PickerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
    }

    /**
     * 初始化界面
     */
    private fun setupViews() {
        tvTitle.setText(R.string.numerical_capital)
        resultView = findViewById(R.id.tv_result)
        pickerView = findViewById(R.id.picker_view)
        // The adapter gets a copy of the array as a list, so the companion array itself is never
        // handed out.
        pickerView.adapter = StringPickerAdapter(NUMBER_VALUES.copyOf().asList())
        pickerView.setOnSelectedListener(object : BasePickerView.OnSelectedListener {
            override fun onSelected(pickerView: BasePickerView, position: Int) {
                updateResult()
            }
        })
        pickerView.selectedPosition = 0
        // Called directly so the character for position 0 shows as soon as the screen opens,
        // without relying on the listener firing for a selection set in code.
        updateResult()
    }

    /**
     * 更新转换结果
     */
    private fun updateResult() {
        val selectedPosition = pickerView.selectedPosition
        val result = CHINESE_DIGITS[selectedPosition]
        resultView.text = result
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_numerical_capital
    }

    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
        findViewById<View>(R.id.rl_top).setBackgroundColor(primaryColor())
    }
}
