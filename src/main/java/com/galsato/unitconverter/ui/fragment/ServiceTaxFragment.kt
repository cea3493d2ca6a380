/*
 * Computes a tax on a whole-number income and shows the tax and an income figure. Each text change
 * and each checkbox toggle calls updateResult. updateResult reads etAmount, converts it with
 * preTaxIncome when the box is checked, takes the tax from SalaryCalculator.serviceTaxDetails and
 * writes both text views. Unlike the salary screen, it keeps no results between calls and has no
 * list.
 */
package com.galsato.unitconverter.ui.fragment

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.assistants.SalaryActivity

import calculator.SalaryCalculator

import theme.ThemeColorizer

import formatter.MoneyFormatter

class ServiceTaxFragment : BaseFragment(), TextWatcher {

    lateinit var etAmount: EditText
    lateinit var checkbox: CheckBox
    lateinit var tvResultLabel: TextView
    lateinit var tvResult: TextView
    lateinit var tvResultTax: TextView

    companion object Factory {
        const val TAG = "ServiceTaxFragment"

        fun newInstance() = ServiceTaxFragment().apply {
            arguments = Bundle()
        }
    }

    override fun afterTextChanged(s: Editable) {
        updateResult()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    private fun updateResult() {
        val amount = etAmount.text.toString().trim { it <= ' ' }
        if ("" == amount) {
            tvResult.setText(R.string.invalid_amount)
            tvResultTax.setText(R.string.invalid_amount)
            return
        }

        try {
            // The amount must be an integer, so "5000.5" makes toInt throw and the catch shows the
            // invalid-amount text. When checked, preTaxIncome of the same integer replaces it.
            var value: Double = amount.toInt().toDouble()
            if (checkbox.isChecked) {
                value = SalaryCalculator.preTaxIncome(amount.toInt()).toDouble()
            }

            "睡前收入：$value"
            // The calculator takes an Int, so any fraction from the conversion is truncated here.
            // The fourth entry of the returned result is used as the tax.
            val result = SalaryCalculator.serviceTaxDetails(value.toInt())
            val tax = MoneyFormatter.round(result[3], 2)
            tvResultTax.text = MoneyFormatter.formatDecimal(tax.toDouble(), 2)

            // Checked shows the converted amount. Unchecked subtracts the rounded tax, so an input
            // of 1000 with a tax entry of 120 shows 880.
            if (checkbox.isChecked) {
                tvResult.text = MoneyFormatter.formatDecimal(value, 2)
            } else {
                tvResult.text = MoneyFormatter.formatDecimal(value - tax.toDouble(), 2)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            tvResult.setText(R.string.invalid_amount)
            tvResultTax.setText(R.string.invalid_amount)
        }
    }

    override fun updateTheme(color: Int, colorBg: Int) {
        super.updateTheme(color, colorBg)
        // Retries every 100 ms until onCreateView has assigned tvResultTax, the last view it sets.
        if (!::tvResultTax.isInitialized) {
            handler().postDelayed({
                updateTheme(color, colorBg)
            }, 100)
            return
        }
        // 设置控件样式
        ThemeColorizer.applyTheme(color, etAmount, tvResult, tvResultTax, checkbox)
        checkbox.buttonTintList = ColorStateList.valueOf(color)
        ThemeColorizer.applyAccent(color, etAmount)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_service_tax, container, false)
        etAmount = view.findViewById(R.id.et_amount)
        etAmount.addTextChangedListener(this)

        checkbox = view.findViewById(R.id.checkbox)

        tvResultLabel = view.findViewById(R.id.tv_result_label)
        tvResult = view.findViewById(R.id.tv_result)
        tvResultTax = view.findViewById(R.id.tv_result_tax)

        // The click attaches the host SalaryActivity's touchHelper, and the cast requires that
        // host.
        etAmount.setOnClickListener {
            (activity as SalaryActivity).touchHelper.attachTo(etAmount)
        }
        // The label tracks the checkbox before the figures are recomputed.
        checkbox.setOnCheckedChangeListener { _, _ ->
            if (checkbox.isChecked) {
                tvResultLabel.setText(R.string.pre_tax_income)
            } else {
                tvResultLabel.setText(R.string.after_tax_income)
            }
            updateResult()
        }
        return view
    }
}
