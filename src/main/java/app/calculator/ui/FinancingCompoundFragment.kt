/*
 * Computes compound growth of an amount over a period given in years, months or days, and shows
 * the interest and the grown total. Text edits and the unit picker both funnel into calculate.
 * calculate converts the period to years, raises (1 + rate/100) to that power and multiplies it by
 * the amount in BigDecimal before rounding for display. onCreateView binds the views and listeners
 * first, then builds the unit labels and keyboardUtil. applyTheme waits, by reposting itself,
 * until those views are bound.
 */
package app.calculator.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.config.AppPreferences
import app.talleria.BaseFragment
import com.galsato.sdk.numberkeyboard.KeyboardUtil
import com.galsato.unitconverter.R
import picker.OptionPickerDialog
import theme.ThemeHelper
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.pow

class FinancingCompoundFragment : BaseFragment(), View.OnClickListener, TextWatcher {

    lateinit var etAmount: EditText
    lateinit var etPeriods: EditText
    lateinit var etInterestRate: EditText
    lateinit var tvDateType: TextView
    lateinit var tvResult: TextView
    lateinit var tvTotal: TextView
    lateinit var keyboardUtil: KeyboardUtil
    lateinit var dateTypes: Array<String>
    /**
     * Period unit index into dateTypes: 0 years, 1 months, 2 days. It starts at 0, so periods mean
     * years until the picker sets it.
     */
    private var dateTypeIndex = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_financing_compound, container, false)
        bindViews(view)
        setupOptions()
        return view
    }

    private fun bindViews(view: View) {
        etAmount = view.findViewById(R.id.et_amount)
        etPeriods = view.findViewById(R.id.et_periods)
        etInterestRate = view.findViewById(R.id.et_interest_rate)
        tvDateType = view.findViewById(R.id.tv_date_type)
        tvResult = view.findViewById(R.id.tv_result)
        tvTotal = view.findViewById(R.id.tv_total)

        // No default rate is set here, so the result stays invalid until all three fields hold
        // text.
        etAmount.addTextChangedListener(this)
        etPeriods.addTextChangedListener(this)
        etInterestRate.addTextChangedListener(this)

        etAmount.setOnClickListener(this)
        etPeriods.setOnClickListener(this)
        etInterestRate.setOnClickListener(this)
        tvDateType.setOnClickListener(this)
    }

    private fun setupOptions() {
        dateTypes = arrayOf(
            getString(R.string.year),
            getString(R.string.month),
            getString(R.string.day)
        )

        keyboardUtil = KeyboardUtil(requireActivity(), KeyboardUtil.KeyType.DECIMAL)
        keyboardUtil.setVoiceType(AppPreferences.currentVoiceEffect.identifier)
        keyboardUtil.setTouchFeedback(AppPreferences.isImpactFeedback)
    }

    /**
     * The same keyboardUtil is moved between fields on click; the rate gets the DECIMAL layout and
     * the other two NUMBER.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.et_amount -> {
                keyboardUtil.attachTo(etAmount)
                keyboardUtil.switchKeyboard(KeyboardUtil.KeyType.NUMBER)
            }

            R.id.et_periods -> {
                keyboardUtil.attachTo(etPeriods)
                keyboardUtil.switchKeyboard(KeyboardUtil.KeyType.NUMBER)
            }

            R.id.et_interest_rate -> {
                keyboardUtil.attachTo(etInterestRate)
                keyboardUtil.switchKeyboard(KeyboardUtil.KeyType.DECIMAL)
            }

            R.id.tv_date_type -> {
                OptionPickerDialog.create(v, dateTypes).setCancelable(true)
                    .setOnOptionSelectedListener { dialog, _, which ->
                        dateTypeIndex = which
                        tvDateType.text = dateTypes[which]
                        dialog.dismiss()
                        calculate()
                        false
                    }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * Runs calculate on each character change in any of the three fields.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        calculate()
    }

    override fun afterTextChanged(s: Editable?) {}

    /**
     * Empty input and any parse or arithmetic exception both end in showInvalidAmount. Amount goes
     * through toInt, so 100.5 is rejected while the period and rate accept decimals.
     */
    private fun calculate() {
        val amountStr = etAmount.text.toString().trim()
        if (TextUtils.isEmpty(amountStr)) {
            showInvalidAmount()
            return
        }
        val periodsStr = etPeriods.text.toString().trim()
        if (TextUtils.isEmpty(periodsStr)) {
            showInvalidAmount()
            return
        }
        val rateStr = etInterestRate.text.toString().trim()
        if (TextUtils.isEmpty(rateStr)) {
            showInvalidAmount()
            return
        }

        try {
            val amount = amountStr.toInt()
            var months = periodsStr.toDouble()
            val rate = rateStr.toDouble()

            // Convert the period count to years
            when (dateTypeIndex) {
                0 -> {}
                1 -> months /= 12

                // Example: 730 days becomes 2.0 years, so the factor is squared.
                2 -> months /= 365
            }

            // Rate is a percentage: 5 gives 1.05. With 2 years and amount 1000, the total is
            // 1102.5 and the interest is 102.5.
            val interestRate = 1 + rate / 100.0
            val interestRateExp = interestRate.pow(months)

            // The double factor enters BigDecimal with its exact binary value. Only the two-place
            // rounding below hides the binary error.
            val bigAmount = BigDecimal(amount)
            val bigInterestRateExp = BigDecimal(interestRateExp)
            val totalPrice = bigAmount.multiply(bigInterestRateExp)
            val interest = totalPrice.subtract(bigAmount)

            // HALF_UP at scale 2 followed by stripTrailingZeros prints 102.50 as 102.5 and 1000.00
            // as 1000.
            val formatInterest =
                interest.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
            val formatTotal =
                totalPrice.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()

            tvResult.text = formatInterest
            tvTotal.text = formatTotal

        } catch (e: Exception) {
            e.printStackTrace()
            showInvalidAmount()
        }
    }

    private fun showInvalidAmount() {
        val invalidText = getString(R.string.invalid_amount)
        tvResult.text = invalidText
        tvTotal.text = invalidText
    }

    override fun applyTheme(startTime: Int, endTime: Int) {
        super.applyTheme(startTime, endTime)
        // tvTotal is bound last in bindViews. Until it exists the theme call retries every 100 ms
        // on the main handler.
        if (::tvTotal.isInitialized.not()) {
            mainHandler().postDelayed({
                applyTheme(startTime, endTime)
            }, 100L)
            return
        }
        // Inputs and the interest result take the startTime colour; the total alone takes endTime.
        ThemeHelper.applyTextColor(startTime, tvResult, etAmount, etInterestRate, etPeriods)
        ThemeHelper.applyTextColor(endTime, tvTotal)
        ThemeHelper.applyEditTextColor(startTime, etAmount, etInterestRate, etPeriods)
    }

    companion object
}
