/*
 * Adds a typed whole-number count of days, hours or minutes to a chosen start date-time and shows
 * the resulting date-time with its lunar date. The start (startMillis) begins at the current time
 * and is replaced by the date picker, the unit index (intervalIndex) is set from a pop menu, and
 * the amount comes from the EditText. Each of these three paths ends in updateResult, which reads
 * all of them again. bindViews must run before initDefaultTime, which writes to a bound view.
 * Theme callbacks that arrive before binding are retried until the views exist.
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
import com.loper7.date_time_picker.dialog.CardDatePickerDialog
import com.loper7.date_time_picker.utils.lunar.Lunar
import date.DateHelper
import java.util.Calendar
import theme.ThemeColorizer
import format.DateFormats
import prefs.KeyboardPrefs

class DatetimeCalculateFragment : BaseFragment(), View.OnClickListener, TextWatcher {

    lateinit var startLayout: ViewGroup
    lateinit var startSubtitle: TextView
    lateinit var intervalType: TextView
    lateinit var resultSubtitle: TextView
    lateinit var resultLunar: TextView
    lateinit var inputTips: TextView
    /**
     * Start instant in epoch milliseconds: the current time at creation, then whatever the picker
     * returns; editing the amount never changes it.
     */
    private var startMillis = 0L
    /**
     * Index into calNames; it starts at 0, so a fresh screen counts in days.
     */
    private var intervalIndex = 0
    private lateinit var calNames: Array<String>
    lateinit var keyboardUtil: KeyboardUtil
    lateinit var input: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_datetime_calculate, container, false)
        // The order here must match the cases in getIntervalMillis: 0 is days, 1 is hours and 2 is
        // minutes.
        calNames = arrayOf(
            getString(R.string.day),
            getString(R.string.hour),
            getString(R.string.minute)
        )

        keyboardUtil = KeyboardUtil(requireActivity(), KeyboardUtil.KeyType.DECIMAL_NEGATIVE)
        keyboardUtil.setVoiceType(KeyboardPrefs.voiceType().identifier)
        keyboardUtil.setTouchFeedback(KeyboardPrefs.touchFeedback())

        bindViews(view)
        // The result lines stay blank at this point because the input is still empty.
        initDefaultTime()
        return view
    }

    fun bindViews(view: View) {
        startLayout = view.findViewById(R.id.rl_start)
        startSubtitle = view.findViewById(R.id.tv_start_subtitle)
        intervalType = view.findViewById(R.id.tv_interval_type)

        resultSubtitle = view.findViewById(R.id.tv_result_subtitle)
        resultLunar = view.findViewById(R.id.tv_result_lunar)
        inputTips = view.findViewById(R.id.tv_input_tips)

        input = view.findViewById(R.id.et_input)
        input.addTextChangedListener(this)
        // The custom keyboard is attached on each tap of the field rather than once at creation.
        input.setOnClickListener { keyboardUtil.attachTo(input) }

        startLayout.setOnClickListener(this)
        intervalType.setOnClickListener(this)
    }

    private fun initDefaultTime() {
        val calendar = Calendar.getInstance()
        startMillis = calendar.timeInMillis
        startSubtitle.text = formatDateTime(startMillis)
    }

    fun showDatePicker(defaultTime: Long) {
        val dialog = CardDatePickerDialog.builder(requireContext())
            .setTitle(getString(R.string.select_datetime))
            .setDisplayType(listOf(0, 1, 2, 3, 4, 5))
            .setBackGroundModel(R.drawable.shape_bg_dialog_custom)
            .showBackNow(true)
            .setPickerLayout(0)
            .setMinTime(0)
            .setMaxTime(0)
            .setDefaultTime(defaultTime)
            .setTouchHideable(true)
            .setChooseDateModel(1)
            .setWrapSelectorWheel(false)
            .setThemeColor(themeColor())
            .showDateLabel(true)
            .showFocusDateInfo(true)
            .setOnChoose(getString(R.string.select)) { millis ->
                val date = formatDateTime(millis)
                startMillis = millis
                startSubtitle.text = date
                // Recomputing here makes the result follow the new start with the amount already
                // typed.
                updateResult()
            }
            .setOnCancel(getString(R.string.cancel)) {

            }
            .build()

        dialog.show()
        dialog.behavior.setHideable(false)
    }

    private fun updateResult() {
        val trim = input.text.toString().trim()
        // Empty or whitespace-only input clears both result lines instead of echoing the start.
        if (TextUtils.isEmpty(trim)) {
            resultSubtitle.text = ""
            resultLunar.text = ""
            return
        }
        try {
            val morMills = getIntervalMillis()
            // Whole numbers only: a decimal such as "1.5" or a lone "-" makes toLong throw, and
            // the catch clears both result lines. With days, 3 gives 3 *
            // 86,400,000 = 259,200,000 ms added to the start.
            val interval = trim.toLong() * morMills
            // A negative count moves the result before the start; for example, -2 with hours gives
            // -7,200,000 ms.
            val resultMills = startMillis + interval
            val date = formatDateTime(resultMills)
            resultSubtitle.text = date

            val lunar = formatLunar(resultMills)
            resultLunar.text = lunar

        }catch (e:Exception){
            // Any failure, including one while formatting, blanks both lines so no stale result is
            // left showing.
            e.printStackTrace()
            resultSubtitle.text = ""
            resultLunar.text = ""
        }
    }

    /**
     * Milliseconds per selected unit. An index outside 0..2 falls back to one second, but the
     * three-item menu produces only 0 to 2.
     */
    fun getIntervalMillis() : Long{
        return when(intervalIndex){
            2 -> 60 * 1000L
            1 -> 60 * 60 * 1000L
            0 -> 24 * 60 * 60 * 1000L
            else -> 1000L
        }
    }

    /**
     * Numeric timestamp, a space, then the DateHelper text for the same instant; it is used for
     * both the start line and the result line.
     */
    fun formatDateTime(millis: Long): String {
        return "${DateFormats.format(millis, "yyyy-MM-dd HH:mm:ss")} ${
            DateHelper.format(
                requireContext(),
                millis
            )
        }"
    }

    /**
     * Gives an empty string when Lunar.getInstance returns null.
     */
    fun formatLunar(millis: Long): String{
        val lunar = Lunar.getInstance(millis)
        lunar?.let {
            return "${getString(R.string.lunar)} ${it.year} ${it.yearName} ${it.monthName} ${it.dayName} ${it.hourName}"
        }
        return ""
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_start -> showDatePicker(startMillis)
            R.id.tv_interval_type -> {
                PopMenu.show(v, calNames)
                    .z1(true)
                    .setOnMenuItemClickListener { pop, s, pos ->
                        intervalIndex = pos
                        intervalType.text = calNames[pos]
                        pop.g1()
                        updateResult()
                        false
                    }
            }
        }
    }

    override fun onThemeColorChanged(primaryColor: Int, secondaryColor: Int) {
        super.onThemeColorChanged(primaryColor, secondaryColor)

        // Views are not bound yet; retry shortly
        if (!::input.isInitialized) {
            // Every view tinted below is assigned in bindViews before input, so an initialized
            // input means all of them are bound; until then this retries every 100 ms.
            contentView().postDelayed({ onThemeColorChanged(primaryColor, secondaryColor) }, 100)
            return
        }

        ThemeColorizer.tintText(primaryColor, resultLunar, input)
        ThemeColorizer.tintCursor(primaryColor, input)

        ThemeColorizer.tintText(secondaryColor, startSubtitle, resultSubtitle, inputTips)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Every edit recomputes at once. Partial input that won't parse clears the previous result
        // lines.
        updateResult()
    }

    override fun afterTextChanged(s: Editable?) {

    }

    companion object
}
