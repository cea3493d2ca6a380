/*
 * Mortgage calculator screen: the user enters a business loan amount, a provident-fund amount or
 * both, picks a term of 1 to 30 years, and gets repayment results for two repayment methods in a
 * list. Every edit, tab switch or term pick runs calculateInstallment, which reads the selected
 * tab and the typed amounts in units of ten thousand. It asks InstallmentCalculator for the method
 * 0 and method 1 results and hands both models to the adapter, or clears them when any input is
 * invalid. Interest rates come from AppPreferences at start. They are replaced by what the
 * parameter screen returns under request code 1002.
 */
package com.galsato.unitconverter.ui.assistants

import app.adapter.InstallmentAdapter as InstallmentRecyclerAdapter
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat
import app.config.AppPreferences
import com.google.android.material.tabs.TabLayout
import com.galsato.sdk.numberkeyboard.KeyboardUtil
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.InstallmentModel
import com.galsato.unitconverter.model.InterestRateModel
import com.galsato.unitconverter.ui.base.BaseAdActivity
import decoration.DividerItemDecoration
import navigation.ActivityNavigator
import options.PickerOption
import picker.UnitRegistry
import theme.ThemeHelper
import util.InstallmentCalculator

/**
 * 房贷计算器界面
 */
class InstallmentActivity : BaseAdActivity(), TextWatcher, TabLayout.OnTabSelectedListener,
    InstallmentRecyclerAdapter.InstallmentListener {

    /**
     * Must be created in onCreate before setupViews, because the amount fields' click listeners
     * and onTabSelected call it.
     */
    lateinit var keyboardUtil: KeyboardUtil
    lateinit var tab_layout: TabLayout
    lateinit var ln_top: LinearLayout
    lateinit var rl_business: RelativeLayout
    lateinit var rl_annuity: RelativeLayout
    lateinit var rl_loan_period: RelativeLayout
    lateinit var et_business: EditText
    lateinit var et_annuity: EditText
    lateinit var et_loan_period: EditText
    /**
     * Assigned only in setupPicker, which runs at the end of setupViews; the loan period click
     * listener uses it.
     */
    lateinit var mPicker: UnitRegistry
    /**
     * Index into yearList, where entry i holds the text of i + 1 years. For example, index 29
     * means "30". setupViews sets it to the last entry, and only the picker callback changes it
     * after that.
     */
    private var selectedYearIndex: Int = 0
    lateinit var yearList: ArrayList<String>
    lateinit var mRecyclerView: RecyclerView
    lateinit var mLayoutManager: LinearLayoutManager
    lateinit var mInstallmentRecyclerAdapter: InstallmentRecyclerAdapter
    
    /**
     * Result for repayment method 0. It is the only model passed to the detail screen. Both models
     * are null while the inputs cannot be calculated.
     */
    private var primaryModel: InstallmentModel? = null
    private var secondaryModel: InstallmentModel? = null

    /**
     * Starts as a default model. onCreate may replace it with the saved JSON, and a result from
     * the parameter screen may replace it again. Every calculation branch reads rates from it.
     */
    private var interestRateModel: InterestRateModel? = InterestRateModel()

    override fun getLayoutId(): Int {
        return R.layout.activity_installment
    }

    /**
     * Order matters here: the text watchers are attached before yearList exists, but no text is
     * set until yearList and the adapter are ready. That is because the first setText already
     * triggers a calculation.
     */
    private fun setupViews(){
        toolbar.inflateMenu(R.menu.right_toolbar_menu)
        toolbar.menu.findItem(R.id.action_right).setTitle(R.string.parameter)
        toolbar.menu.findItem(R.id.action_right).icon = null
        // Returns true for every item, so menu clicks are always treated as handled.
        toolbar.setOnMenuItemClickListener { item ->
            if(item.itemId == R.id.action_right){
                // 进入利率参数界面
                val intent = Intent(this, InstallmentParamActivity::class.java)

                val bundle = Bundle()
                bundle.putParcelable(InterestRateModel.tag, interestRateModel)
                intent.putExtras(bundle)

                // The request code 1002 must match the check in onActivityResult, or the edited
                // rates are ignored.
                ActivityNavigator.startActivityForResult(this, intent, 1002)
            }
            return@setOnMenuItemClickListener true
        }
        tvTitle.setText(R.string.mortgage)
        tab_layout = findViewById(R.id.tab_layout)
        tab_layout.addOnTabSelectedListener(this)
        ln_top = findViewById(R.id.ln_top)
        // The top area is sized to three input rows: business amount, provident-fund amount and
        // loan period.
        val height = resources.getDimensionPixelSize(R.dimen.layout_input_height) * 3
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            height
        )
        ln_top.layoutParams = params

        rl_business = findViewById(R.id.rl_business)
        rl_annuity = findViewById(R.id.rl_annuity)
        rl_loan_period = findViewById(R.id.rl_loan_period)
        // Matches tab 0, which shows only the business loan row.
        rl_annuity.visibility = View.GONE

        et_business = findViewById(R.id.et_business)
        et_annuity = findViewById(R.id.et_annuity)
        et_loan_period = findViewById(R.id.et_loan_period)

        et_business.addTextChangedListener(this)
        et_annuity.addTextChangedListener(this)
        et_loan_period.addTextChangedListener(this)

        // The fields are not touch-focusable. This keeps the system keyboard away; the click
        // listeners below open KeyboardUtil or the picker instead.
        et_business.isFocusableInTouchMode = false
        et_annuity.isFocusableInTouchMode = false
        et_loan_period.isFocusableInTouchMode = false

        mRecyclerView = findViewById(R.id.recycler_view)
        mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView.layoutManager = mLayoutManager
        // Item 间隔线
        val thickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt()
        mRecyclerView.addItemDecoration(
            DividerItemDecoration(
                this
                , 1
                , thickness, ContextCompat.getColor(this, R.color.divider_color)
            )
        )

        // No models yet, so the list starts with no results until a calculation succeeds.
        mInstallmentRecyclerAdapter = InstallmentRecyclerAdapter(mRecyclerView, null, null)
        mInstallmentRecyclerAdapter.setOnItemListener(this)
        mRecyclerView.adapter = mInstallmentRecyclerAdapter

        et_business.setOnClickListener {
            keyboardUtil.attachTo(et_business)
        }
        et_annuity.setOnClickListener {
            keyboardUtil.attachTo(et_annuity)
        }
        et_loan_period.setOnClickListener {
            mPicker.setSelectedValue(yearList[selectedYearIndex])
            mPicker.show()
        }
        // Builds "1" through "30". The picker options and selectedYearIndex both index into this
        // same list.
        yearList = ArrayList()
        for(i in 0 until 30){
            yearList.add((i + 1).toString())
        }
        // For 30 entries this is index 29, so the default term is 30 years. The setText below
        // fires afterTextChanged and runs the first calculation.
        selectedYearIndex = yearList.size - 1
        et_loan_period.setText(yearList[selectedYearIndex])

        setupPicker()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 恢复利率表存储的参数
        val json = AppPreferences.getString(InterestRateModel.tag)
        if (!json.isNullOrEmpty()) {
            interestRateModel = InterestRateModel.fromJson(json)
        }

        // Uses a decimal keyboard so amounts such as 52.5 can be typed; voice and touch feedback
        // follow the app preferences.
        keyboardUtil = KeyboardUtil(this, KeyboardUtil.KeyType.DECIMAL)
        keyboardUtil.setVoiceType(AppPreferences.currentVoiceEffect.identifier)
        keyboardUtil.setTouchFeedback(AppPreferences.isImpactFeedback)
        setupViews()
    }

    /**
     * Prefers the parcel in the returned bundle. With no bundle it falls back to the saved JSON.
     * If neither yields a model, it returns early and keeps the current rates and results.
     */
    private fun restoreInterestRate(bundle: Bundle?){
        val model = if (bundle != null) {
            bundle.getParcelable<InterestRateModel>(InterestRateModel.tag)
        } else {
            val json = AppPreferences.getString(InterestRateModel.tag)
            if (!json.isNullOrEmpty()) InterestRateModel.fromJson(json) else null
        } ?: return
        interestRateModel = model
        calculateInstallment()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled results or results without data leave the rates and results untouched.
        if(requestCode == 1002 && resultCode == Activity.RESULT_OK && data != null){
            restoreInterestRate(data.extras)
        }
    }

    override fun onItemClick(view: View, position: Int) {
    }

    /**
     * Runs for all three fields, including the programmatic setText from the picker callback and
     * from setupViews.
     */
    override fun afterTextChanged(s: Editable) {
        calculateInstallment()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    /**
     * Does nothing until a valid calculation has stored a method 0 model.
     */
    override fun onDetailClick(view: View) {
        if(primaryModel == null){
            return
        }
        val intent = Intent(this, RepaymentDetailActivity::class.java)

        val bundle = Bundle()
        bundle.putParcelable(InstallmentModel.tag, primaryModel)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    /**
     * Tab 0 is a business loan, tab 1 is a provident-fund loan and tab 2 is a combined loan. Only
     * the rows for the amounts that tab uses are shown.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        keyboardUtil.hideKeyboard()
        when(tab.position){
            0 -> {
                rl_business.visibility = View.VISIBLE
                rl_annuity.visibility = View.GONE
            }
            1 ->{
                rl_business.visibility = View.GONE
                rl_annuity.visibility = View.VISIBLE
            }
            2 ->{
                rl_business.visibility = View.VISIBLE
                rl_annuity.visibility = View.VISIBLE
            }
        }
        // Recalculates because the tab decides which amounts are read and which rate is applied.
        calculateInstallment()
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    /**
     * Tints the tab indicator with the primary color and the three fields' cursors and backgrounds
     * with the accent color.
     */
    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
        ThemeHelper.tintTabIndicator(primaryColor(), tab_layout.tabSelectedIndicator as? LayerDrawable)
        ThemeHelper.tintTextCursors(accentColor(), et_business, et_annuity, et_loan_period)
        ThemeHelper.tintTextBackgrounds(accentColor(), et_business, et_annuity, et_loan_period)
    }

    /**
     * Clears both models and the adapter together, so the list never shows results for inputs that
     * no longer calculate.
     */
    fun resetResult(){
        secondaryModel = null
        primaryModel = null
        mInstallmentRecyclerAdapter.updateModels(null, null)
    }

    /**
     * The options come from yearList in the same order, so the picker's selected position can be
     * used directly as selectedYearIndex.
     */
    fun setupPicker(){
        mPicker = UnitRegistry.Builder(this, 1,
            object : UnitRegistry.OnSelectListener {
                override fun onOptionsSelected(
                    picker: UnitRegistry,
                    selectedPosition: IntArray,
                    selectedOptions: Array<PickerOption>
                ) {
                    // Stores the index first, then sets the field text, so the calculations that
                    // follow read the new term.
                    selectedYearIndex = selectedPosition[0]
                    et_loan_period.setText(yearList[selectedYearIndex])
                    calculateInstallment()
                }
            })
            .build()

        mPicker.setOptions(yearList.map {
            return@map OptionsInfo(it)
        })
    }

    /**
     * Any failure at any step (bad term, empty text, zero amount or a null calculator result) ends
     * in resetResult instead of leaving stale results on screen.
     */
    private fun calculateInstallment(){
        // Parses the selected year text, for example "30" to 30, and passes it on as totalPeriod.
        val totalPeriod = try {
            yearList[selectedYearIndex].toInt()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            resetResult()
            return
        }
        // 商业贷款金额
        var strBusiness = et_business.text.toString().trim()
        // 公积金
        var strAnnuity = et_annuity.text.toString().trim()
        val currentIndex = tab_layout.selectedTabPosition
        var business = 0.0
        var annuity = 0.0
        when(currentIndex){
            0 -> { // 商业贷款
                // 商业贷款金额
                strBusiness = et_business.text.toString().trim()
                try {
                    business = strBusiness.toDouble()
                    if (business == 0.0) {
                        // 输入参数有误，终止计算
                        resetResult()
                        return
                    }
                } catch (e: java.lang.Exception) {
                    // 输入参数有误
                    e.printStackTrace()
                    // 输入参数有误，终止计算
                    resetResult()
                    return
                }
            }
            1 -> {  // 公积金
                strAnnuity = et_annuity.text.toString().trim()
                try {
                    annuity = strAnnuity.toDouble()
                    if (annuity == 0.0) {
                        // 输入参数有误，终止计算
                        resetResult()
                        return
                    }
                } catch (e: java.lang.Exception) {
                    // 输入参数有误
                    e.printStackTrace()
                    // 输入参数有误，终止计算
                    resetResult()
                    return
                }
            }
            // Uses the strings read above and requires both amounts to be nonzero. For example,
            // business "50" with provident fund "0" resets the result.
            2 -> { // 组合贷款
                try {
                    business = strBusiness.toDouble()
                    annuity = strAnnuity.toDouble()
                    if (business == 0.0 || annuity == 0.0) {
                        // 输入参数有误，终止计算
                        resetResult()
                        return
                    }
                } catch (e: java.lang.Exception) {
                    // 输入参数有误
                    e.printStackTrace()
                    // 输入参数有误，终止计算
                    resetResult()
                    return
                }
            }
        }
        // 输入金额以万元为单位
        business *= 10000
        annuity *= 10000
        // 最后一个参数 0、1 为两种还款方式
        when(currentIndex){
            0 -> {
                primaryModel = InstallmentCalculator.calculate(
                    business,
                    interestRateModel!!.getEffectiveBusinessRate(),
                    totalPeriod,
                    0
                )
                secondaryModel = InstallmentCalculator.calculate(
                    business,
                    interestRateModel!!.getEffectiveBusinessRate(),
                    totalPeriod,
                    1
                )
            }
            1 -> {
                primaryModel = InstallmentCalculator.calculate(
                    annuity,
                    interestRateModel!!.providentFundRate,
                    totalPeriod,
                    0
                )
                secondaryModel = InstallmentCalculator.calculate(
                    annuity,
                    interestRateModel!!.providentFundRate,
                    totalPeriod,
                    1
                )
            }
            2 -> {
                val businessModel = InstallmentCalculator.calculate(
                    business,
                    interestRateModel!!.getEffectiveBusinessRate(),
                    totalPeriod,
                    0
                )
                val annuityModel = InstallmentCalculator.calculate(
                    annuity,
                    interestRateModel!!.providentFundRate,
                    totalPeriod,
                    0
                )
                val businessModel2 = InstallmentCalculator.calculate(
                    business,
                    interestRateModel!!.getEffectiveBusinessRate(),
                    totalPeriod,
                    1
                )
                val annuityModel2 = InstallmentCalculator.calculate(
                    annuity,
                    interestRateModel!!.providentFundRate,
                    totalPeriod,
                    1
                )
                // For a combined loan, the business and provident-fund schedules for the same
                // method are added with the model's plus operator. The total is cleared when the
                // business part came back null.
                secondaryModel = if (businessModel2 != null) businessModel2 + annuityModel2 else null
                primaryModel = if (businessModel != null) businessModel + annuityModel else null
            }
        }

        // Covers a null result from InstallmentCalculator as well as the null combined totals
        // above.
        if (secondaryModel == null || primaryModel == null) {
            resetResult()
            return
        }
        // The adapter takes the method 1 model first and the method 0 model second.
        mInstallmentRecyclerAdapter.updateModels(secondaryModel!!, primaryModel!!)
    }

    companion object{
        const val TAG = "InstallmentActivity"
    }

    /**
     * Picker option for one loan term: the label and the value are both the year text, and there
     * is no extra data.
     */
    data class OptionsInfo(val name: String): PickerOption{
        override fun getExtra(): Nothing? {
            return null
        }

        override fun getLabel(): String {
            return name
        }

        override fun getValue(): String {
            return name
        }
    }
}
