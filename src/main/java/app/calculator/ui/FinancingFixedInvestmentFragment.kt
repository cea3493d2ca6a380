/*
 * Projects compound growth for an initial lump sum plus equal deposits made each period, and shows
 * the gain, the final value and the total amount paid in. All four inputs share one text watcher,
 * so any edit runs recalculate. recalculate checks that every field is filled, computes with
 * BigDecimal and writes the three result views; on any empty or unparsable field it writes the
 * invalid-amount text into all three instead. Clicking a field attaches the shared custom keyboard
 * to it and switches the key type to suit how that field is parsed.
 */
package app.calculator.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.config.AppPreferences
import app.talleria.BaseFragment
import com.galsato.sdk.numberkeyboard.KeyboardUtil
import com.galsato.unitconverter.R
import theme.ThemeHelper
import java.math.BigDecimal
import java.math.RoundingMode

class FinancingFixedInvestmentFragment : BaseFragment(), View.OnClickListener, TextWatcher {
    // 视图成员
    lateinit var resultView: TextView          // 预期收益金额显示
    lateinit var totalView: TextView           // 投资终值显示
    lateinit var selfView: TextView            // 投资本金总额显示
    lateinit var firstAmountInput: EditText     // 初始投资输入框
    lateinit var amountInput: EditText          // 定投金额输入框
    lateinit var periodsInput: EditText         // 定投期数输入框
    lateinit var yieldInput: EditText          // 年化收益率输入框
    lateinit var keyboard: KeyboardUtil         // 数字键盘工具

    companion object {}

    /**
     * 加载布局视图并初始化控件
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_financing_fixed_investment, container, false)
        bindViews(view)
        setupKeyboard()
        return view
    }

    /**
     * 绑定控件并设置事件监听
     * 包含4个输入字段和3个结果显示控件
     */
    private fun bindViews(view: View) {
        resultView = view.findViewById(R.id.tv_result)
        totalView = view.findViewById(R.id.tv_total)
        selfView = view.findViewById(R.id.tv_self)
        firstAmountInput = view.findViewById(R.id.et_amount_first)
        amountInput = view.findViewById(R.id.et_amount)
        periodsInput = view.findViewById(R.id.et_periods)
        yieldInput = view.findViewById(R.id.et_yield)

        // 设置实时计算监听
        firstAmountInput.addTextChangedListener(this)
        amountInput.addTextChangedListener(this)
        periodsInput.addTextChangedListener(this)
        yieldInput.addTextChangedListener(this)

        firstAmountInput.setOnClickListener(this)
        amountInput.setOnClickListener(this)
        periodsInput.setOnClickListener(this)
        yieldInput.setOnClickListener(this)
    }

    /**
     * 核心计算逻辑
     * 计算逻辑：
     * 1. 期末终值 = 首期投资*(1+收益率)^期数 + Σ(i=1..期数) 每期投资*(1+收益率)^i
     * 2. 总投资额 = 首期投资 + 每期投资*期数
     * 3. 收益金额 = 期末终值 - 总投资额
     *
     * 说明：
     * - 使用BigDecimal确保高精度计算
     * - 结果保留两位小数，使用四舍五入
     * - 自动去除尾部零
     */
    private fun recalculate() {
        // Each empty field returns early with the invalid text, so results appear only once all
        // four fields hold text.
        val firstStr = firstAmountInput.text.toString().trim()
        if (TextUtils.isEmpty(firstStr)) {
            showInvalidAmount()
            return
        }
        val monthlyStr = amountInput.text.toString().trim()
        if (TextUtils.isEmpty(monthlyStr)) {
            showInvalidAmount()
            return
        }

        val periodsStr = periodsInput.text.toString().trim()
        if (TextUtils.isEmpty(periodsStr)) {
            showInvalidAmount()
            return
        }

        val rateStr = yieldInput.text.toString().trim()
        if (TextUtils.isEmpty(rateStr)) {
            showInvalidAmount()
            return
        }


        // Principal, deposit and periods are parsed with toInt, so "100.5" throws and shows the
        // invalid text; only the rate accepts decimals.
        try {
            val principal = firstStr.toInt()
            val deposit = monthlyStr.toInt()
            val periods = periodsStr.toInt()
            val rate = rateStr.toDouble()
            // 初始化累计值
            var result = BigDecimal(0)
            // Deposit number i is compounded i periods, so every deposit also earns interest for
            // the period in which it is made. For example, a deposit of 100 over 2 periods at 10
            // gives 100×1.1² + 100×1.1 = 121 + 110 = 231. With zero periods the loop does not run,
            // and a negative period count makes pow throw, which is caught below. BigDecimal(1 +
            // rate / 100f) keeps the binary value of the double, so the intermediate values carry
            // long expansions until the final rounding.
            for (i in periods downTo 1) {
                val base = BigDecimal(deposit).multiply(BigDecimal(1 + rate / 100f).pow(i))
                result = result.add(base)
            }
            // 计算初始投资复利终值
            val principalValue = BigDecimal(principal)
                .multiply(BigDecimal(1 + rate / 100f).pow(periods))
            // 计算期末总收益（本金+所有定投复利收益）
            val resultTotal = principalValue.add(result)
            // 计算投资本金总额（初始投入 + 定投总额）
            val selfTotal = BigDecimal(principal).add(BigDecimal(deposit).multiply(BigDecimal(periods)))
            // 计算收益金额（期末总额 - 投资本金）
            val resultValue = resultTotal.subtract(selfTotal)
                .setScale(2, RoundingMode.HALF_UP)
                .stripTrailingZeros()
                .toPlainString()
            // Worked example: principal 1000, deposit 100, 2 periods, rate 10 gives a total of
            // 1210 + 231 = 1441, paid in 1200, and a gain of 241. Rounding to 2 places and then
            // stripping zeros turns 1200.00 into 12E+2, which toPlainString prints as "1200"
            // instead of in exponent form.
            val totalValue = resultTotal.setScale(2, RoundingMode.HALF_UP)
                .stripTrailingZeros()
                .toPlainString()
            val selfValue = selfTotal.setScale(2, RoundingMode.HALF_UP)
                .stripTrailingZeros()
                .toPlainString()

            resultView.text = resultValue
            totalView.text = totalValue
            selfView.text = selfValue
        } catch (e: Exception) {
            e.printStackTrace()
            showInvalidAmount()
        }
    }

    /**
     * 显示无效金额提示
     * 当输入验证失败时显示统一提示文本
     */
    private fun showInvalidAmount() {
        // The same message goes into all three views, so no partial result stays on screen after a
        // failure.
        val text = getString(R.string.invalid_amount)
        resultView.text = text
        totalView.text = text
        selfView.text = text
    }


    private fun setupKeyboard() {
        // The keyboard is created as DECIMAL, but onClick switches the key type each time it is
        // attached to a field.
        keyboard = KeyboardUtil(requireActivity(), KeyboardUtil.KeyType.DECIMAL)

        val pre = AppPreferences
        keyboard.setVoiceType(pre.currentVoiceEffect.identifier)
        keyboard.setTouchFeedback(pre.isImpactFeedback)
    }

    /**
     * 主题变更回调
     * 更新输入框和结果控件的颜色
     *
     * @param primaryColor 主色调（用于输入框和收益金额）
     * @param tertiaryColor 辅助色调（用于终值和本金显示）
     */
    override fun applyTheme(primaryColor: Int, tertiaryColor: Int) {
        super.applyTheme(primaryColor, tertiaryColor)
        // 如果视图尚未初始化完成，延迟执行更新
        if (!::yieldInput.isInitialized){
            // The views may not be bound yet when the theme arrives, so the call retries every 100
            // ms until yieldInput is initialized.
            mainHandler().postDelayed({ applyTheme(primaryColor, tertiaryColor) }, 100)
            return
        }
        // The inputs are tinted both as text views and as edit texts; the final value and the
        // amount paid in use the tertiary color.
        ThemeHelper.tintTextViews(primaryColor, resultView, amountInput, firstAmountInput, periodsInput, yieldInput)
        ThemeHelper.tintTextViews(tertiaryColor, totalView, selfView)
        ThemeHelper.tintEditTexts(primaryColor, amountInput, firstAmountInput, periodsInput, yieldInput)
    }

    /**
     * 点击事件处理：控制自定义键盘显示
     * 根据点击的文本框类型，切换对应的键盘模式（数字/小数）
     *
     * @param v 被点击的控件
     */
    override fun onClick(v: View) {
        when (v.id) {
            // The three integer fields get the NUMBER keys to match their toInt parsing; only the
            // yield field gets DECIMAL.
            R.id.et_amount_first -> {
                keyboard.attachTo(firstAmountInput)
                keyboard.switchKeyboard(KeyboardUtil.KeyType.NUMBER)
            }
            R.id.et_amount -> {
                keyboard.attachTo(amountInput)
                keyboard.switchKeyboard(KeyboardUtil.KeyType.NUMBER)
            }
            R.id.et_periods -> {
                keyboard.attachTo(periodsInput)
                keyboard.switchKeyboard(KeyboardUtil.KeyType.NUMBER)
            }
            R.id.et_yield -> {
                keyboard.attachTo(yieldInput)
                keyboard.switchKeyboard(KeyboardUtil.KeyType.DECIMAL)
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Runs on every change in any of the four fields, because they all register this same
        // watcher.
        recalculate()
    }

    override fun afterTextChanged(s: Editable?) {}
}
