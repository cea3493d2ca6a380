/*
 * Computes salary figures from a main amount, an optional additional amount and an InsuranceModel,
 * and shows them in two text fields and a list. Text changes in either field, checkbox toggles and
 * updateInsuranceModel all run updateResult. updateResult parses the input, gets a pair of
 * SalaryResult objects from SalaryCalculator, stores them and passes them to
 * SalaryRecyclerAdapter. onCreateView must run first, because these paths use its lateinit views
 * and adapter.
 */
package com.galsato.unitconverter.ui.fragment

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galsato.unitconverter.R
import com.galsato.unitconverter.divider.RecyclerViewDivider
import com.galsato.unitconverter.model.InsuranceModel
import com.galsato.unitconverter.ui.adapter.SalaryRecyclerAdapter
import com.galsato.unitconverter.ui.assistants.SalaryActivity

import calculator.SalaryCalculator

import theme.ThemeColorizer

import formatter.MoneyFormatter

import prefs.KeyboardPrefs

import salary.SalaryResult

class SalaryTaxFragment : BaseFragment(), TextWatcher {

    lateinit var etAmount: EditText
    lateinit var etAmountAdditional: EditText
    lateinit var checkbox: CheckBox
    lateinit var tvResultLabel: TextView
    lateinit var tvResult: TextView
    lateinit var tvResultTax: TextView
    lateinit var recyclerView: RecyclerView
    lateinit var salaryItemAdapter: SalaryRecyclerAdapter

    private var primaryResult: SalaryResult? = null
    private var secondaryResult: SalaryResult? = null
    /**
     * Starts as the model stored in KeyboardPrefs, or null when nothing or an empty string is
     * stored. onCreateView replaces it with the model from the fragment arguments.
     */
    private var insuranceModel: InsuranceModel? = KeyboardPrefs.load(InsuranceModel.argumentKey)
        ?.takeIf { it.isNotEmpty() }
        ?.let { InsuranceModel.parse(it) }

    companion object Factory {
        /**
         * Stores the model under InsuranceModel.argumentKey, where onCreateView reads it back.
         */
        fun newInstance(insuranceModel: InsuranceModel) = SalaryTaxFragment().apply {
            arguments = Bundle().apply {
                putParcelable(InsuranceModel.argumentKey, insuranceModel)
            }
        }
    }

    override fun afterTextChanged(s: Editable) {
        updateResult()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    private fun updateResult() {
        // Trimming every char up to ' ' removes spaces and control characters, so input made only
        // of blanks counts as empty.
        val amount = etAmount.text.toString().trim { it <= ' ' }
        val amountAdditional = etAmountAdditional.text.toString().trim { it <= ' ' }
        // An empty main amount clears both stored results and passes nulls to the adapter, so the
        // list keeps no stale rows.
        if ("" == amount) {
            primaryResult = null
            secondaryResult = null
            tvResult.setText(R.string.invalid_amount)
            tvResultTax.setText(R.string.invalid_amount)
            salaryItemAdapter.updateItems(primaryResult, secondaryResult)
            return
        }

        try {
            var value: Double = amount.toDouble()
            var additional = 0.00
            try {
                additional = amountAdditional.toDouble()
            } catch (e: Exception) {
                /* DO NOTHING */
            }

            // When checked, preTaxSalary replaces the typed amount before the breakdown is
            // computed. A null insuranceModel makes the !! throw, which lands in the outer catch.
            if (checkbox.isChecked) {
                value = SalaryCalculator.preTaxSalary(value, additional, insuranceModel!!)
            }

            val result = SalaryCalculator.salaryResults(value, additional, insuranceModel!!)
            primaryResult = result[0]
            secondaryResult = result[1]
            tvResultTax.text = MoneyFormatter.format(MoneyFormatter.round(primaryResult!!.netAmount, 2))
            // Checked shows the derived amount itself, and unchecked shows the primary taxAmount.
            // Both are rounded with 2 and then formatted.
            val resultAmount: Double = (if (checkbox.isChecked) value else primaryResult!!.taxAmount)
            tvResult.text = MoneyFormatter.format(MoneyFormatter.round(resultAmount, 2))
            salaryItemAdapter.updateItems(primaryResult!!, secondaryResult!!)
        } catch (e: Exception) {
            // Any parse or calculation failure, such as "12a" in the main field, resets everything
            // as an empty amount does.
            e.printStackTrace()
            primaryResult = null
            secondaryResult = null
            tvResult.setText(R.string.invalid_amount)
            tvResultTax.setText(R.string.invalid_amount)
            salaryItemAdapter.updateItems(primaryResult, secondaryResult)
        }
    }

    override fun updateTheme(color: Int, colorBg: Int) {
        super.updateTheme(color, colorBg)
        // Theme changes can arrive before onCreateView. tvResultLabel is assigned after every view
        // styled below, so until it exists the call retries itself every 100 ms.
        if (!::tvResultLabel.isInitialized) {
            handler().postDelayed({
                updateTheme(color, colorBg)
            }, 100)
            return
        }

        // 需要更新样式的控件
        ThemeColorizer.applyTheme(color, etAmount, etAmountAdditional, tvResult, tvResultTax, checkbox)
        checkbox.buttonTintList = ColorStateList.valueOf(color)
        ThemeColorizer.applyAccent(color, etAmount, etAmountAdditional)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_salary_tax, container, false)
        etAmount = view.findViewById(R.id.et_amount)
        etAmountAdditional = view.findViewById(R.id.et_amount_additional)
        etAmount.addTextChangedListener(this)
        etAmountAdditional.addTextChangedListener(this)

        checkbox = view.findViewById(R.id.checkbox)

        tvResultTax = view.findViewById(R.id.tv_result_tax)
        tvResult = view.findViewById(R.id.tv_result)
        tvResultLabel = view.findViewById(R.id.tv_result_label)
        recyclerView = view.findViewById(R.id.recycler_view)
        // requireArguments throws unless the fragment was created with arguments, as newInstance
        // does.
        insuranceModel =
            requireArguments().getParcelable<InsuranceModel>(InsuranceModel.argumentKey)
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = linearLayoutManager
        // The divider thickness is 0.5 dp converted to pixels and truncated by toInt, so 1.5 px at
        // density 3.0 becomes 1.
        recyclerView.addItemDecoration(
            RecyclerViewDivider(
                requireActivity(),
                1,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    0.5f,
                    resources.displayMetrics
                ).toInt(),
                ContextCompat.getColor(requireActivity(), R.color.divider_color)
            )
        )

        salaryItemAdapter = SalaryRecyclerAdapter(
            recyclerView,
            insuranceModel,
            primaryResult,
            secondaryResult
        )
        recyclerView.adapter = salaryItemAdapter
        // The click attaches the host SalaryActivity's touchHelper to the field. The cast throws
        // under any other host activity.
        etAmount.setOnClickListener {
            (activity as SalaryActivity).touchHelper.attachTo(etAmount)
        }
        etAmountAdditional.setOnClickListener {
            (activity as SalaryActivity).touchHelper.attachTo(etAmountAdditional)
        }
        // The label tells which figure tvResult shows before the figures are recomputed.
        checkbox.setOnCheckedChangeListener { _, _ ->
            if (checkbox.isChecked) {
                tvResultLabel.setText(R.string.pre_tax_salary)
            } else {
                tvResultLabel.setText(R.string.after_tax_salary)
            }
            updateResult()
        }
        return view
    }

    /**
     * This must be called after onCreateView, since it uses the lateinit adapter. Replacing the
     * arguments means a later onCreateView reads the new model.
     */
    fun updateInsuranceModel(insuranceModel: InsuranceModel) {
        this.insuranceModel = insuranceModel
        arguments = Bundle().apply {
            putParcelable(InsuranceModel.argumentKey, insuranceModel)
        }
        salaryItemAdapter.setInsuranceModel(insuranceModel)
        updateResult()
    }
}
