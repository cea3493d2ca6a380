/*
 * Shows descriptive statistics for a list of numbers typed on a custom keyboard. Every text change
 * calls calculateStatistics(), which turns all accepted separators into commas and keeps only
 * tokens that parse as a Double. It then has DecimalEvaluator evaluate sum, average, min, max,
 * variance, standard deviation, median and mode over that list, and writes a labelled summary to
 * tv_result. The toolbar action puts the text from SystemUtil.loadText into the input, and both
 * clear keys empty it; each of these edits runs the calculation again.
 */
package com.galsato.unitconverter.ui.assistants

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.galsato.sdk.evaluator.DecimalEvaluator
import com.galsato.sdk.numberkeyboard.KeyboardUtil
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.unitconverter.R

import app.config.AppPreferences
import androidx.core.content.ContextCompat
import app.util.InputUtil
import app.util.SystemUtil
import app.util2.ExpressionParser

import java.math.BigDecimal

class DataStatisticsActivity : BaseActivity(), TextWatcher, KeyboardUtil.OnClearKeyListener {

    lateinit var mArithmeticView: EditText
    lateinit var tv_result: TextView
    lateinit var rl_bottom_keyboard: RelativeLayout
    lateinit var keyboardUtil: KeyboardUtil

    private fun initViews() {
        tvTitle.text = getString(R.string.data_statistics)
        toolbar.inflateMenu(R.menu.toolbar_statistics)
        toolbar.setOnMenuItemClickListener {
            when(it.itemId) {
                R.id.action_right -> {
                    val text = SystemUtil.loadText(this)
                    mArithmeticView.setText(text)
                    // Puts the cursor after the loaded text so further typing appends to it.
                    mArithmeticView.setSelection(text.length)
                }
            }

            true
        }

        rl_bottom_keyboard = findViewById(R.id.rl_bottom_keyboard)
        tv_result = findViewById(R.id.tv_result)
        mArithmeticView = findViewById(R.id.et_arithmetic_view)
        // The input is cleared before the watcher is registered on the next lines, so this does
        // not run a calculation.
        mArithmeticView.setText("")
        InputUtil.configureInput(mArithmeticView, true)
        // From here on every edit reaches afterTextChanged and recomputes the whole summary.
        mArithmeticView.addTextChangedListener(this)
        // The textCursorDrawable setter exists only from API 29 (Q), so older devices keep the
        // default cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            mArithmeticView.textCursorDrawable = ContextCompat.getDrawable(this, R.drawable.calculator_cursor)
        }

        // 键盘
        keyboardUtil = KeyboardUtil(this, KeyboardUtil.KeyType.DATA_RETAIN)
        keyboardUtil.setVoiceType(AppPreferences.currentVoiceEffect.identifier)
        keyboardUtil.isTouchFeedback = AppPreferences.isImpactFeedback
        keyboardUtil.addOnClearKeyListener(this)
        // Sound and touch feedback are set from preferences before the keyboard is attached to the
        // input field.
        keyboardUtil.attachTo(mArithmeticView)
    }

    fun calculateStatistics() {
        // Any statistic that is not reached keeps "--". All evaluations share one try, so a
        // failure in one leaves it and every later statistic at "--", while earlier ones keep
        // their values.
        var size = 0
        var data = ""
        var sum = "--"
        var avg = "--"
        var min = "--"
        var max = "--"
        var variance = "--"
        var stdDeviation = "--"
        var median = "--"
        var mode = "--"

        try {
            // For example, "1 2；3,x" becomes "1,2,3,x" and splits into [1, 2, 3, x]. Runs of
            // separators produce empty tokens.
            val text = getInputText().replace(" ", ",")
                .replace("，", ",")
                .replace("；", ",")
                .replace(";", ",")
                .split(",")

            val nums = StringBuilder()
            for (item in text){
                try {
                    item.toDouble()
                    nums.append(item).append(",")
                    size++
                } catch (e: Exception){
                    e.printStackTrace()
                }
            }

            // Removes the trailing comma. If no token was kept, data stays "" and the evaluator
            // receives calls like "sum()".
            if (nums.length > 1) nums.deleteCharAt(nums.length - 1)
            data = nums.toString()

            // Each statistic is a function call over the same list, e.g. "avg(1,2,3)". The result
            // is cast to BigDecimal, passed through formatResult, then stripped of trailing zeros
            // and printed without exponent, so 2.00 shows as "2".
            val evaluator = DecimalEvaluator()
            val util = ExpressionParser
            var result = util.formatResult(evaluator.evaluate("sum($data)") as BigDecimal)
            sum = result.stripTrailingZeros().toPlainString()

            result = util.formatResult(evaluator.evaluate("avg($data)") as BigDecimal)
            avg = result.stripTrailingZeros().toPlainString()

            result = util.formatResult(evaluator.evaluate("min($data)") as BigDecimal)
            min = result.stripTrailingZeros().toPlainString()

            result = util.formatResult(evaluator.evaluate("max($data)") as BigDecimal)
            max = result.stripTrailingZeros().toPlainString()

            result = util.formatResult(evaluator.evaluate("variance($data)") as BigDecimal)
            variance = result.stripTrailingZeros().toPlainString()

            result = util.formatResult(evaluator.evaluate("stddeviation($data)") as BigDecimal)
            stdDeviation = result.stripTrailingZeros().toPlainString()

            result = util.formatResult(evaluator.evaluate("median($data)") as BigDecimal)
            median = result.stripTrailingZeros().toPlainString()

            result = util.formatResult(evaluator.evaluate("mode($data)") as BigDecimal)
            mode = result.stripTrailingZeros().toPlainString()
        } catch (e: Exception){
            e.printStackTrace()
        }

        // The first line reads "label: [count] values", followed by one "label: value" line per
        // statistic.
        val builder = StringBuilder()
        builder.append(getString(R.string.sample_data)).append(": ")
            .append("[").append(size).append("] ")
            .append(data).append("\n")
            .append(getString(R.string.sum)).append(": ")
            .append(sum).append("\n")
            .append(getString(R.string.average)).append(": ")
            .append(avg).append("\n")
            .append(getString(R.string.min_value)).append(": ")
            .append(min).append("\n")
            .append(getString(R.string.max_value)).append(": ")
            .append(max).append("\n")
            .append(getString(R.string.variance)).append(": ")
            .append(variance).append("\n")
            .append(getString(R.string.standard_deviation)).append(": ")
            .append(stdDeviation).append("\n")
            .append(getString(R.string.median_num)).append(": ")
            .append(median).append("\n")
            .append(getString(R.string.mode_num)).append(": ")
            .append(mode).append("\n")

        tv_result.text = builder
    }

    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
        findViewById<View>(R.id.rl_top).setBackgroundColor(primaryColor())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // For example, a keyboard height of 600 px plus an extra dimension of 40 px gives a 640 px
        // container pinned to the bottom of the parent.
        val height = keyboardUtil.keyboardHeight + resources.getDimensionPixelSize(R.dimen.keyboard_extra_height)
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        rl_bottom_keyboard.layoutParams = layoutParams
    }

    override fun getLayoutId(): Int = R.layout.activity_data_statistics

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        calculateStatistics()
    }

    /**
     * Both clear actions empty the whole field. The watcher then recalculates, and every statistic
     * shows "--" or whatever an empty evaluation yields.
     */
    override fun onClear() {
        mArithmeticView.setText("")
    }

    override fun onClearAll() {
        mArithmeticView.setText("")
    }

    // 去除首尾空白字符
    fun getInputText(): String {
        // Trims leading and trailing characters whose code is at most ' ', which covers spaces,
        // tabs and newlines. For example, "  1 2\n" becomes "1 2".
        val value = mArithmeticView.text.toString()
        var end = value.length - 1
        var start = 0
        var blank = false
        // The loop first advances start past leading blanks. At the first non-blank it switches to
        // moving end backwards past trailing blanks. For all-blank input start passes end, and the
        // result is "".
        while (start <= end) {
            val c = if (!blank) value[start] else value[end]
            val matched = c <= ' '
            if (blank) {
                if (!matched){
                    break
                }
                end--
            } else {
                if (!matched){
                    blank = true
                } else {
                    start++
                }
            }
        }
        return value.subSequence(start, end + 1).toString()
    }
}
