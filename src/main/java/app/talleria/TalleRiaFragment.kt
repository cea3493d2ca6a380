/*
 * Computes purchase taxes and fees for a property from a typed unit price and area, and shows the
 * result through a RecyclerView adapter. onCreateView binds the views, sets up the list and reads
 * the TalleRiaModel rates from the arguments, then bindListeners wires both fields and the buyer
 * checkbox to recalculate. recalculate parses the inputs, multiplies them into a total, calls
 * calculateTax and passes the TaxResult, or null, to the adapter. setTalleRiaModel swaps the rates
 * later and recomputes, and applyTheme retries until the views exist.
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
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.TalleRiaAdapter
import theme.ThemeHelper
import app.tax.result.TaxResult
import decoration.DividerItemDecoration
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.TalleRiaModel
import com.galsato.unitconverter.ui.assistants.TalleRiaActivity

class TalleRiaFragment : BaseFragment(), TextWatcher {
    lateinit var mRecyclerView: RecyclerView
    lateinit var talleRiaAdapter: TalleRiaAdapter

    lateinit var et_unit_price: EditText
    lateinit var et_area: EditText
    lateinit var cb_buyer: CheckBox
    lateinit var tv_result_tips: TextView

    /**
     * The last computed result. It is null when an input is blank or unparsable, or when no model
     * is set.
     */
    private var taxResult: TaxResult? = null
    /**
     * Holds the rate table. Both onCreateView and setTalleRiaModel fill it, and calculateTax
     * returns null while it is unset.
     */
    private var taxModel: TalleRiaModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_house_tax_new, container, false)
        mRecyclerView = view.findViewById(R.id.recycler_view)
        et_unit_price = view.findViewById(R.id.et_unit_price)
        et_area = view.findViewById(R.id.et_area)
        cb_buyer = view.findViewById(R.id.checkbox_buyer)
        tv_result_tips = view.findViewById(R.id.tv_result_tips)

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mRecyclerView.layoutManager = layoutManager
        // Converts 0.5 dp to pixels and truncates. On a density of 3, 1.5 px becomes 1.
        val divSize =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, resources.displayMetrics)
                .toInt()
        val divider =
            DividerItemDecoration(
                requireActivity(),
                1,
                divSize,
                ContextCompat.getColor(requireActivity(), R.color.divider_color)
            )
        mRecyclerView.addItemDecoration(divider)
        talleRiaAdapter = TalleRiaAdapter(mRecyclerView, 0, null)
        mRecyclerView.adapter = talleRiaAdapter

        // 从参数中取出对象
        taxModel = requireArguments().getParcelable(TalleRiaModel.TAG)

        bindListeners()

        return view
    }

    private fun bindListeners() {
        // Toggling the buyer type changes which deed tax tier applies, so the result is
        // recomputed.
        cb_buyer.setOnCheckedChangeListener { _, _ ->
            recalculate()
        }

        et_unit_price.setOnClickListener {
            (activity as TalleRiaActivity).keyboardUtil.attachTo(et_unit_price)
        }

        et_area.setOnClickListener {
            (activity as TalleRiaActivity).keyboardUtil.attachTo(et_area)
        }

        et_unit_price.addTextChangedListener(this)
        et_area.addTextChangedListener(this)
    }

    /**
     * Runs after every text change and checkbox toggle, so the result always reflects the current
     * inputs.
     */
    private fun recalculate() {
        // The predicate strips spaces and control characters from both ends before the emptiness
        // check.
        val unitPrice = et_unit_price.text.toString().trim { it <= ' ' }
        val area = et_area.text.toString().trim { it <= ' ' }

        if ("" == unitPrice || "" == area) {
            clearResult()
            return
        }

        try {
            val price = unitPrice.toDouble()
            val areaValue = area.toDouble()
            val totalPrice = price * areaValue
            taxResult = calculateTax(totalPrice, areaValue)

            // 更新 Adapter 数据
            talleRiaAdapter.setTaxResult(taxResult)
        } catch (e: Exception) {
            e.printStackTrace()
            clearResult()
        }
    }


    private fun clearResult() {
        taxResult = null
        talleRiaAdapter.setTaxResult(taxResult)
    }


    fun setTalleRiaModel(talleRiaModel: TalleRiaModel) {
        this.taxModel = talleRiaModel

        // The model is also written into the arguments, so the fragment carries it the same way as
        // one built by newInstance.
        val bundle = Bundle().apply {
            putParcelable(TalleRiaModel.TAG, talleRiaModel)
        }
        this.arguments = bundle

        recalculate()
    }

    /**
     * Percentage fees are computed as totalPrice times the model's rate. For example, a total of
     * 1,000,000 with a stampTax of 0.0005 gives 500.0.
     */
    fun calculateTax(totalPrice: Double, area: Double): TaxResult? {
        taxModel?.let { model ->
            val stampTax = totalPrice * model.stampTax
            val deedTaxAmount = model.deedTax
            val isBuyerIndividual = cb_buyer.isChecked
            // An individual buyer pays a deed rate tiered by area: up to 90 uses deedTaxLow, up to
            // 144 uses deedTax, and anything larger uses deedTaxHigh. For example, an area of 100
            // uses deedTax. Any other buyer always pays deedTaxHigh.
            val deedTax: Double = if (isBuyerIndividual) {
                when {
                    area <= 90 -> model.deedTaxLow
                    area <= 144 -> model.deedTax
                    else -> model.deedTaxHigh
                }
            } else {
                model.deedTaxHigh
            }
            val deedAmount = totalPrice * deedTax

            val notaryChargeAmount = totalPrice * model.notaryCost
            val agencyAmount = totalPrice * model.agencyPropertyRights
            val registrationAmount = model.registrationCost
            val maintenanceAmount = model.maintenanceFund

            return TaxResult().apply {
                this.type = 0
                this.totalPrice = totalPrice
                this.stampTax = stampTax
                this.deedTax = deedAmount
                this.notaryCost = notaryChargeAmount
                this.agencyPropertyRights = agencyAmount
            }
        }
        return null
    }



    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    /**
     * Both EditTexts share this watcher, so editing either one triggers a full recalculation.
     */
    override fun afterTextChanged(s: Editable) {
        recalculate()
    }

    override fun applyTheme(color: Int, textColor: Int) {
        super.applyTheme(color, textColor)

        // Views are not bound yet; retry once the layout has been created
        if (!this::tv_result_tips.isInitialized) {
            mainHandler().postDelayed({
                applyTheme(color, textColor)
            }, 100)
            return
        }

        // 渲染 views
        ThemeHelper.setTextColor(
            color,
            et_unit_price,
            et_area,
            cb_buyer,
        )
        // The checkbox box is tinted separately, because the text colour call above changes only
        // its label.
        cb_buyer.buttonTintList = ColorStateList.valueOf(color)

        ThemeHelper.setTextColor(
            textColor,
            tv_result_tips
        )

        ThemeHelper.tintEditTexts(
            color,
            et_unit_price,
            et_unit_price
        )

    }

    companion object {
        /**
         * 使用 arguments 传参
         *
         * @param talleRiaModel 传入的参数
         * @return 返回传参后的对象
         */
        fun newInstance(talleRiaModel: TalleRiaModel): TalleRiaFragment {
            val fragment = TalleRiaFragment()
            val args = Bundle()
            args.putParcelable(TalleRiaModel.TAG, talleRiaModel)
            fragment.arguments = args
            return fragment
        }
    }
}
