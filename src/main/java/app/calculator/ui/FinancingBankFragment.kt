/*
 * Computes compound growth of a deposit and shows the interest and the grown total. Every edit to
 * the amount, period or percentage-rate fields, and every picker choice, reruns calculate.
 * calculate turns the period count into years and multiplies the amount by (1 + rate/100) raised
 * to that many years. bindViews must run before setupOptions and before any callback, since the
 * handlers read the lateinit views, keyboardUtil and option arrays. The deposit-type picker only
 * swaps the rate text between two presets, while dateTypeIndex is the only state calculate reads
 * apart from the fields.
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

class FinancingBankFragment : BaseFragment(), View.OnClickListener, TextWatcher {

    lateinit var etAmount: EditText
    lateinit var etPeriods: EditText
    lateinit var etInterestRate: EditText
    lateinit var tvDateType: TextView
    lateinit var tvDepositType: TextView
    lateinit var tvResult: TextView
    lateinit var tvTotal: TextView
    lateinit var keyboardUtil: KeyboardUtil
    lateinit var dateTypes: Array<String>
    lateinit var depositTypes: Array<String>

    /**
     * Period unit: 0 years, 1 months, 2 days, in the order of dateTypes. It starts at 0, so
     * periods count as years until the picker changes it.
     */
    private var dateTypeIndex = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_financing_bank, container, false)
        bindViews(view)
        setupOptions()
        return view
    }

    private fun bindViews(view: View) {
        etAmount = view.findViewById(R.id.et_amount)
        etPeriods = view.findViewById(R.id.et_periods)
        etInterestRate = view.findViewById(R.id.et_interest_rate)
        tvDateType = view.findViewById(R.id.tv_date_type)
        tvDepositType = view.findViewById(R.id.tv_deposit_type)
        tvResult = view.findViewById(R.id.tv_result)
        tvTotal = view.findViewById(R.id.tv_total)

        // Written before the text listeners are attached, so this default triggers no calculate
        // call; it equals the preset for the first deposit type.
        etInterestRate.setText("0.35")

        etAmount.addTextChangedListener(this)
        etPeriods.addTextChangedListener(this)
        etInterestRate.addTextChangedListener(this)

        etAmount.setOnClickListener(this)
        etPeriods.setOnClickListener(this)
        etInterestRate.setOnClickListener(this)
        tvDateType.setOnClickListener(this)
        tvDepositType.setOnClickListener(this)
    }

    private fun setupOptions() {
        dateTypes = arrayOf(
            getString(R.string.year),
            getString(R.string.month),
            getString(R.string.day)
        )
        depositTypes = arrayOf(
            getString(R.string.deposit_current),
            getString(R.string.deposit_regular)
        )

        keyboardUtil = KeyboardUtil(requireActivity(), KeyboardUtil.KeyType.DECIMAL)
        keyboardUtil.setVoiceType(AppPreferences.currentVoiceEffect.identifier)
        keyboardUtil.setTouchFeedback(AppPreferences.isImpactFeedback)
    }

    override fun onClick(v: View) {
        // Each field attaches the one shared keyboardUtil to itself before picking a layout:
        // NUMBER for amount and periods, DECIMAL for the rate.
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
                // Stores the index so calculate reads the new unit, then recalculates explicitly
                // because no text field changed.
                OptionPickerDialog.create(v, dateTypes).setCancelable(true)
                    .setOnOptionSelectedListener { dialog, _, which ->
                        dateTypeIndex = which
                        tvDateType.text = dateTypes[which]
                        dialog.dismiss()
                        calculate()
                        false
                    }
            }

            R.id.tv_deposit_type -> {
                OptionPickerDialog.create(v, depositTypes).setCancelable(true)
                    .setOnOptionSelectedListener { dialog, _, which ->
                        if (which == 0) {
                            etInterestRate.setText("0.35")
                        } else {
                            etInterestRate.setText("1.5")
                        }
                        tvDepositType.text = depositTypes[which]
                        dialog.dismiss()
                        calculate()
                        false
                    }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        calculate()
    }

    override fun afterTextChanged(s: Editable?) {}

    /**
     * Any empty field short-circuits to the invalid text. The amount must parse as an Int, so a
     * decimal or out-of-range amount lands in the catch. A pow result of Infinity or NaN also
     * lands there, because the BigDecimal constructor throws on it.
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
                // Example: 18 months gives 1.5 years; days use a 365-day year, so 73 days gives
                // 0.2.
                1 -> months /= 12

                2 -> months /= 365
            }

            // Worked case: amount 10000, rate 0.35 and 12 months give 1 year, factor 1.0035, total
            // 10035 and interest 35. A fractional year becomes a fractional power.
            val interestRate = 1 + rate / 100.0
            val interestRateExp = interestRate.pow(months)

            val bigAmount = BigDecimal(amount)
            val bigInterestRateExp = BigDecimal(interestRateExp)
            val totalPrice = bigAmount.multiply(bigInterestRateExp)
            val interest = totalPrice.subtract(bigAmount)

            // Rounds half-up to two places, then drops trailing zeros, so 35.00 shows as 35 and
            // 12.50 as 12.5. toPlainString keeps large totals out of exponent notation.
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

    fun showInvalidAmount() {
        val invalidText = getString(R.string.invalid_amount)
        tvResult.text = invalidText
        tvTotal.text = invalidText
    }

    override fun applyTheme(startTime: Int, endTime: Int) {
        super.applyTheme(startTime, endTime)
        // tvTotal is the last view bound in bindViews, so once it is set every view exists. Until
        // then this reposts itself every 100 ms instead of touching unbound lateinit views, which
        // would throw.
        if (::tvTotal.isInitialized.not()) {
            mainHandler().postDelayed({
                applyTheme(startTime, endTime)
            }, 100L)
            return
        }
        // startTime colours the result and the three inputs; endTime colours only the total.
        ThemeHelper.applyTextColor(startTime, tvResult, etAmount, etInterestRate, etPeriods)
        ThemeHelper.applyTextColor(endTime, tvTotal)
        ThemeHelper.applyEditTextColor(startTime, etAmount, etInterestRate, etPeriods)
    }

    companion object
}
