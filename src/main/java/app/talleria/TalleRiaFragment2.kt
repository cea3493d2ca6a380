/*
 * Computes a cost breakdown for a property sale from a unit price and an area the user enters, and
 * shows it in a list through a TalleRiaAdapter. The rates come from a TalleRiaModel in the
 * arguments bundle, which is read when the view is created or replaced later by bindModel. Typing
 * in either field, toggling the buyer or seller box, or choosing an option in either picker dialog
 * calls recaculate. That method parses both fields, calls computeResult and passes the TaxResult
 * to the adapter, or clears it when input is missing or invalid. The two picker positions are
 * shared state that computeResult reads to decide which costs apply.
 */
package app.talleria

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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.TalleRiaAdapter
import app.tax.result.TaxResult
import androidx.core.content.ContextCompat
import decoration.DividerItemDecoration
import picker.OptionPickerDialog
import theme.ThemeHelper
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.TalleRiaModel
import com.galsato.unitconverter.ui.assistants.TalleRiaActivity
import android.content.res.ColorStateList

/**
 * The fragment is its own TextWatcher, so both EditTexts share one listener, and only
 * afterTextChanged does any work.
 */
class TalleRiaFragment2 : BaseFragment(), TextWatcher {
    lateinit var mRecyclerView: RecyclerView
    lateinit var talleRiaAdapter: TalleRiaAdapter
    lateinit var et_unit_price: EditText
    lateinit var et_area: EditText
    lateinit var cb_buyer: CheckBox
    lateinit var cb_seller: CheckBox
    lateinit var tv_house_nature: TextView
    lateinit var tv_house_feature: TextView
    lateinit var tv_result_tips: TextView
    lateinit var natureData: Array<String>
    lateinit var featureData: Array<String>
    /**
     * Index into natureData; it stays 0, the first entry, until the user picks another.
     */
    private var houseNaturePosition: Int = 0
    /**
     * Index into featureData; it stays 0 until the user picks another.
     */
    private var houseFeaturePosition: Int = 0

    private var mTalleRiaModel: TalleRiaModel? = null
    /**
     * Last computed result, or null when the inputs are incomplete or invalid.
     */
    private var mResult: TaxResult? = null

    companion object {
        /**
         * Stores the model under TalleRiaModel.TAG in the arguments, where onCreateView reads it
         * back.
         */
        fun newInstance(talleRiaModel: TalleRiaModel): TalleRiaFragment2 {
            val fragment = TalleRiaFragment2()
            val bundle = Bundle()
            bundle.putParcelable(TalleRiaModel.TAG, talleRiaModel)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Sends null so the adapter stops showing an earlier breakdown; talleRiaAdapter must already
     * be set by onCreateView.
     */
    private fun clearResult() {
        mResult = null
        talleRiaAdapter.setTaxResult(mResult)
    }

    /**
     * Wires the checkboxes and both EditTexts; the picker listeners are set separately in
     * onCreateView.
     */
    private fun bindListeners() {
        cb_buyer.setOnCheckedChangeListener { _, _ -> recaculate() }
        cb_seller.setOnCheckedChangeListener { _, _ -> recaculate() }
        // A tap attaches the activity's keyboard to this field. This assumes the host is a
        // TalleRiaActivity, and the cast fails otherwise.
        et_unit_price.setOnClickListener {
            (activity as TalleRiaActivity).keyboardUtil.attachTo(et_unit_price)
        }
        et_area.setOnClickListener {
            (activity as TalleRiaActivity).keyboardUtil.attachTo(et_area)
        }
        // Both fields report to this fragment's TextWatcher methods, so an edit in either one
        // recomputes everything.
        et_unit_price.addTextChangedListener(this@TalleRiaFragment2)
        et_area.addTextChangedListener(this@TalleRiaFragment2)
    }

    private fun recaculate() {
        // The trim removes every character at or below the space character, so input made only of
        // blanks or control characters counts as empty.
        val priceTxt = et_unit_price.text.toString().trim { it <= ' ' }
        val areaTxt = et_area.text.toString().trim { it <= ' ' }
        // Both fields must be non-empty; with only one value the result is cleared rather than
        // computed.
        if ("" != priceTxt && "" != areaTxt) {
            try {
                val price = priceTxt.toDouble()
                val area = areaTxt.toDouble()
                // Total is price per unit times area, e.g. 20000.0 × 85.0 = 1,700,000.0; every
                // cost below is a model rate applied to this total.
                val total = price * area
                mResult = computeResult(total, area)
                talleRiaAdapter.setTaxResult(mResult!!)
            } catch (e: Exception) {
                e.printStackTrace()
                clearResult()
            }
        } else {
            clearResult()
        }
    }

    /**
     * Each cost is a rate from the model times total. Throws if mTalleRiaModel is null, which the
     * caller's catch turns into a cleared result.
     */
    private fun computeResult(total: Double, area: Double): TaxResult {
        val talleRiaModel = mTalleRiaModel!!
        val stampTax = talleRiaModel.stampTax
        val deedTax = talleRiaModel.deedTax
        val stampTaxCost = stampTax * total
        // With the buyer box checked, area picks the rate: up to 90.0 uses deedTaxLow, above 90.0
        // through 144.0 uses deedTax, and above that deedTaxHigh, so 120.0 takes deedTax.
        // Unchecked, deedTaxHigh is used whatever the area.
        var deedTaxCost: Double = if (cb_buyer.isChecked) {
            if (area <= 90.0) {
                talleRiaModel.deedTaxLow * total
            } else if (area <= 144.0) {
                talleRiaModel.deedTax * total
            } else {
                talleRiaModel.deedTaxHigh * total
            }
        } else {
            talleRiaModel.deedTaxHigh * total
        }
        // Starts at the model's incomeTax rate; a branch below may set it to zero.
        var incomeTaxCosdt = talleRiaModel.incomeTax * total
        var increaseTaxCost = 0.0
        var integrateLandCost: Double
        // Positions 0, 1 and 2 match the ordinary, non_ordinary and affordable entries of
        // featureData in that order; the else branch only runs for a position outside that array.
        when (houseFeaturePosition) {
            1 -> {
                integrateLandCost = talleRiaModel.integratedLand * total
                // Income tax is dropped only when the seller box is checked and
                // houseNaturePosition is 2, the more_than_5_years entry.
                if (cb_seller.isChecked && houseNaturePosition == 2) {
                    incomeTaxCosdt = 0.0
                }
            }
            2 -> {
                integrateLandCost = 0.0
                // The total is divided by 1.005 before the increaseTax rate is applied; e.g.
                // 1,005,000.0 gives a base of 1,000,000.0.
                increaseTaxCost = total / 1.005 * talleRiaModel.increaseTax
                // Here the seller box alone sets income tax to zero, whatever houseNaturePosition
                // holds.
                if (cb_seller.isChecked) {
                    incomeTaxCosdt = 0.0
                }
            }
            0 -> {
                integrateLandCost = 0.0
                if (cb_seller.isChecked && houseNaturePosition == 2) {
                    incomeTaxCosdt = 0.0
                }
                // increaseTax applies only at houseNaturePosition 0, the years_or_less_2 entry;
                // positions 1 and 2 leave it at 0.0.
                if (houseNaturePosition == 0) {
                    increaseTaxCost = total / 1.005 * talleRiaModel.increaseTax
                }
            }
            else -> {
                integrateLandCost = 0.0
            }
        }

        // Agency and notary costs apply in every case, whatever the checkboxes and pickers hold.
        val agentAgencyFeeCost = total * talleRiaModel.agentAgencyFee
        val notaryCostCost = total * talleRiaModel.notaryCost
        return TaxResult().apply {
            type = 1
            this.totalPrice = total
            this.stampTax = stampTaxCost
            this.deedTax = deedTaxCost
            this.incomeTax = incomeTaxCosdt
            this.increaseTax = increaseTaxCost
            this.integratedLand = integrateLandCost
            this.notaryCost = notaryCostCost
            this.agentAgencyFee = agentAgencyFeeCost
        }
    }

    /**
     * Replaces the model and its arguments entry, so a recreated view reads the new rates, then
     * recomputes at once. recaculate reads lateinit views outside its try, so this must only be
     * called after onCreateView.
     */
    fun bindModel(talleRiaModel: TalleRiaModel) {
        mTalleRiaModel = talleRiaModel
        val bundle = Bundle()
        bundle.putParcelable(TalleRiaModel.TAG, talleRiaModel)
        arguments = bundle
        recaculate()
    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
    }

    /**
     * Runs after each edit in either EditText; the two callbacks above are required by TextWatcher
     * and are left empty.
     */
    override fun afterTextChanged(editable: Editable) {
        recaculate()
    }

    override fun applyTheme(colorPrimary: Int, tintColor: Int) {
        super.applyTheme(colorPrimary, tintColor)
        // tv_result_tips shows whether onCreateView has assigned the views; the retry posts the
        // same colors again every 100 ms until it has.
        if (!::tv_result_tips.isInitialized) {
            // Views are not created yet; try again shortly.
            handler().postDelayed({ applyTheme(colorPrimary, tintColor) }, 100L)
            return
        }
        ThemeHelper.applyTint(colorPrimary, et_unit_price, et_area, cb_buyer, cb_seller)
        // Both checkboxes also get their button tint set directly to the primary color, on top of
        // ThemeHelper's tint.
        cb_buyer.buttonTintList = ColorStateList.valueOf(colorPrimary)
        cb_seller.buttonTintList = ColorStateList.valueOf(colorPrimary)
        ThemeHelper.applyTint(tintColor, tv_result_tips)
        ThemeHelper.applyHighlight(colorPrimary, et_unit_price, et_unit_price)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // requireArguments throws if no arguments were set. A missing key leaves the model null,
        // so computeResult fails and the result stays cleared.
        mTalleRiaModel = requireArguments().getParcelable(TalleRiaModel.TAG)
        val contentView = inflater.inflate(R.layout.fragment_house_tax_old, container, false)
        mRecyclerView = contentView.findViewById(R.id.recycler_view)
        et_unit_price = contentView.findViewById(R.id.et_unit_price)
        et_area = contentView.findViewById(R.id.et_area)
        cb_buyer = contentView.findViewById(R.id.checkbox_buyer)
        cb_seller = contentView.findViewById(R.id.checkbox_seller)
        tv_house_nature = contentView.findViewById(R.id.tv_house_nature)
        tv_house_feature = contentView.findViewById(R.id.tv_house_feature)
        tv_result_tips = contentView.findViewById(R.id.tv_result_tips)
        // Order matters: computeResult checks houseNaturePosition against indices 0 and 2 of this
        // array.
        natureData = arrayOf(
            getString(R.string.years_or_less_2),
            getString(R.string.years_2_5),
            getString(R.string.more_than_5_years)
        )
        // Order matters: the when in computeResult branches on indices 0, 1 and 2 of this array.
        featureData = arrayOf(
            getString(R.string.ordinary),
            getString(R.string.non_ordinary),
            getString(R.string.affordable)
        )
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.layoutManager = layoutManager
        // Converts 0.5 dp to pixels for the divider thickness; toInt truncates, so at a density of
        // 3.0 the 1.5 pixels become 1.
        val dividerWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            0.5f,
            resources.displayMetrics
        ).toInt()
        val itemDecoration = DividerItemDecoration(
            requireActivity(),
            1,
            dividerWidth,
            ContextCompat.getColor(requireActivity(), R.color.divider_color)
        )
        mRecyclerView.addItemDecoration(itemDecoration)
        talleRiaAdapter = TalleRiaAdapter(mRecyclerView, 1, null)
        mRecyclerView.adapter = talleRiaAdapter
        // The position is stored before recaculate runs because computeResult reads it; the
        // listener also shows the chosen label and closes the dialog.
        tv_house_nature.setOnClickListener { view ->
            OptionPickerDialog.show(view, natureData)
                .setCancelable(true)
                .setOnOptionSelectedListener { dialog, itemView, position ->
                    houseNaturePosition = position
                    tv_house_nature.text = natureData[position]
                    dialog.dismiss()
                    recaculate()
                    false
                }
        }

        tv_house_feature.setOnClickListener { view ->
            OptionPickerDialog.show(view, featureData)
                .setCancelable(true)
                .setOnOptionSelectedListener { dialog, itemView, position ->
                    houseFeaturePosition = position
                    tv_house_feature.text = featureData[position]
                    dialog.dismiss()
                    recaculate()
                    false
                }
        }
        // Listeners are attached last, once the adapter and every view exist, since each listener
        // leads to recaculate.
        bindListeners()
        return contentView
    }
}
