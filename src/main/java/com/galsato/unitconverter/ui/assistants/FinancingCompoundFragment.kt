/*
 * Computes compound interest from a principal, a period count and an annual percentage rate
 * entered in three edit fields. Months and days are converted into fractional years first. Each
 * keystroke and each unit choice from the popup menu leads to calculate(), which shows the
 * interest in tv_result and the final balance in tv_total. An empty or unparsable field makes both
 * views show an invalid-amount message. No rate is prefilled, so results stay invalid until all
 * three fields hold values.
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
 * Clicks and text changes from every input are handled by this fragment itself, through onClick
 * and onTextChanged.
 */
class FinancingCompoundFragment : BaseFragment(), View.OnClickListener, TextWatcher {
    lateinit var et_amount: EditText
    lateinit var et_periods: EditText
    lateinit var et_interest_rate: EditText
    lateinit var tv_date_type: TextView
    lateinit var tv_result: TextView
    lateinit var tv_total: TextView

    /**
     * The order year, month, day must match the selectedDateType cases in calculate().
     */
    lateinit var DATE_TYPES: Array<String>

    /**
     * Zero means periods are already in years, which is the state before any menu choice.
     */
    private var selectedDateType = 0

    lateinit var keyboardUtil: KeyboardUtil

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_financing_compound, container, false)
        // Listeners are attached in bindViews, but they can only fire after the view is returned,
        // by which point initData has created keyboardUtil and DATE_TYPES.
        bindViews(view)
        initData()
        return view
    }

    private fun bindViews(view: View) {
        et_amount = view.findViewById(R.id.et_amount)
        et_periods = view.findViewById(R.id.et_periods)
        et_interest_rate = view.findViewById(R.id.et_interest_rate)
        tv_date_type = view.findViewById(R.id.tv_date_type)
        tv_result = view.findViewById(R.id.tv_result)
        tv_total = view.findViewById(R.id.tv_total)

        et_amount.addTextChangedListener(this)
        et_periods.addTextChangedListener(this)
        et_interest_rate.addTextChangedListener(this)

        et_amount.setOnClickListener(this)
        et_periods.setOnClickListener(this)
        et_interest_rate.setOnClickListener(this)
        tv_date_type.setOnClickListener(this)
    }

    private fun initData() {
        DATE_TYPES = arrayOf(
            getString(R.string.year),
            getString(R.string.month),
            getString(R.string.day)
        )

        // A single keyboard instance is shared by all three fields and reattached on each click.
        keyboardUtil = KeyboardUtil(requireActivity(), KeyboardUtil.KeyType.DECIMAL)
        keyboardUtil.setVoiceType(KeyboardPrefs.getVoiceType().identifier)
        keyboardUtil.setTouchFeedback(KeyboardPrefs.getTouchFeedback())
    }

    override fun applyTheme(mainColor: Int, resultColor: Int) {
        super.applyTheme(mainColor, resultColor)
        // Views are not bound yet; retry shortly
        if (!this::tv_total.isInitialized) {
            // Once tv_total is set, every view used below has been bound, since it is assigned
            // last; until then the call retries every 100 ms.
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
        // Any edit in any field reparses all three fields, because the watcher does not say which
        // one changed.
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
                        // The index is stored before calculate() runs, so the recalculation uses
                        // the new unit.
                        tv_date_type.text = DATE_TYPES[index]
                        menu.g1()
                        calculate()
                        false
                    }
            }

            else -> {}
        }
    }

    private fun calculate() {
        val amountStr = et_amount.text.toString().trim()
        // The first empty field shows the invalid message in both outputs and stops the
        // calculation.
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
            // The amount must be a whole number within Int range; otherwise toInt throws and the
            // catch shows the invalid message.
            val amount = amountStr.toInt()
            var periods = periodsStr.toDouble()
            val rate = rateStr.toDouble()

            // Example: 18 months becomes 1.5 years, and 365 days becomes 1 year.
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

            // A rate of 5 over 2 years gives 1.05 squared, which is 1.1025.
            val pow = (1 + (rate / 100)).pow(periods)

            val bigAmount = BigDecimal(amount)
            val rateBd = BigDecimal(pow)

            // With 1000 and a factor of 1.1025, the total is about 1102.5 and the profit about
            // 102.5.
            val total = bigAmount.multiply(rateBd)
            val profit = total.subtract(bigAmount)

            // Rounding to two places and then stripping zeros prints 102.50 as 102.5;
            // toPlainString keeps a value like 100 from showing as 1E+2.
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
            // Parse failures and a NaN factor, which BigDecimal rejects, both end in the invalid
            // display.
            e.printStackTrace()
            showInvalidAmount()
        }
    }

    private fun showInvalidAmount() {
        // Both outputs are replaced, so no figure from earlier input stays visible.
        tv_result.text = getString(R.string.invalid_amount)
        tv_total.text = getString(R.string.invalid_amount)
    }

    companion object
}
