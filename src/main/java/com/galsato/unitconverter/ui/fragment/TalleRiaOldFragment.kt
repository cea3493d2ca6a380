/*
 * Computes a breakdown of taxes and fees for a property sale and hands the result to a
 * TalleRiaAdapter list. The inputs are a unit price, an area, buyer and seller check boxes, and
 * two menu choices. Rates come from a TalleRiaModel, read from the arguments in onCreateView or
 * pushed later through setTalleRiaModel. Text edits, box toggles, menu picks and a new model all
 * lead into calculate. calculate either clears the list or builds a HouseTaxResult through
 * computeResult. The two menu indices are kept as fields so each recalculation uses the latest
 * selections.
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
import com.kongzue.dialogx.dialogs.PopMenu
import com.galsato.unitconverter.R
import com.galsato.unitconverter.divider.RecyclerViewDivider
import com.galsato.unitconverter.model.TalleRiaModel
import com.galsato.unitconverter.ui.adapter.TalleRiaAdapter
import com.galsato.unitconverter.ui.assistants.TalleRiaActivity
import tax.HouseTaxResult
import theme.ThemeColorizer

class TalleRiaOldFragment : BaseFragment(), TextWatcher {
    lateinit var mRecyclerView: RecyclerView
    lateinit var talleRiaAdapter: TalleRiaAdapter
    lateinit var et_unit_price: EditText
    lateinit var et_area: EditText
    lateinit var cb_buyer: CheckBox
    lateinit var cb_seller: CheckBox
    lateinit var tv_house_nature: TextView
    lateinit var tv_house_feature: TextView
    lateinit var tv_result_tips: TextView

    /**
     * 房屋性质
     */
    lateinit var natureData: Array<String>
    /**
     * 房屋特性
     */
    lateinit var featureData: Array<String>
    /**
     * 当前房屋性质索引
     */
    private var houseNatureIndex: Int = 0
    /**
     * 当前房屋特性索引
     */
    private var houseFeatureIndex: Int = 0

    /**
     * Stays null until onCreateView reads the arguments or setTalleRiaModel runs. computeResult
     * asserts it is non-null, and calculate catches the resulting exception and clears the list.
     */
    private var talleRiaModel: TalleRiaModel? = null
    /**
     * Holds the last computed result, or null after blank or unparsable input.
     */
    private var result: HouseTaxResult? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // requireArguments throws if the fragment was created without arguments. newInstance and
        // setTalleRiaModel both store the model under TalleRiaModel.bundleKey, so a recreated
        // fragment restores it here.
        talleRiaModel = requireArguments().getParcelable(TalleRiaModel.bundleKey)
        val view = inflater.inflate(R.layout.fragment_house_tax_old, container, false)
        mRecyclerView = view.findViewById(R.id.recycler_view)
        et_unit_price = view.findViewById(R.id.et_unit_price)
        et_area = view.findViewById(R.id.et_area)
        cb_buyer = view.findViewById(R.id.checkbox_buyer)
        cb_seller = view.findViewById(R.id.checkbox_seller)
        tv_house_nature = view.findViewById(R.id.tv_house_nature)
        tv_house_feature = view.findViewById(R.id.tv_house_feature)
        tv_result_tips = view.findViewById(R.id.tv_result_tips)

        // The order matters because houseNatureIndex indexes this array. computeResult treats
        // index 0 as the first entry and index 2 as the last.
        natureData = arrayOf(
            getString(R.string.years_or_less_2),
            getString(R.string.years_2_5),
            getString(R.string.more_than_5_years)
        )

        // Indices 0, 1 and 2 of this array select the three branches of the when block in
        // computeResult.
        featureData = arrayOf(
            getString(R.string.ordinary),
            getString(R.string.non_ordinary),
            getString(R.string.affordable)
        )

        mRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The divider thickness is 0.5 dp converted to pixels and then truncated, so it is 1 px at
        // density 3 (1.5) but 0 px at density 1 (0.5).
        mRecyclerView.addItemDecoration(RecyclerViewDivider(requireActivity(), LinearLayoutManager.VERTICAL, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, resources.displayMetrics).toInt(), ContextCompat.getColor(requireActivity(), R.color.divider_color)))
        talleRiaAdapter = TalleRiaAdapter(mRecyclerView)
        mRecyclerView.adapter = talleRiaAdapter

        tv_house_nature.setOnClickListener {
            displayHouseNatureMenu(it)
        }

        tv_house_feature.setOnClickListener {
            displayHouseFeatureMenu(it)
        }

        initView()

        return view
    }

    private fun initView() {
        // Toggling either box recalculates, because buyer status selects the VAT rate and seller
        // status can waive surtax and deed tax.
        cb_buyer.setOnCheckedChangeListener { _, _ ->
            calculate()
        }

        cb_seller.setOnCheckedChangeListener { _, _ ->
            calculate()
        }

        // Each field attaches the activity's keyboard on click, so the host must be a
        // TalleRiaActivity or the cast throws.
        et_unit_price.setOnClickListener {
            (activity as TalleRiaActivity).keyboard.attachTo(et_unit_price)
        }

        et_area.setOnClickListener {
            (activity as TalleRiaActivity).keyboard.attachTo(et_area)
        }

        // The fragment itself is the watcher, and only afterTextChanged does any work, so every
        // edit in either field recalculates.
        et_unit_price.addTextChangedListener(this)
        et_area.addTextChangedListener(this)
    }

    /**
     * 选择房屋性质
     */
    private fun displayHouseNatureMenu(it: View?) {
        // The chosen index is stored before calculate runs, so the recalculation sees the new
        // selection.
        PopMenu.B1(it, *natureData).z1(true).y1 { dialog, text, index ->
            houseNatureIndex = index
            tv_house_nature.text = natureData[index]
            dialog.g1()
            calculate()
            false
        }
    }

    /**
     * 选择房屋特性
     */
    private fun displayHouseFeatureMenu(it: View?) {
        // Same flow as the nature menu, but it updates houseFeatureIndex, which picks the branch
        // in computeResult.
        PopMenu.B1(it, *featureData).z1(true).y1 { dialog, text, index ->
            houseFeatureIndex = index
            tv_house_feature.text = featureData[index]
            dialog.g1()
            calculate()
            false
        }
    }

    override fun afterTextChanged(editable: Editable) {
        calculate()
    }

    /**
     * Both fields must hold non-blank text, otherwise the list is cleared. For example, price
     * 10000 and area 100 give a total of 1,000,000, which computeResult splits into the individual
     * amounts.
     */
    private fun calculate() {
        var salePriceText = et_unit_price.text.toString()
        // Strips leading and trailing characters at or below the space code, such as spaces, tabs
        // and newlines, before the blank check.
        salePriceText = salePriceText.trim { it <= ' ' }

        var areaText = et_area.text.toString()
        areaText = areaText.trim { it <= ' ' }

        if ("" == salePriceText || "" == areaText) {
            clearResult()
            return
        }

        try {
            val price = salePriceText.toDouble()
            val area = areaText.toDouble()
            val totalPrice = price * area
            result = computeResult(totalPrice, area)
            talleRiaAdapter.setResult(result!!)
        } catch (e: Exception) {
            e.printStackTrace()
            clearResult()
        }
    }

    /**
     * 计算结果
     * @param totalPrice 总价
     * @param area 面积
     */
    private fun computeResult(totalPrice: Double, area: Double): HouseTaxResult {
        // Takes a non-null snapshot of the model for the rest of the method.
        val talleRiaModel = talleRiaModel!!
        val nationalTax = talleRiaModel.nationalTaxRate * totalPrice
        val localTax = talleRiaModel.mediumAreaRate * totalPrice
        // With the buyer box checked, the rate follows the area band: up to 90, above 90 up to
        // 144, or above 144. For example, area 100 selects mediumAreaRate. With the box unchecked,
        // largeAreaRate is always used.
        val vat = if (cb_buyer.isChecked) {
            if (area <= 90) {
                talleRiaModel.smallAreaRate * totalPrice
            } else if (area <= 144) {
                talleRiaModel.mediumAreaRate * totalPrice
            } else {
                talleRiaModel.largeAreaRate * totalPrice
            }
        } else {
            talleRiaModel.largeAreaRate * totalPrice
        }
        var surtax = talleRiaModel.surtaxRate * totalPrice
        var stampDuty = 0.0
        var deedTax = 0.0
        // 根据房屋性质、房屋特性计算具体值
        when (houseFeatureIndex) {
            0 -> { // 普通住宅
                // Surtax is waived only when the seller box is checked and the last nature option
                // is selected.
                if (cb_seller.isChecked && houseNatureIndex == 2) {
                    surtax = 0.0
                }

                if (houseNatureIndex == 0) {
                    // Stamp duty applies the rate to the total divided by 1.005, so a total of
                    // 1,005,000 becomes 1,000,000 before the rate is applied. For this feature, it
                    // is charged only at nature index 0.
                    stampDuty = totalPrice / 1.005 * talleRiaModel.stampDutyRate
                }
            }
            1 -> { // 非普通住宅
                if (cb_seller.isChecked && houseNatureIndex == 2) {
                    surtax = 0.0
                }
                // Deed tax is charged only in this branch. The affordable branch sets it to zero
                // when the seller box is checked.
                deedTax = talleRiaModel.deedTaxRate * totalPrice
            }
            2 -> { // 经济适用房
                // For this option, stamp duty is charged whatever the nature index is.
                stampDuty = totalPrice / 1.005 * talleRiaModel.stampDutyRate
                if (cb_seller.isChecked) {
                    surtax = 0.0
                    deedTax = 0.0
                }
            }
        }

        // These two amounts apply to every selection and do not depend on the check boxes or
        // menus.
        val stampDutyForBuyer = totalPrice * talleRiaModel.buyerStampDutyRate

        val talleRiaRate = talleRiaModel.talleRiaRate * totalPrice

        return HouseTaxResult().apply {
            this.type = 1
            this.totalPrice = totalPrice
            this.nationalTax = nationalTax
            this.vat = vat
            this.surtax = surtax
            this.stampDuty = stampDuty
            this.deedTax = deedTax
            this.talleRia = talleRiaRate
            this.buyerStampDuty = stampDutyForBuyer
        }
    }

    /**
     * Passing null to the adapter is how calculate signals that no result is available.
     */
    private fun clearResult() {
        result = null
        talleRiaAdapter.setResult(result)
    }

    override fun applyTheme(color: Int, tipColor: Int) {
        super.applyTheme(color, tipColor)
        // 视图尚未创建时稍后重试
        if (!::tv_result_tips.isInitialized) {
            handler.postDelayed({ applyTheme(color, tipColor) }, 100)
            return
        }
        ThemeColorizer.setTextColor(color, et_unit_price, et_area, cb_buyer, cb_seller)
        // The check boxes get the theme color on both their text and their button tint.
        cb_buyer.buttonTintList = ColorStateList.valueOf(color)
        cb_seller.buttonTintList = ColorStateList.valueOf(color)
        ThemeColorizer.setTextColor(tipColor, tv_result_tips)
        ThemeColorizer.setEditTextTint(color, et_unit_price, et_unit_price)
    }

    /**
     * 设置房屋税费计算参数
     * @param talleRiaModel 房屋税费计算参数
     */
    fun setTalleRiaModel(talleRiaModel: TalleRiaModel) {
        // The model is kept in the field for immediate use and also in a fresh arguments bundle,
        // so onCreateView picks it up if the view is rebuilt. The new bundle replaces any earlier
        // arguments.
        this.talleRiaModel = talleRiaModel
        val bundle = Bundle()
        bundle.putParcelable(TalleRiaModel.bundleKey, talleRiaModel)
        arguments = bundle
        // Recalculates at once so the shown amounts use the new rates. This reads the input
        // fields, so the view must already exist.
        calculate()
    }

    /**
     * Required by TextWatcher; recalculation happens only in afterTextChanged.
     */
    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
    }

    companion object {
        /**
         * 根据房屋税费计算参数创建新的Fragment
         * @param talleRiaModel 房屋税费计算参数
         */
        fun newInstance(talleRiaModel: TalleRiaModel): TalleRiaOldFragment {
            // Uses the same bundle key as setTalleRiaModel, which onCreateView reads back.
            val talleRiaFragment = TalleRiaOldFragment()
            val bundle = Bundle()
            bundle.putParcelable(TalleRiaModel.bundleKey, talleRiaModel)
            talleRiaFragment.arguments = bundle
            return talleRiaFragment
        }
    }
}
