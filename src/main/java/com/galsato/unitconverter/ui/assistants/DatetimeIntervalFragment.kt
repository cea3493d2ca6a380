/*
 * Shows the span between two picked date-times in several units at once, alongside the lunar date
 * of each end. Both ends start at the current time and are replaced one at a time by the date
 * picker. Each change rebuilds every result line from endMillis - startMillis. Years count as 365
 * days and months as 30 days. All parts come from truncating Long division, and a span of zero in
 * a unit shows the invalid_amount text.
 */
package com.galsato.unitconverter.ui.assistants

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.fragment.BaseFragment
import com.loper7.date_time_picker.dialog.CardDatePickerDialog
import com.loper7.date_time_picker.utils.lunar.Lunar
import date.DateHelper
import java.util.Calendar
import theme.ThemeColorizer
import format.DateFormats

class DatetimeIntervalFragment : BaseFragment(), View.OnClickListener {

    lateinit var startLayout: ViewGroup
    lateinit var endLayout: ViewGroup
    lateinit var startSubtitle: TextView
    lateinit var endSubtitle: TextView
    lateinit var resultDay: TextView
    lateinit var resultWeek: TextView
    lateinit var resultYear: TextView
    lateinit var resultMonth: TextView
    lateinit var resultHour: TextView
    lateinit var resultMinute: TextView
    lateinit var resultSecond: TextView
    lateinit var startLunar: TextView
    lateinit var endLunar: TextView
    /**
     * Both ends are in epoch milliseconds; initDates makes them equal, so the first interval is
     * zero.
     */
    private var startMillis = 0L
    private var endMillis = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_datetime_interval, container, false)
        bindViews(view)
        initDates()
        return view
    }

    private fun bindViews(view: View) {
        startLayout = view.findViewById(R.id.rl_start)
        endLayout = view.findViewById(R.id.rl_end)

        startLayout.setOnClickListener(this)
        endLayout.setOnClickListener(this)

        startSubtitle = view.findViewById(R.id.tv_start_subtitle)
        endSubtitle = view.findViewById(R.id.tv_end_subtitle)

        resultDay = view.findViewById(R.id.tv_result_day)
        resultWeek = view.findViewById(R.id.tv_result_week)
        resultMonth = view.findViewById(R.id.tv_result_month)
        resultYear = view.findViewById(R.id.tv_result_year)
        resultHour = view.findViewById(R.id.tv_result_hour)
        resultMinute = view.findViewById(R.id.tv_result_minute)
        resultSecond = view.findViewById(R.id.tv_result_second)

        startLunar = view.findViewById(R.id.tv_start_lunar)
        endLunar = view.findViewById(R.id.tv_end_lunar)
    }

    private fun initDates() {
        endMillis = Calendar.getInstance().timeInMillis
        startMillis = endMillis
        startSubtitle.text = formatDateTime(startMillis)
        endSubtitle.text = formatDateTime(endMillis)
        // With a zero interval, every result line starts out as the invalid_amount text.
        updateResult()
    }

    private fun updateResult() {

        // Both lunar lines are refreshed on every update, even when only one end changed.
        startLunar.text = formatLunar(startMillis)
        endLunar.text = formatLunar(endMillis)

        // This is negative when the end precedes the start; Kotlin / and % truncate toward zero,
        // so every part then carries the minus sign.
        val interValMillis = endMillis - startMillis

        val invalid = getString(R.string.invalid_amount)
        //年差计算
        val year = interValMillis / (365 * 24 * 60 * 60 * 1000L)
        // Example: 400 days is 34,560,000,000 ms, giving year 1 with 35 days left over, then
        // theMonth 1 and theDay 5; hours and smaller are dropped.
        val yearMonth = interValMillis % (365 * 24 * 60 * 60 * 1000L)
        val theMonth = yearMonth / (30 * 24 * 60 * 60 * 1000L)
        val theDay = (yearMonth % (30 * 24 * 60 * 60 * 1000L)) / (24 * 60 * 60 * 1000L)
        val yearStr = StringBuilder().apply {
            if (year != 0L) append("$year ${getString(R.string.year)}")
            append(" ")
            if (theMonth != 0L) append("$theMonth ${getString(R.string.month)}")
            if (theDay != 0L) append("$theDay ${getString(R.string.day)}")
        }.toString()
        resultYear.text = if (TextUtils.isEmpty(yearStr.trim())) invalid else yearStr

        //月差计算
        val month = interValMillis / (30 * 24 * 60 * 60 * 1000L)
        // Example: 45 days gives month 1 and monthDay 15.
        val monthDay = (interValMillis % (30 * 24 * 60 * 60 * 1000L)) / (24 * 60 * 60 * 1000L)
        val monthStr = StringBuilder().apply {
            if (month != 0L) append("$month ${getString(R.string.month)}")
            append(" ")
            if (monthDay != 0L) append("$monthDay ${getString(R.string.day)}")
        }.toString()
        resultMonth.text = if (TextUtils.isEmpty(monthStr.trim())) invalid else monthStr

        //周差计算
        val week = interValMillis / ((24 * 60 * 60 * 1000L) * 7)
        // Example: 10 days gives week 1 and weekDay 3.
        val weekDay = (interValMillis % ((24 * 60 * 60 * 1000L) * 7)) / (24 * 60 * 60 * 1000L)
        val weekStr = StringBuilder().apply {
            if (week != 0L) append("$week ${getString(R.string.week)}")
            append(" ")
            if (weekDay != 0L) append("$weekDay ${getString(R.string.day)}")
        }.toString()
        resultWeek.text = if (TextUtils.isEmpty(weekStr.trim())) invalid else weekStr

        //天差计算
        val day = interValMillis / (24 * 60 * 60 * 1000L)
        // From here on, each line is the whole interval in one unit, not a remainder; for example,
        // 90 minutes gives hour 1, minute 90 and second 5,400.
        resultDay.text = if (day != 0L) "$day ${getString(R.string.day)}" else invalid

        //时差计算
        val hour = interValMillis / (60 * 60 * 1000L)
        resultHour.text = if (hour != 0L) "$hour ${getString(R.string.hour)}" else invalid

        //分差计算
        val minute = interValMillis / (60 * 1000L)
        resultMinute.text = if (minute != 0L) "$minute ${getString(R.string.minute)}" else invalid

        //秒差计算
        val second = interValMillis / (1000L)
        // A span under one second, including zero, shows the invalid text.
        resultSecond.text = if (second != 0L) "$second ${getString(R.string.second)}" else invalid
    }

    private fun formatDateTime(millis: Long): String{
        return "${DateFormats.format(millis, "yyyy-MM-dd HH:mm:ss")} ${DateHelper.format(requireContext(), millis)}"
    }

    private fun formatLunar(millis: Long): String{
        val lunar = Lunar.getInstance(millis)
        lunar?.let {
            // Gives an empty string when Lunar.getInstance returns null.
            return "${getString(R.string.lunar)} ${it.year} ${it.yearName} ${it.monthName} ${it.dayName} ${it.hourName}"
        }
        return ""
    }

    fun showDatePicker(defaultTime: Long, isStart: Boolean) {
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
                // isStart decides which end the chosen value replaces; the other end keeps its
                // value.
                if (isStart){
                    startMillis = millis
                    startSubtitle.text = date
                }else{
                    endMillis = millis
                    endSubtitle.text = date

                    val lunar = Lunar.getInstance(startMillis)
                    lunar?.let {
                        "${it.year} ${it.yearName} ${it.monthName} ${it.hourName}"
                    }

                }
                // Runs for either end, so every line reflects the pair as it now stands.
                updateResult()
            }
            .setOnCancel(getString(R.string.cancel)) {

            }
            .build()

        dialog.show()
        dialog.behavior.isHideable = false
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.rl_start -> showDatePicker(startMillis, true)
            // Each row opens the picker preset to that end's current value.
            R.id.rl_end -> showDatePicker(endMillis, false)
        }
    }

    override fun onThemeColorChanged(primaryColor: Int, secondaryColor: Int) {
        super.onThemeColorChanged(primaryColor, secondaryColor)

        // Views are not bound yet; retry shortly
        if (!::endLunar.isInitialized) {
            contentView().postDelayed({ onThemeColorChanged(primaryColor, secondaryColor) }, 100)
            return
        }

        // The primary color goes to the lunar lines, and the secondary color to the date and
        // result lines.
        ThemeColorizer.tintText(primaryColor, startLunar, endLunar)

        ThemeColorizer.tintText(secondaryColor, startSubtitle, endSubtitle,
            resultDay, resultWeek, resultYear, resultMonth, resultHour, resultMinute, resultSecond)

    }

    companion object
}
