/*
 * Computes tax on a single service income amount and shows the tax and the resulting income. A
 * checkbox switches whether the typed value is pre-tax or after-tax. onCreateView binds the views
 * and registers this fragment as the field's text watcher, so each edit and each checkbox toggle
 * reruns recalculate. Unlike the salary screen, it keeps no results and no list; it only writes to
 * two text views.
 */
package app.talleria

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import theme.ThemeHelper
import app.util.NumberFormatUtils
import app.util2.SalaryCalculator
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.assistants.SalaryActivity

class ServiceTaxFragment : BaseFragment(), TextWatcher {

    /**
     * Works on whole numbers only: the text is parsed with toInt, so "5000" gives 5000.0, while
     * "5000.5" throws and shows the invalid text in both views.
     */
    private fun recalculate() {
        // 获取输入的收入金额
        val amount = et_amount.text.toString().trim()
        // 金额为空时，重置输出结果
        if ("" == amount) {
            tv_result.setText(R.string.invalid_amount)
            tv_result_tax.setText(R.string.invalid_amount)
            return
        }
        // 数值
        try {
            var amountValue = amount.toInt().toDouble()
            // 选中时输入的是税后收入，先换算为税前收入
            if (checkbox.isChecked) {
                amountValue = SalaryCalculator.calculateRemunerationPreTax(amountValue.toInt()).toDouble()
            }
            "睡前收入：$amountValue"
            // amountValue is passed as an Int, so any fraction left by the pre-tax conversion is
            // dropped before the tax is computed.
            val result = SalaryCalculator.calculateRemunerationTax(amountValue.toInt())
            // Index 3 of the returned array is taken as the tax; it goes through trimDecimal with
            // 2, and that trimmed value is used both for display and for the subtraction below.
            val taxAmount = NumberFormatUtils.trimDecimal(result[3], 2)
            tv_result_tax.setText(NumberFormatUtils.formatDecimal(taxAmount.toDouble(), 2))
            // Ticked, the input was after-tax, so the pre-tax amountValue is shown; unticked, the
            // shown figure is the amount minus the tax, e.g. 5000 with a tax of 800 shows 4200.
            if (checkbox.isChecked) {
                val amountChecked = amountValue
                tv_result.setText(NumberFormatUtils.formatDecimal(amountChecked, 2))
            } else {
                val amountChecked = amountValue - taxAmount.toDouble()
                tv_result.setText(NumberFormatUtils.formatDecimal(amountChecked, 2))
            }
        } catch (e: Exception) {
            // Only reached from an unparsable amount or an exception inside the calculator; both
            // result views fall back to the invalid text.
            e.printStackTrace()
            tv_result.setText(R.string.invalid_amount)
            tv_result_tax.setText(R.string.invalid_amount)
            return
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        recalculate()
    }

    override fun applyTheme(
        primaryColor: Int,
        secondaryColor: Int
    ) {
        super.applyTheme(primaryColor, secondaryColor)
        // tv_result_tax serves as the sign that onCreateView has run; until then, the call retries
        // itself every 100 ms through handler().
        if (this::tv_result_tax.isInitialized) {
            ThemeHelper.tintViews(
                primaryColor,
                et_amount,
                tv_result,
                tv_result_tax,
                checkbox
            )

            checkbox.setButtonTintList(
                ColorStateList.valueOf(
                    primaryColor
                )
            )

            ThemeHelper.tintEditTexts(primaryColor, et_amount)
        } else {
            // 视图尚未创建，稍后重试
            handler().postDelayed({ applyTheme(primaryColor, secondaryColor) }, 100)
        }
    }

    lateinit var et_amount: EditText
    lateinit var checkbox: CheckBox
    lateinit var tv_result_label: TextView
    lateinit var tv_result: TextView
    lateinit var tv_result_tax: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_service_tax, container, false)
        et_amount = rootView.findViewById(R.id.et_amount)
        et_amount.addTextChangedListener(this)
        checkbox = rootView.findViewById(R.id.checkbox)
        tv_result_label = rootView.findViewById(R.id.tv_result_label)
        tv_result = rootView.findViewById(R.id.tv_result)
        tv_result_tax = rootView.findViewById(R.id.tv_result_tax)
        // The host activity must be SalaryActivity, whose keyboardUtil is attached to the field on
        // click; any other host throws ClassCastException.
        et_amount.setOnClickListener { _: View? ->
            (activity as SalaryActivity).keyboardUtil
                .attachTo(et_amount)
        }

        // Keeps the label naming the figure that tv_result shows, then recomputes in the new mode.
        checkbox.setOnCheckedChangeListener { buttonView: CompoundButton?, typed: Boolean ->
            if (checkbox.isChecked) {
                tv_result_label.setText(R.string.pre_tax_income)
            } else {
                tv_result_label.setText(R.string.after_tax_income)
            }
            recalculate()
        }

        return rootView
    }

    companion object {
        const val TAG: String = "ServiceTaxFragment"

        /**
         * The arguments Bundle is left empty; nothing in this fragment reads from it.
         */
        fun newInstance(): ServiceTaxFragment {
            val fragment = ServiceTaxFragment()
            val args = Bundle()
            fragment.setArguments(args)
            return fragment
        }
    }
}
