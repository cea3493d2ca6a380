/*
 * A loan repayment calculator screen. Three tab buttons pick a business loan, an annuity loan, or
 * both, and show the matching amount fields. Amounts are typed on a custom numeric keyboard and
 * the term is picked from a 1 to 30 year list. Each edit of the three fields runs calculate(),
 * which calls LoanCalculator.compute with types 0 and 1 (merging both loans for the combined tab)
 * and hands the results to the recycler adapter. The interest rate model is loaded from
 * AppSettings in onCreate before initView runs, and is replaced by the result returned from the
 * rate parameter screen.
 */
package com.galsato.unitconverter.ui

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.OptionsPickerView
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.InstallmentModel
import com.galsato.unitconverter.model.InterestRateModel
import common.app.core.config.AppConstants
import common.app.core.config.AppSettings
import common.app.core.helper.ActivityHelper
import common.app.core.ui.adapter.InstallmentRecyclerAdapter
import common.app.core.util.LoanCalculator
import common.app.core.widget.DividerDecoration
import common.keyboard.view.KeyboardUtil

/**
 * 贷款计算
 */
class InstallmentActivity : BaseAdActivity(), TextWatcher, InstallmentRecyclerAdapter.OnItemListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_installment
    }

    /**
     * All lateinit views, the keyboard, the picker and the adapter are assigned in initView, so
     * any method touching them before initView finishes throws
     * UninitializedPropertyAccessException.
     */
    lateinit var keyboardUtil: KeyboardUtil
    lateinit var businessButton: Button
    lateinit var annuityButton: Button
    lateinit var combinationButton: Button
    lateinit var tabLine: android.widget.LinearLayout
    lateinit var topLayout: android.widget.LinearLayout

    lateinit var businessLayout: RelativeLayout
    lateinit var annuityLayout: RelativeLayout

    lateinit var businessEditText: EditText
    lateinit var annuityEditText: EditText
    lateinit var loanPeriodEditText: EditText

    lateinit var optionsPickerView: OptionsPickerView<String>
    /**
     * An index into yearList, not a year count: index i holds the label for i + 1 years.
     */
    var selectedYear: Int = 0
    lateinit var yearList: Array<String>

    lateinit var recyclerView: RecyclerView
    lateinit var layoutManager: LinearLayoutManager
    lateinit var installmentAdapter: InstallmentRecyclerAdapter

    /**
     * Holds the type-0 result from LoanCalculator.compute, and secondaryModel holds the type-1
     * result; clearResult sets both to null when the input is invalid.
     */
    var primaryModel: InstallmentModel? = null
    var secondaryModel: InstallmentModel? = null
    /**
     * Default rates are used until onCreate or restoreRate supplies stored or returned values.
     */
    var interestRate: InterestRateModel = InterestRateModel()

    /**
     * 标签页点击监听器
     */
    private fun onTabClick(v: View) {
        // Only the three tab buttons are given this listener, so the cast holds.
        val button = v as Button
        // Tapping the tab that is already selected returns early, so the line animation and the
        // recalculation do not repeat.
        if (button.isSelected) {
            return
        }
        keyboardUtil.hideKeyboard()
        businessButton.isSelected = false
        annuityButton.isSelected = false
        combinationButton.isSelected = false
        button.isSelected = true

        // The combined tab shows both amount layouts, and calculate then needs both amounts.
        when (v.id) {
            R.id.bt_business -> {
                businessLayout.visibility = View.VISIBLE
                annuityLayout.visibility = View.GONE
            }
            R.id.bt_annuity -> {
                businessLayout.visibility = View.GONE
                annuityLayout.visibility = View.VISIBLE
            }
            R.id.bt_combination -> {
                businessLayout.visibility = View.VISIBLE
                annuityLayout.visibility = View.VISIBLE
            }
            else -> {
            }
        }
        animateTabLine(v)
        // Tab selection decides which branch calculate takes, so it must be set before this call.
        calculate()
    }

    /**
     * 标签页下的线条动画
     *
     * @param v 当前点击的标签页
     */
    fun animateTabLine(v: View) {
        // The animation starts from the line's current offset, so a tap during a running animation
        // moves on from wherever the line is. The line is one third of the screen wide, so a
        // button's left edge lines it up under that tab.
        val startX = tabLine.translationX
        val endX = v.left.toFloat()
        val objectAnimator = ObjectAnimator.ofFloat(tabLine, "translationX", startX, endX)
        objectAnimator.duration = 300
        objectAnimator.start()
    }

    /**
     * 绑定点击事件监听器
     */
    fun bindClickListeners() {
        val listener = View.OnClickListener { v -> onTabClick(v) }
        businessButton.setOnClickListener(listener)
        annuityButton.setOnClickListener(listener)
        combinationButton.setOnClickListener(listener)
    }

    /**
     * 还款期数弹窗选择器
     */
    fun showYearPicker() {
        // Only the first column index is used; it goes to onYearSelected.
        val builder =
            OptionsPickerView.Builder(
                this
            ) { options1: Int, _: Int, _: Int, _: View? ->
                this@InstallmentActivity.onYearSelected(
                    options1
                )
            }
        builder.setSubmitText(getString(R.string.ok))
        builder.setCancelText(getString(R.string.cancel))
        builder.setSubCalSize(18)
        builder.setTitleSize(20)
        builder.setTitleColor(ContextCompat.getColor(this, R.color.colorPrimary))
        builder.setSubmitColor(ContextCompat.getColor(this, R.color.colorPrimary))
        builder.setCancelColor(ContextCompat.getColor(this, R.color.colorPrimary))
        builder.setContentTextSize(22)
        // Turns linkage off because the picker has a single independent column.
        builder.setLinkage(false)
        builder.isCenterLabel(false)
        // Starts on the last entry (30 years), matching the default selectedYear set in initView.
        builder.setSelectOptions(yearList.size - 1)
        builder.setOutSideCancelable(false)
        builder.isDialog(false)
        optionsPickerView = builder.build()
        optionsPickerView.setPicker(listOf(*yearList))
    }

    /**
     * 利率参数菜单点击事件
     */
    private fun onMenuItemClick(item: MenuItem): Boolean {
        // Only the reset item opens the parameter screen. It passes the current rates as a
        // Parcelable under CREATOR.key() and uses the request code that onActivityResult checks.
        if (item.itemId == R.id.menu_reset) {
            val intent = Intent(this, InstallmentParamActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable(InterestRateModel.CREATOR.key(), interestRate)
            intent.putExtras(bundle)
            ActivityCompat.startActivityForResult(
                this, intent, AppConstants.requestCodeRate(),
                ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle()
            )
        }
        // Returns true for every item, so all menu clicks count as handled.
        return true
    }

    /**
     * 商业贷款金额点击事件监听
     */
    private fun onBusinessEditClick(v: View) {
        keyboardUtil.showKeyboard(businessEditText)
    }

    /**
     * 公积金贷款金额点击事件监听
     */
    private fun onAnnuityEditClick(v: View) {
        keyboardUtil.showKeyboard(annuityEditText)
    }

    /**
     * 还款期数点击事件监听
     */
    private fun onLoanPeriodClick(v: View) {
        // Reuses the picker built once by showYearPicker in initView.
        optionsPickerView.show()
    }

    /**
     * 还款期数选择回调
     *
     * @param option1 选中的期数下标
     */
    private fun onYearSelected(option1: Int) {
        selectedYear = option1
        // setText fires afterTextChanged, which runs calculate, so no direct call is needed here.
        loanPeriodEditText.setText(yearList[selectedYear])
    }

    /**
     * 计算结果，并更新界面
     */
    fun calculate() {
        // The year comes from the label, not the index: index 29 gives "30", which gives 30.
        val year = try {
            yearList[selectedYear].toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            clearResult()
            return
        }

        // The trim predicate removes spaces and control characters (everything up to U+0020) from
        // both ends.
        val businessMoney = businessEditText.text.toString().trim { it <= ' ' }
        val annuityMoney = annuityEditText.text.toString().trim { it <= ' ' }

        val a: Double
        val b: Double
        // The else branch serves the combined tab, and also any state where neither of the first
        // two tabs is selected.
        if (businessButton.isSelected) {
            val c = businessEditText.text.toString().trim { it <= ' ' }
            try {
                a = c.toDouble()
                b = 0.0
                if (a == 0.0) {
                    clearResult()
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
                clearResult()
                return
            }
        } else if (annuityButton.isSelected) {
            val c = annuityEditText.text.toString().trim { it <= ' ' }
            try {
                b = c.toDouble()
                a = 0.0
                if (b == 0.0) {
                    clearResult()
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
                clearResult()
                return
            }
        } else {
            a = try {
                businessMoney.toDouble()
            } catch (e: Exception) {
                e.printStackTrace()
                clearResult()
                return
            }
            b = try {
                annuityMoney.toDouble()
            } catch (e: Exception) {
                e.printStackTrace()
                clearResult()
                return
            }
            // The combined mode needs both amounts to be non-zero.
            if (a == 0.0 || b == 0.0) {
                clearResult()
                return
            }
        }
        // Amounts are entered in units of ten thousand: an input of 50 becomes 500000.0 before it
        // is passed to compute.
        val ac = a * 10000.0
        val bd = b * 10000.0
        // Every branch computes the same principal, rate and term twice, with type 0 for
        // primaryModel and type 1 for secondaryModel.
        if (businessButton.isSelected) {
            primaryModel = LoanCalculator.compute(
                ac, interestRate.businessRate(), year,
                0
            )
            secondaryModel = LoanCalculator.compute(
                ac,
                interestRate.businessRate(),
                year,
                1
            )
        } else if (annuityButton.isSelected) {
            primaryModel = LoanCalculator.compute(
                bd, interestRate.annuityRate(), year,
                0
            )
            secondaryModel = LoanCalculator.compute(
                bd, interestRate.annuityRate(), year,
                1
            )
        } else {
            val priFirst =
                LoanCalculator.compute(
                    ac,
                    interestRate.businessRate(),
                    year,
                    0
                )
            val accFirst =
                LoanCalculator.compute(
                    bd,
                    interestRate.annuityRate(),
                    year,
                    0
                )
            val priSecondary =
                LoanCalculator.compute(
                    ac,
                    interestRate.businessRate(),
                    year,
                    1
                )
            val accSecondary =
                LoanCalculator.compute(
                    bd,
                    interestRate.annuityRate(),
                    year,
                    1
                )
            // The business result is merged with the annuity result of the same type, so the
            // combined figures cover both loans.
            if (priSecondary != null) {
                secondaryModel = priSecondary.merge(accSecondary)
            }
            if (priFirst != null) {
                primaryModel = priFirst.merge(accFirst)
            }
        }
        // The adapter gets the type-1 model first and the type-0 model second.
        installmentAdapter.refresh(secondaryModel!!, primaryModel!!)
    }

    //恢复利率参数
    fun restoreRate(bundle: Bundle?) {
        // A non-null bundle comes from the parameter screen's result extras. Without one, the
        // rates are read back from the string stored in AppSettings.
        val value = if (bundle != null) {
            bundle.getParcelable<InterestRateModel>(InterestRateModel.CREATOR.key())
        } else {
            val str = AppSettings.getString(InterestRateModel.CREATOR.key())
            if (str.isNullOrEmpty()) null
            else InterestRateModel.parse(str)
        }

        // If no rates are found, the current rates and results are kept unchanged.
        if (value == null) {
            return
        }

        interestRate = value

        calculate()  //重新计算还款信息
    }


    /**
     * 清空结果
     */
    fun clearResult() {
        // Clearing primaryModel also makes onDetailClick return early until a valid result exists.
        secondaryModel = null
        primaryModel = null
        installmentAdapter.refresh(null, null)
    }

    /**
     * 初始化界面
     */
    fun initView() {
        toolbar.inflateMenu(R.menu.menu_reset_for_installment)
        toolbar.menu.findItem(R.id.menu_reset).setTitle(R.string.lab_rate_reset_title)
        // Removing the icon makes the toolbar show the item as its text title.
        toolbar.menu.findItem(R.id.menu_reset).icon = null
        toolbar.setOnMenuItemClickListener { item -> onMenuItemClick(item) }
        titleView.setText(R.string.menu_installment_title)
        businessButton = findViewById(R.id.bt_business)
        annuityButton = findViewById(R.id.bt_annuity)
        combinationButton = findViewById(R.id.bt_combination)
        tabLine = findViewById(R.id.ln_tab_line)
        // The business tab starts selected, matching the annuity layout being hidden below.
        businessButton.isSelected = true
        val tabLineParams = tabLine.layoutParams
        val tabLineHeight = tabLineParams.height
        val displayMetrics = resources.displayMetrics
        // Each tab is one third of the screen width: a 1080 px screen gives a 360 px line. The
        // line's original height is kept.
        val width = displayMetrics.widthPixels / 3
        val params = RelativeLayout.LayoutParams(width, tabLineHeight)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        tabLine.layoutParams = params

        topLayout = findViewById(R.id.ln_top)
        // The top area is set to three item heights tall.
        val tabHeight = resources.getDimensionPixelSize(R.dimen.item_two_line_height) * 3
        val topParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            tabHeight
        )
        topLayout.layoutParams = topParams

        businessLayout = findViewById(R.id.rl_business)
        annuityLayout = findViewById(R.id.rl_annuity)
        setLoanPeriodLayout(findViewById(R.id.rl_loan_period))
        annuityLayout.visibility = View.GONE
        businessEditText = findViewById(R.id.et_business)
        annuityEditText = findViewById(R.id.et_annuity)
        loanPeriodEditText = findViewById(R.id.et_loan_period)
        businessEditText.addTextChangedListener(this)
        annuityEditText.addTextChangedListener(this)
        loanPeriodEditText.addTextChangedListener(this)
        // With touch focus disabled, a tap reaches the click listeners set below, which open the
        // custom keyboard or the year picker.
        businessEditText.isFocusableInTouchMode = false
        annuityEditText.isFocusableInTouchMode = false
        loanPeriodEditText.isFocusableInTouchMode = false
        recyclerView = findViewById(R.id.recycler_view)
        layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = layoutManager

        // One dp is converted to whole pixels for the divider; at a density of 3.0 this gives 3.
        val height: Int = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 1f,
            resources.displayMetrics
        ).toInt()
        val decoration =
            DividerDecoration(this, LinearLayout.VERTICAL, height, ContextCompat.getColor(this, R.color.divider))
        recyclerView.addItemDecoration(decoration)
        // The adapter starts with no models, so the list is empty until a valid calculation.
        installmentAdapter = InstallmentRecyclerAdapter(recyclerView, null, null)
        installmentAdapter.setOnItemListener(this)
        recyclerView.adapter = installmentAdapter
        keyboardUtil = KeyboardUtil(this, KeyboardUtil.KeyboardType.NUMBER, AppSettings.keyboardConfig())
        businessEditText.setOnClickListener { v -> onBusinessEditClick(v) }
        annuityEditText.setOnClickListener { v -> onAnnuityEditClick(v) }
        loanPeriodEditText.setOnClickListener { v -> onLoanPeriodClick(v) }
        // 还款年限 1~30 年，默认选中最后一项
        yearList = Array(30) { "" }
        // Fills the labels "1" to "30".
        for (i in yearList.indices) {
            yearList[i] = (i + 1).toString()
        }
        selectedYear = yearList.size - 1
        // The text watchers are already attached and the adapter already exists, so this setText
        // runs the first calculate. With empty amount fields that calculate clears the result.
        loanPeriodEditText.setText(yearList[selectedYear])
        showYearPicker()
        bindClickListeners()
        ActivityHelper.register(this)
    }

    fun setLoanPeriodLayout(layout: RelativeLayout) {

    }

    /**
     * 显示还款详情
     */
    override fun onDetailClick(view: View) {
        // Details are only available after a valid calculation; only the type-0 model is passed
        // on.
        if (primaryModel == null)
            return

        val intent = Intent(this, RepaymentDetailActivity::class.java)
        val bundle = Bundle()
        bundle.putParcelable(InstallmentModel.CREATOR.key(), primaryModel)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        // Edits to the amount fields and to the period field all recompute at once.
        calculate()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for the rate request that carries data replaces the rates.
        if (requestCode == AppConstants.requestCodeRate() && resultCode == RESULT_OK && data != null) {
            restoreRate(data.extras)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stored rates are loaded before initView so the first calculate already uses them; with
        // nothing stored, the default model stays.
        val value = AppSettings.getString(InterestRateModel.CREATOR.key())
        if (!value.isNullOrEmpty()) {
            interestRate = InterestRateModel.parse(value)
        }
        initView()
    }

    override fun onItemClick(view: View, i: Int) {

    }
}
