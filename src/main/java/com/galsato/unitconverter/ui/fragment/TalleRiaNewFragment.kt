/*
 * Recomputes the tax list whenever the unit price, the area or the buyer checkbox changes, and
 * hands the result, or null, to the adapter. The rate model arrives through fragment arguments,
 * from newInstance or updateModel, and is read back in onCreateView, so it survives recreation.
 * calculate() checks the inputs and forms the price, and computeTax() turns that price into the
 * individual amounts. clearResult() empties the list when input is missing or invalid. The
 * keyboard belongs to the host activity and is attached to a field on tap.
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
import com.galsato.unitconverter.model.TalleRiaModel
import com.galsato.unitconverter.ui.adapter.TalleRiaAdapter
import com.galsato.unitconverter.ui.assistants.TalleRiaActivity
import theme.ThemeColorizer
import tax.TaxResult

/**
 * Computes house transaction taxes from unit price times area, using rates from a TalleRiaModel
 * passed in arguments. Results are shown through TalleRiaAdapter.
 */
class TalleRiaNewFragment : BaseFragment(), TextWatcher {

    lateinit var mRecyclerView: RecyclerView
    lateinit var talleRiaAdapter: TalleRiaAdapter
    lateinit var et_unit_price: EditText
    lateinit var et_area: EditText
    lateinit var cb_buyer: CheckBox
    lateinit var tv_result_tips: TextView
    /**
     * Null until onCreateView reads the arguments; while it is null, computeTax returns null and
     * the list shows no result.
     */
    private var talleRiaModel: TalleRiaModel? = null
    /**
     * Last result handed to the adapter; set to null whenever the inputs are blank or fail to
     * parse.
     */
    private var taxResult: TaxResult? = null

    private fun calculate() {
        val unitPriceText = et_unit_price.text.toString().trim()
        val areaText = et_area.text.toString().trim()
        // Both fields are required; a blank in either clears the list rather than computing with a
        // partial price.
        if ("" == unitPriceText || "" == areaText) {
            clearResult()
            return
        }
        try {
            val unitPrice = unitPriceText.toDouble()
            val area = areaText.toDouble()
            // Example: unit price 20000 over area 100 gives 2000000; the area is also passed on
            // because the VAT tier depends on it.
            val price = unitPrice * area
            taxResult = computeTax(price, area)
            talleRiaAdapter.setResult(taxResult)
        } catch (e: Exception) {
            e.printStackTrace()
            clearResult()
        }
    }

    private fun clearResult() {
        taxResult = null
        talleRiaAdapter.setResult(taxResult)
    }

    private fun setListeners() {
        // Toggling the buyer box recalculates, because it changes which VAT rate applies.
        cb_buyer.setOnCheckedChangeListener { _, _ -> calculate() }
        // Assumes the host activity is a TalleRiaActivity; any other host throws
        // ClassCastException.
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
     * Only this hook recalculates; the other two TextWatcher hooks are left empty.
     */
    override fun afterTextChanged(editable: Editable) {
        calculate()
    }

    override fun onThemeColorChanged(primaryColor: Int, secondaryColor: Int) {
        super.onThemeColorChanged(primaryColor, secondaryColor)
        // tv_result_tips is the last view that onCreateView assigns, so once it is set the others
        // are too; until then the call retries every 100 ms.
        if (!this::tv_result_tips.isInitialized) {
            mainHandler().postDelayed({ onThemeColorChanged(primaryColor, secondaryColor) }, 100)
        } else {
            ThemeColorizer.applyTextColor(primaryColor, et_unit_price, et_area, cb_buyer)
            // Text colour alone does not tint the check box, so its button tint is set separately.
            cb_buyer.buttonTintList = ColorStateList.valueOf(primaryColor)
            ThemeColorizer.applyTextColor(secondaryColor, tv_result_tips)
            ThemeColorizer.applyEditTint(primaryColor, et_unit_price, et_unit_price)
        }
    }

    /**
     * Returns null when no model is set. Otherwise it builds a TaxResult holding the price,
     * contract tax, VAT, urban development tax and education surtax, each worked out as the price
     * times the model's rate.
     */
    fun computeTax(price: Double, area: Double): TaxResult? {
        if (talleRiaModel == null) return null
        val contractTax = price * talleRiaModel!!.contractTaxRate()
        talleRiaModel!!.vatRateUpTo144()
        var vat: Double
        // With the buyer box checked, VAT follows area tiers: up to 90 inclusive, over 90 up to
        // 144 inclusive, then over 144. Unchecked always uses the over-144 rate. For example, area
        // 100 when checked takes the up-to-144 rate, and area 90 takes the up-to-90 rate.
        vat = if (cb_buyer.isChecked) {
            if (area <= 90) {
                price * talleRiaModel!!.vatRateUpTo90()
            } else {
                if (area <= 144) price * talleRiaModel!!.vatRateUpTo144() else price * talleRiaModel!!.vatRateAbove144()
            }
        } else {
            price * talleRiaModel!!.vatRateAbove144()
        }
        val urbanDevelopmentTax = price * talleRiaModel!!.urbanDevelopmentTaxRate()
        val educationSurtax = price * talleRiaModel!!.educationSurtaxRate()
        talleRiaModel!!.stampDutyRate()
        talleRiaModel!!.trafficFee()
        val taxResult = TaxResult()
        taxResult.setType(0)
        taxResult.setPrice(price)
        taxResult.setContractTax(contractTax)
        taxResult.setVat(vat)
        taxResult.setUrbanDevelopmentTax(urbanDevelopmentTax)
        taxResult.setEducationSurtax(educationSurtax)
        return taxResult
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_house_tax_new, container, false)
        mRecyclerView = view.findViewById(R.id.recycler_view)
        et_unit_price = view.findViewById(R.id.et_unit_price)
        et_area = view.findViewById(R.id.et_area)
        cb_buyer = view.findViewById(R.id.checkbox_buyer)
        tv_result_tips = view.findViewById(R.id.tv_result_tips)
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mRecyclerView.layoutManager = layoutManager
        // A divider thickness of 0.5 dp is converted to pixels and truncated, for example 1 px at
        // density 3.0, where 0.5 dp is 1.5 px.
        val readPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, .5f, resources.displayMetrics).toInt()
        mRecyclerView.addItemDecoration(RecyclerViewDivider(requireActivity(),
            1, readPadding, ContextCompat.getColor(requireActivity(), R.color.divider_color)))
        talleRiaAdapter =
            TalleRiaAdapter(mRecyclerView, 0, null)
        mRecyclerView.adapter = talleRiaAdapter
        // Read before the listeners are registered, so no input change can trigger a calculation
        // before the model is loaded.
        talleRiaModel = requireArguments().getParcelable(TalleRiaModel.CREATOR.bundleKey())
        setListeners()
        return view
    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
    }

    /**
     * Swaps in new rates and writes them into the arguments, so a recreated fragment reads the
     * same model in onCreateView, then recalculates at once. calculate reads the lateinit views,
     * so this must only be called after onCreateView.
     */
    fun updateModel(talleRiaModel: TalleRiaModel) {
        this.talleRiaModel = talleRiaModel
        val bundle = Bundle()
        bundle.putParcelable(TalleRiaModel.CREATOR.bundleKey(), talleRiaModel)
        arguments = bundle
        calculate()
    }

    companion object {
        /**
         * Stores the model in the arguments under the model's bundle key, the same key that
         * onCreateView and updateModel use.
         */
        fun newInstance(talleRiaModel: TalleRiaModel): TalleRiaNewFragment {
            val fragment = TalleRiaNewFragment()
            val arguments = Bundle()
            arguments.putParcelable(TalleRiaModel.CREATOR.bundleKey(), talleRiaModel)
            fragment.arguments = arguments
            return fragment
        }
    }
}
