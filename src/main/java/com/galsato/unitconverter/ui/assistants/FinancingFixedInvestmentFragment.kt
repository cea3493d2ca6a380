/*
 * Works out the result of an initial lump sum plus a fixed deposit every period at a fixed
 * percentage yield. It shows three figures: the earnings, the final total and the amount paid in.
 * The four input fields share this fragment as their TextWatcher and click listener. Every
 * keystroke reruns calculate() over all four fields, and a tap attaches the shared custom keyboard
 * to the tapped field. Any blank or unparsable input replaces all three outputs with the
 * invalid-amount message. onCreateView must bind the views and build the keyboard before clicks or
 * theme colouring can use them.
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
import com.galsato.sdk.numberkeyboard.KeyboardUtil
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.fragment.BaseFragment
import java.math.BigDecimal
import java.math.RoundingMode
import theme.ThemeColorizer
import settings.KeyboardPrefs

class FinancingFixedInvestmentFragment : BaseFragment(), View.OnClickListener, TextWatcher {

    /**
     * Created in setupKeyboard with the decimal layout; onClick points it at whichever field was
     * tapped and switches its key layout.
     */
    lateinit var keyboardUtil: KeyboardUtil
    lateinit var et_amount: EditText
    lateinit var et_amount_first: EditText
    lateinit var et_periods: EditText
    lateinit var et_yield: EditText
    lateinit var tv_result: TextView
    lateinit var tv_total: TextView
    lateinit var tv_self: TextView

    /**
     * Writes the same invalid-amount text into all three outputs, so no figure from an earlier
     * valid input stays on screen.
     */
    private fun resetResults() {
        val error = getString(R.string.invalid_amount)
        tv_result.text = error
        tv_total.text = error
        tv_self.text = error
    }

    private fun setupKeyboard() {
        // Voice and touch feedback are read from KeyboardPrefs once, when the view is created;
        // later preference changes only apply at the next onCreateView.
        keyboardUtil = KeyboardUtil(requireActivity(), KeyboardUtil.KeyType.DECIMAL).apply {
            setVoiceType(KeyboardPrefs.keyboardVoice().identifier)
            setTouchFeedback(KeyboardPrefs.touchFeedback())
        }
    }

    private fun bindViews(view: View) {
        tv_result = view.findViewById(R.id.tv_result)
        tv_total = view.findViewById(R.id.tv_total)
        tv_self = view.findViewById(R.id.tv_self)
        et_amount_first = view.findViewById(R.id.et_amount_first)
        et_amount = view.findViewById(R.id.et_amount)
        et_periods = view.findViewById(R.id.et_periods)
        et_yield = view.findViewById(R.id.et_yield)
        // One listener object serves all four fields, so an edit in any of them recalculates from
        // every field.
        et_amount_first.addTextChangedListener(this)
        et_amount.addTextChangedListener(this)
        et_periods.addTextChangedListener(this)
        et_yield.addTextChangedListener(this)
        et_amount_first.setOnClickListener(this)
        et_amount.setOnClickListener(this)
        et_periods.setOnClickListener(this)
        et_yield.setOnClickListener(this)
    }

    private fun calculate() {
        val amountFirstText = et_amount_first.text.toString().trim()
        if (TextUtils.isEmpty(amountFirstText)) {
            resetResults()
            return
        }
        val amountText = et_amount.text.toString().trim()
        if (TextUtils.isEmpty(amountText)) {
            resetResults()
            return
        }
        val periodsText = et_periods.text.toString().trim()
        if (TextUtils.isEmpty(periodsText)) {
            resetResults()
            return
        }
        val yieldText = et_yield.text.toString().trim()
        if (TextUtils.isEmpty(yieldText)) {
            resetResults()
            return
        }
        try {
            // Amounts and periods must be whole numbers: text such as 1.5 makes toInt throw and
            // ends in the catch, while the yield may be fractional.
            val amountFirst = amountFirstText.toInt()
            val amount = amountText.toInt()
            val periods = periodsText.toInt()
            val yieldValue = yieldText.toDouble()
            // Accumulates the end value of all periodic deposits.
            var sum1 = BigDecimal(0)
            // Each periodic deposit compounds over the periods left after it is made
            for (i in periods downTo 1) {
                val sum = BigDecimal(amount).multiply(BigDecimal(1 + (yieldValue / 100f)).pow(i))
                sum1 = sum1.add(sum)
            }
            // With zero periods the loop adds nothing and the lump sum stays unchanged; a negative
            // count makes pow throw ArithmeticException, which the catch turns into the error
            // text.
            val sum2 = BigDecimal(amountFirst).multiply(BigDecimal(1 + (yieldValue / 100f)).pow(periods))
            // Example: first 1000, deposit 100, 2 periods, yield 10 gives deposits 100*1.1^2 +
            // 100*1.1 = 231, lump sum 1000*1.1^2 = 1210, total 1441, paid in 1200, earnings 241.
            val sum = sum2.add(sum1)
            // Principal paid in: the lump sum plus one deposit per period, with no growth.
            val self = BigDecimal(amountFirst).add(BigDecimal(amount).multiply(BigDecimal(periods)))
            val result = sum.subtract(self)
            // Rounded half-up to two places, then trailing zeros are dropped, so 1441.00 shows as
            // 1441 and 241.50 as 241.5; toPlainString avoids the exponent form that
            // stripTrailingZeros can produce.
            val resultText = result.setScale(2, RoundingMode.HALF_UP)
                .stripTrailingZeros()
                .toPlainString()
            val totalText = sum.setScale(2, RoundingMode.HALF_UP)
                .stripTrailingZeros()
                .toPlainString()
            val selfText = self.setScale(2, RoundingMode.HALF_UP)
                .stripTrailingZeros()
                .toPlainString()
            tv_result.text = resultText
            tv_total.text = totalText
            tv_self.text = selfText
        } catch (e: Exception) {
            e.printStackTrace()
            resetResults()
        }
    }

    override fun onThemeColorChanged(primaryColor: Int, secondaryColor: Int) {
        super.onThemeColorChanged(primaryColor, secondaryColor)
        // et_yield is the last view that bindViews assigns, so once it is set all views are; until
        // then the call reposts itself every 100 ms.
        if (!this::et_yield.isInitialized) {
            mainHandler().postDelayed({ this@FinancingFixedInvestmentFragment.onThemeColorChanged(primaryColor, secondaryColor) }, 100)
        } else {
            // Earnings and inputs take the primary colour; the total and paid-in figures take the
            // secondary one.
            ThemeColorizer.applyTextColor(primaryColor, tv_result, et_amount, et_amount_first, et_periods, et_yield)
            ThemeColorizer.applyTextColor(secondaryColor, tv_total, tv_self)
            ThemeColorizer.applyEditTint(primaryColor, et_amount, et_amount_first, et_periods, et_yield)
        }
    }

    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.et_amount_first) {
            keyboardUtil.attachTo(et_amount_first)
            // The lump-sum, deposit and period fields get the integer key layout; only the yield
            // field gets decimal keys.
            keyboardUtil.switchKeyboard(KeyboardUtil.KeyType.NUMBER)
        } else if (id == R.id.et_amount) {
            keyboardUtil.attachTo(et_amount)
            keyboardUtil.switchKeyboard(KeyboardUtil.KeyType.NUMBER)
        } else if (id == R.id.et_periods) {
            keyboardUtil.attachTo(et_periods)
            keyboardUtil.switchKeyboard(KeyboardUtil.KeyType.NUMBER)
        } else if (id == R.id.et_yield) {
            keyboardUtil.attachTo(et_yield)
            keyboardUtil.switchKeyboard(KeyboardUtil.KeyType.DECIMAL)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_financing_fixed_investment, container, false)
        // Views are bound first, and the keyboard is built before the view is returned, so no
        // click reaches onClick with keyboardUtil unset.
        bindViews(view)
        setupKeyboard()
        return view
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Recalculates on every change, including programmatic ones; the before and after hooks are
     * left empty.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        calculate()
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
