/*
 * Computes salary tax from a typed amount and an optional additional amount, then shows the tax,
 * the resulting salary and a list of items. onCreateView binds the views and registers this
 * fragment as the text watcher of both fields. Every edit, every checkbox toggle and every new
 * InsuranceModel therefore reruns recalculate. recalculate stores two TaxResult2 values in result
 * and additionalResult and hands both to SalaryItemAdapter; both are null whenever the input is
 * empty or the calculation fails. setInsuranceModel and recalculate touch lateinit views and the
 * adapter, so onCreateView must have run first.
 */
package app.talleria

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.SalaryItemAdapter
import androidx.core.content.ContextCompat
import app.config.AppPreferences
import app.tax.result.TaxResult2
import theme.ThemeHelper
import app.util.NumberFormatUtils
import app.util2.SalaryCalculator
import decoration.DividerItemDecoration
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.InsuranceModel
import com.galsato.unitconverter.ui.assistants.SalaryActivity

class SalaryFragment : BaseFragment(), TextWatcher {
    /**
     * Starts from the JSON cached in AppPreferences (see init), but onCreateView replaces it with
     * the value from the arguments, and setInsuranceModel can replace it again.
     */
    private var insuranceModel: InsuranceModel? = null
    var result: TaxResult2? = null
    var additionalResult: TaxResult2? = null
    
    lateinit var et_amount: EditText
    lateinit var et_amount_additional: EditText
    lateinit var checkbox: CheckBox
    lateinit var tv_result_label: TextView
    lateinit var tv_result: TextView
    lateinit var tv_result_tax: TextView
    lateinit var mRecyclerView: RecyclerView
    lateinit var mSalaryItemAdapter: SalaryItemAdapter
    
    companion object {
        /**
         * Passes the model through the arguments Bundle so onCreateView can read it back under
         * InsuranceModel.tag.
         */
        fun newInstance(insuranceModel: InsuranceModel): SalaryFragment {
            val fragment = SalaryFragment()
            val args = Bundle()
            args.putParcelable(InsuranceModel.tag, insuranceModel)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Runs at construction, before any arguments are set; a missing or empty cached string leaves
     * insuranceModel null.
     */
    init {
        val cached = AppPreferences.getString(InsuranceModel.tag)
        if (!cached.isNullOrEmpty()) {
            insuranceModel = InsuranceModel.fromJson(cached)
        }
    }

    /**
     * Reads both fields, converts the amount to pre-tax when the checkbox is ticked, asks
     * SalaryCalculator for the two results and pushes them to the text views and the adapter; any
     * exception resets everything to the invalid text.
     */
    private fun recalculate() {
        // 获取输入的工资金额和附加金额
        val amount = et_amount.text.toString().trim()
        val amountAdditional = et_amount_additional.text.toString().trim()
        // 工资金额为空时，重置输出结果
        if ("" == amount) {
            result = null
            additionalResult = null
            tv_result.setText(R.string.invalid_amount)
            tv_result_tax.setText(R.string.invalid_amount)
            // 更新明细列表
            mSalaryItemAdapter.setBenefits(result, additionalResult)
            return
        }
        // 数值
        try {
            var amountValue = amount.toDouble()
            var additionalValue = 0.0
            // The additional amount is optional: blank or unparsable text such as "abc" leaves it
            // at 0.0 instead of failing the whole calculation.
            try {
                additionalValue = amountAdditional.toDouble()
            } catch (_: Exception) {
            }
            // 选中时输入的是税后工资，先换算为税前工资
            if (checkbox.isChecked) {
                // From here on amountValue is the pre-tax figure in both modes, so buildTaxResults
                // always receives the same kind of input.
                amountValue =
                    SalaryCalculator.calculatePreTaxSalary(amountValue, additionalValue, insuranceModel!!)
            }
            // Element 0 becomes result and element 1 becomes additionalResult; a null
            // insuranceModel or a shorter list throws and lands in the catch below.
            val list = SalaryCalculator.buildTaxResults(amountValue, additionalValue, insuranceModel!!)
            result = list[0]
            additionalResult = list[1]
            val taxAmount = NumberFormatUtils.trimDecimal(result!!.tax(), 2)
            tv_result_tax.setText(NumberFormatUtils.formatNumber(taxAmount))
            // The shown salary is the other side of what was typed: unticked, the after-tax salary
            // from result; ticked, the computed pre-tax amountValue, matching the label set by the
            // checkbox listener.
            var amount = result!!.afterTaxSalary()
            if (checkbox.isChecked) {
                amount = amountValue
            }
            val amountChecked = NumberFormatUtils.trimDecimal(amount, 2)
            tv_result.setText(NumberFormatUtils.formatNumber(amountChecked))
            // 更新明细列表
            mSalaryItemAdapter.setBenefits(result!!, additionalResult!!)
        } catch (e: Exception) {
            // Covers an unparsable main amount, e.g. "12a", as well as any exception thrown by the
            // calculator.
            e.printStackTrace()
            result = null
            additionalResult = null
            tv_result.setText(R.string.invalid_amount)
            tv_result_tax.setText(R.string.invalid_amount)
            // 更新明细列表
            mSalaryItemAdapter.setBenefits(result, additionalResult)
            return
        }
    }
    
    /**
     * Also rewrites the arguments, so onCreateView reads the new model if it runs again; calling
     * this before onCreateView throws because mSalaryItemAdapter is still unset.
     */
    fun setInsuranceModel(insuranceModel: InsuranceModel) {
        this.insuranceModel = insuranceModel
        val args = Bundle()
        args.putParcelable(InsuranceModel.tag, insuranceModel)
        arguments = args

        mSalaryItemAdapter.setInsuranceModel(insuranceModel)
        recalculate()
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
        // tv_result_label serves as the sign that onCreateView has bound the views; until then,
        // the call posts itself again every 100 ms through handler().
        if (this::tv_result_label.isInitialized) {
            ThemeHelper.tintViews(
                primaryColor,
                et_amount,
                et_amount_additional,
                tv_result,
                tv_result_tax,
                checkbox
            )

            checkbox.setButtonTintList(
                ColorStateList.valueOf(
                    primaryColor
                )
            )

            ThemeHelper.tintEditTexts(primaryColor, et_amount, et_amount_additional)
        } else {
            // 视图尚未创建，稍后重试
            handler().postDelayed({ applyTheme(primaryColor, secondaryColor) }, 100)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_salary_tax, container, false)
        et_amount = rootView.findViewById(R.id.et_amount)
        et_amount_additional = rootView.findViewById(R.id.et_amount_additional)
        // Both fields share this watcher, so an edit to either one reruns recalculate.
        et_amount.addTextChangedListener(this)
        et_amount_additional.addTextChangedListener(this)
        checkbox = rootView.findViewById(R.id.checkbox)
        tv_result_tax = rootView.findViewById(R.id.tv_result_tax)
        tv_result = rootView.findViewById(R.id.tv_result)
        tv_result_label = rootView.findViewById(R.id.tv_result_label)
        mRecyclerView = rootView.findViewById(R.id.recycler_view)

        // Overrides the value loaded in init; if the Bundle holds no model under this tag,
        // insuranceModel becomes null and recalculate falls into its catch branch.
        insuranceModel = requireArguments().getParcelable<InsuranceModel>(InsuranceModel.tag)

        val layoutManager = LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
        mRecyclerView.setLayoutManager(layoutManager)

        // 0.5 dp converted to pixels and cut to an Int: at density 3.0 that is 1.5, giving 1 px;
        // at density 1.0 it is 0.5, giving 0 px.
        val dividerHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            0.5f,
            resources.displayMetrics
        ).toInt()
        mRecyclerView.addItemDecoration(
            DividerItemDecoration(
                requireActivity(),
                1,
                dividerHeight,
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.divider_color
                )
            )
        )
        // Created while result and additionalResult are still null; later updates arrive through
        // setBenefits and setInsuranceModel.
        mSalaryItemAdapter =
            SalaryItemAdapter(mRecyclerView, insuranceModel, result, additionalResult)
        mRecyclerView.setAdapter(mSalaryItemAdapter)

        // The cast requires the host to be SalaryActivity; any other host throws
        // ClassCastException on click.
        et_amount.setOnClickListener {
            (activity as SalaryActivity).keyboardUtil.attachTo(et_amount)
        }

        et_amount_additional.setOnClickListener {
            (activity as SalaryActivity).keyboardUtil.attachTo(et_amount_additional)
        }

        // Swaps the label between pre-tax and after-tax salary to match what tv_result shows, then
        // recomputes in the new mode.
        checkbox.setOnCheckedChangeListener { buttonView: CompoundButton?, typed: Boolean ->
            if (checkbox.isChecked) {
                tv_result_label.setText(R.string.pre_tax_salary)
            } else {
                tv_result_label.setText(R.string.after_tax_salary)
            }
            recalculate()
        }
        return rootView
    }
}
