/*
 * Computes bank-deposit growth from three edit fields: a principal, a number of periods and an
 * annual percentage rate. Months and days are converted into fractional years before the rate is
 * compounded. Every text change and every menu choice ends in calculate(), which writes the
 * interest earned to tv_result and the principal plus interest to tv_total. When a field is empty
 * or cannot be parsed, both views show an invalid-amount message instead. The deposit-type menu
 * only rewrites the rate field with one of two preset percentages.
 */
package com.galsato.unitconverter.ui.assistants

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.kongzue.dialogx.dialogs.PopMenu
import com.galsato.sdk.numberkeyboard.KeyboardUtil
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.fragment.BaseFragment
import m3.ThemeColorizer
import w3.KeyboardPrefs
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.pow

/**
 * The fragment is its own click listener and text watcher, so the three fields and two selector
 * labels all route through onClick and onTextChanged.
 */
class FinancingBankFragment : BaseFragment(), View.OnClickListener, TextWatcher {
    lateinit var et_amount: EditText
    lateinit var et_periods: EditText
    lateinit var et_interest_rate: EditText
    lateinit var tv_date_type: TextView
    lateinit var tv_deposit_type: TextView
    lateinit var tv_result: TextView
    lateinit var tv_total: TextView

    /**
     * Labels are in index order year, month, day; the index picked from this array is kept in
     * selectedDateType and read by calculate().
     */
    lateinit var DATE_TYPES: Array<String>
    lateinit var DEPOSIT_TYPES: Array<String>

    /**
     * 0 keeps periods as years, 1 divides them by 12 and 2 divides them by 365; starting at 0
     * means a fresh screen treats periods as years.
     */
    private var selectedDateType = 0

    lateinit var keyboardUtil: KeyboardUtil

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_financing_bank, container, false)
        // bindViews and initData must both finish before the view is returned, because the
        // listeners attached in bindViews call calculate() and onClick uses keyboardUtil and the
        // label arrays.
        bindViews(view)
        initData()
        return view
    }

    private fun bindViews(view: View) {
        et_amount = view.findViewById(R.id.et_amount)
        et_periods = view.findViewById(R.id.et_periods)
        et_interest_rate = view.findViewById(R.id.et_interest_rate)
        tv_date_type = view.findViewById(R.id.tv_date_type)
        tv_deposit_type = view.findViewById(R.id.tv_deposit_type)
        tv_result = view.findViewById(R.id.tv_result)
        tv_total = view.findViewById(R.id.tv_total)

        // The default rate is set before the text watchers are attached, so it does not start a
        // calculation while the other fields are still empty.
        et_interest_rate.setText("0.35")

        et_amount.addTextChangedListener(this)
        et_periods.addTextChangedListener(this)
        et_interest_rate.addTextChangedListener(this)

        et_amount.setOnClickListener(this)
        et_periods.setOnClickListener(this)
        et_interest_rate.setOnClickListener(this)
        tv_date_type.setOnClickListener(this)
        tv_deposit_type.setOnClickListener(this)
    }

    private fun initData() {
        DATE_TYPES = arrayOf(
            getString(R.string.year),
            getString(R.string.month),
            getString(R.string.day)
        )

        DEPOSIT_TYPES = arrayOf(
            getString(R.string.deposit_current),
            getString(R.string.deposit_regular)
        )

        // This keyboard is created once per view, and each field click reattaches the same
        // instance to the tapped field.
        keyboardUtil = KeyboardUtil(requireActivity(), KeyboardUtil.KeyType.DECIMAL)
        keyboardUtil.setVoiceType(KeyboardPrefs.getVoiceType().identifier)
        keyboardUtil.setTouchFeedback(KeyboardPrefs.getTouchFeedback())
    }

    override fun applyTheme(mainColor: Int, resultColor: Int) {
        super.applyTheme(mainColor, resultColor)
        // Views are not bound yet; retry shortly
        if (!this::tv_total.isInitialized) {
            // tv_total is the last view assigned in bindViews, so once it is initialized every
            // view used below is too; until then the call repeats every 100 ms.
            getHandler().postDelayed({
                applyTheme(mainColor, resultColor)
            }, 100)
            return
        }
        ThemeColorizer.applyTextColor(mainColor, tv_result, et_amount, et_interest_rate, et_periods)
        ThemeColorizer.applyTextColor(resultColor, tv_total)

        ThemeColorizer.tintEditTexts(mainColor, et_amount, et_interest_rate, et_periods)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The watcher does not say which field changed, so each keystroke reparses all three
        // fields.
        calculate()
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun onClick(view: View) {
        when (view.id) {

            R.id.et_amount -> {
                keyboardUtil.attachTo(et_amount)
                keyboardUtil.switchKeyboard(com.galsato.sdk.numberkeyboard.KeyboardUtil.KeyType.NUMBER)
            }

            R.id.et_periods -> {
                keyboardUtil.attachTo(et_periods)
                keyboardUtil.switchKeyboard(com.galsato.sdk.numberkeyboard.KeyboardUtil.KeyType.NUMBER)
            }

            R.id.et_interest_rate -> {
                keyboardUtil.attachTo(et_interest_rate)
                keyboardUtil.switchKeyboard(com.galsato.sdk.numberkeyboard.KeyboardUtil.KeyType.DECIMAL)
            }

            R.id.tv_date_type -> {
                PopMenu.B1(view, DATE_TYPES)
                    .z1(true)
                    .y1 { menu, _, index ->
                        selectedDateType = index
                        // selectedDateType is stored before calculate() below, so the new unit
                        // applies to the current periods value.
                        tv_date_type.text = DATE_TYPES[index]
                        menu.g1()
                        calculate()
                        false
                    }
            }

            R.id.tv_deposit_type -> {
                PopMenu.B1(view, DEPOSIT_TYPES)
                    .z1(true)
                    .y1 { menu, _, index ->
                        val rate = when (index) {
                            // Index 0 gives the same preset that bindViews writes at startup; any
                            // other index gives 1.5.
                            0 -> "0.35"
                            else -> "1.5"
                        }
                        // setText fires onTextChanged, so calculate() runs from here as well as
                        // from the explicit call below.
                        et_interest_rate.setText(rate)
                        tv_deposit_type.text = DEPOSIT_TYPES[index]
                        menu.g1()
                        calculate()
                        false
                    }
            }
        }
    }

    private fun calculate() {
        val amountStr = et_amount.text.toString().trim()
        // The fields are checked in order, and the first empty one shows the invalid message in
        // both outputs and skips parsing.
        if (TextUtils.isEmpty(amountStr)) {
            showInvalidAmount()
            return
        }

        val periodsStr = et_periods.text.toString().trim()
        if (TextUtils.isEmpty(periodsStr)) {
            showInvalidAmount()
            return
        }

        val rateStr = et_interest_rate.text.toString().trim()
        if (TextUtils.isEmpty(rateStr)) {
            showInvalidAmount()
            return
        }

        try {
            // A fractional or overflowing amount, such as 12.5, makes toInt throw, which lands in
            // the catch below.
            val amount = amountStr.toInt()
            var periods = periodsStr.toDouble()
            val rate = rateStr.toDouble()

            // Periods are turned into years so the annual rate can be compounded directly: 6
            // months gives 0.5 and 30 days gives about 0.082.
            when (selectedDateType) {
                // 年
                0 -> {}
                // 月
                1 -> {
                    periods /= 12
                }
                // 日
                2 -> {
                    periods /= 365
                }
            }

            // For example, a rate of 0.35 over 12 months gives an exponent of 1 and a growth
            // factor of 1.0035.
            val pow = (1 + (rate / 100)).pow(periods)

            val bigAmount = BigDecimal(amount)
            // The double factor enters BigDecimal as its exact binary value; rounding happens only
            // at setScale below.
            val rateBd = BigDecimal(pow)

            // With 10000 and a factor of 1.0035, the total is about 10035 and the profit is about
            // 35.
            val total = bigAmount.multiply(rateBd)
            val profit = total.subtract(bigAmount)

            // The value is rounded to cents and then trailing zeros are dropped, so 35.00 shows as
            // 35 and 35.50 as 35.5. toPlainString prints 100.00 as 100 rather than the 1E+2 that
            // stripTrailingZeros alone would give.
            val profitStr = profit
                .setScale(2, RoundingMode.HALF_UP)
                .stripTrailingZeros()
                .toPlainString()

            val toStr = total
                .setScale(2, RoundingMode.HALF_UP)
                .stripTrailingZeros()
                .toPlainString()

            tv_result.text = profitStr
            tv_total.text = toStr
        } catch (e: Exception) {
            // A rate below -100 makes the base negative, and a fractional exponent then yields
            // NaN, which BigDecimal rejects with an exception that also ends here.
            e.printStackTrace()
            showInvalidAmount()
        }
    }

    fun showInvalidAmount() {
        // Both outputs are overwritten, so neither keeps a figure from earlier input.
        tv_result.text = getString(R.string.invalid_amount)
        tv_total.text = getString(R.string.invalid_amount)
    }

    companion object
}
