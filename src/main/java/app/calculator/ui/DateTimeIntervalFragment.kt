/*
 * Shows the span between two user-picked date-times in several units, along with a lunar-calendar
 * reading of each end. Both times start at the current moment. Tapping either row opens a card
 * date picker seeded with that time. The chosen value then passes through onTimeChosen into
 * startTime or endTime and its subtitle, and updateResults rewrites every result field from the
 * two stored millisecond values. The view fields are bound in onCreateView, so initTimes and theme
 * application depend on that having run first.
 */
package app.calculator.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.talleria.BaseFragment
import theme.ThemeHelper
import app.util.DateFormatter
import app.util2.SystemUtil
import com.galsato.unitconverter.R
import com.loper7.date_time_picker.dialog.CardDatePickerDialog
import com.loper7.date_time_picker.utils.lunar.Lunar
import java.util.Calendar

class DateTimeIntervalFragment : BaseFragment(), View.OnClickListener {
    /**
     * Epoch milliseconds of the start of the interval; endTime holds the other end, and
     * updateResults reads only these two values.
     */
    private var startTime = 0L
    private var endTime = 0L
    /**
     * Bound in onCreateView; reading any of these views earlier throws, which is why applyTheme
     * checks initialization first.
     */
    lateinit var rl_start: ViewGroup
    lateinit var rl_end: ViewGroup
    lateinit var tv_start_subtitle: TextView
    lateinit var tv_end_subtitle: TextView
    lateinit var tv_result_day: TextView
    lateinit var tv_result_week: TextView
    lateinit var tv_result_year: TextView
    lateinit var tv_result_month: TextView
    lateinit var tv_result_hour: TextView
    lateinit var tv_result_minute: TextView
    lateinit var tv_result_second: TextView
    lateinit var tv_start_lunar: TextView
    lateinit var tv_end_lunar: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_datetime_interval, container, false)

        // 初始化视图引用
        rl_start = rootView.findViewById(R.id.rl_start)
        rl_end = rootView.findViewById(R.id.rl_end)
        rl_start.setOnClickListener(this)
        rl_end.setOnClickListener(this)

        tv_start_subtitle = rootView.findViewById(R.id.tv_start_subtitle)
        tv_end_subtitle = rootView.findViewById(R.id.tv_end_subtitle)

        tv_result_day = rootView.findViewById(R.id.tv_result_day)
        tv_result_week = rootView.findViewById(R.id.tv_result_week)
        tv_result_month = rootView.findViewById(R.id.tv_result_month)
        tv_result_year = rootView.findViewById(R.id.tv_result_year)
        tv_result_hour = rootView.findViewById(R.id.tv_result_hour)
        tv_result_minute = rootView.findViewById(R.id.tv_result_minute)
        tv_result_second = rootView.findViewById(R.id.tv_result_second)
        tv_start_lunar = rootView.findViewById(R.id.tv_start_lunar)
        tv_end_lunar = rootView.findViewById(R.id.tv_end_lunar)

        // 初始化时间
        initTimes()
        return rootView
    }

    /**
     * Seeds both ends with the same instant, so the interval is zero and every result shows the
     * invalid-amount text until a time is picked.
     */
    private fun initTimes() {
        val calendar = Calendar.getInstance()
        startTime = calendar.timeInMillis
        endTime = startTime
        tv_start_subtitle.text = formatDateTime(startTime)
        tv_end_subtitle.text = formatDateTime(endTime)
        updateResults()
    }

    private fun updateResults() {
        // 更新农历
        tv_start_lunar.text = formatLunar(startTime)
        tv_end_lunar.text = formatLunar(endTime)

        // Negative when the end precedes the start; Kotlin integer division truncates toward zero,
        // so each count below then comes out negative instead of rounding down.
        val interval = endTime - startTime

        val invalidAmount = getString(R.string.invalid_amount)

        // 年月日：剔除年后的剩余时间，再剔除月后的剩余时间，剩下天
        val years = interval / (365L * 24 * 60 * 60 * 1000)
        val remainingAfterYears = interval % (365L * 24 * 60 * 60 * 1000)
        val months = remainingAfterYears / (30L * 24 * 60 * 60 * 1000)
        val remainingAfterMonths = remainingAfterYears % (30L * 24 * 60 * 60 * 1000)
        val days = remainingAfterMonths / (24 * 60 * 60 * 1000)
        val yearMonthDay = (if (years != 0L) "$years ${getString(R.string.year)}" else "") + " " + (if (months != 0L) "$months ${getString(R.string.month)}" else "") + if (days != 0L) "$days ${getString(R.string.day)}" else ""
        // When every part is zero the string is a single space, which trims to empty and selects
        // the invalid-amount text.
        tv_result_year.text = if (TextUtils.isEmpty(yearMonthDay.trim())) invalidAmount else yearMonthDay

        // 月日：剔除月后的剩余时间，剩下天
        val monthsOnly = interval / (30L * 24 * 60 * 60 * 1000)
        val remainingAfterMonthsOnly = interval % (30L * 24 * 60 * 60 * 1000)
        val daysOnly = remainingAfterMonthsOnly / (24 * 60 * 60 * 1000)
        val monthDay = (if (monthsOnly != 0L) "$monthsOnly ${getString(R.string.month)}" else "") + " " + if (daysOnly != 0L) "$daysOnly ${getString(R.string.day)}" else ""
        tv_result_month.text = if (TextUtils.isEmpty(monthDay.trim())) invalidAmount else monthDay

        // 周：先剔除周，剩下天
        val weeks = interval / (7 * 24 * 60 * 60 * 1000)
        val remainingAfterWeeks = interval % (7 * 24 * 60 * 60 * 1000)
        val daysAfterWeeks = remainingAfterWeeks / (24 * 60 * 60 * 1000)
        val weekDay = (if (weeks != 0L) "$weeks ${getString(R.string.week)}" else "") + " " + if (daysAfterWeeks != 0L) "$daysAfterWeeks ${getString(R.string.day)}" else ""
        tv_result_week.text = if (TextUtils.isEmpty(weekDay.trim())) invalidAmount else weekDay

        // 天
        val daysTotal = interval / (24 * 60 * 60 * 1000)
        tv_result_day.text = if (daysTotal != 0L) "$daysTotal ${getString(R.string.day)}" else invalidAmount

        // 时
        val hours = interval / (60 * 60 * 1000)
        tv_result_hour.text = if (hours != 0L) "$hours ${getString(R.string.hour)}" else invalidAmount

        // 分
        val minutes = interval / (60 * 1000)
        tv_result_minute.text = if (minutes != 0L) "$minutes ${getString(R.string.minute)}" else invalidAmount

        // 秒
        val seconds = interval / 1000
        tv_result_second.text = if (seconds != 0L) "$seconds ${getString(R.string.second)}" else invalidAmount
    }

    private fun formatDateTime(time: Long): String {
        val dateStr = DateFormatter.format(time, "yyyy-MM-dd HH:mm:ss")
        val weekday = SystemUtil.getWeekday(requireContext(), time)
        return "$dateStr $weekday"
    }

    /**
     * Returns an empty string when Lunar.getInstance yields null, leaving the lunar line blank.
     */
    private fun formatLunar(time: Long): String {
        val calendar = Lunar.getInstance(time)
        if (calendar != null) {
            val yearText = "${calendar.year} ${calendar.yearName}"
            val monthText = calendar.monthName
            val dayText = calendar.dayName
            val hourText = calendar.hourName

            return "${getString(R.string.lunar)} $yearText $monthText $dayText $hourText"
        }
        return ""
    }

    /**
     * The isStart flag is captured in the choose callback so the picked value updates the matching
     * end; cancelling leaves both times unchanged.
     */
    fun showPicker(time: Long, isStart: Boolean) {
        val displayType = listOf(0, 1, 2, 3, 4, 5)
        val dialog = CardDatePickerDialog.builder(requireContext())
                .setTitle(getString(R.string.select_datetime))
                .setDisplayType(displayType)
                .setBackGroundModel(R.drawable.shape_bg_dialog_custom)
                .showBackNow(true)
                .setPickerLayout(0)
                .setMinTime(0)
                .setMaxTime(0)
                .setDefaultTime(time)
                .setTouchHideable(true)
                .setChooseDateModel(1)
                .setWrapSelectorWheel(false)
                .setThemeColor(themeColor())
                .showDateLabel(true)
                .showFocusDateInfo(true)
                .setOnChoose(getString(R.string.select)) { chooseTime ->
                    onTimeChosen(isStart, chooseTime)
                }
                .setOnCancel(getString(R.string.cancel)) { }
                .build()
        dialog.show()
        dialog.behavior.isHideable = false
    }


    override fun onClick(view: View) {
        when (view.id) {
            R.id.rl_start -> showPicker(startTime, true)
            R.id.rl_end -> showPicker(endTime, false)
        }
    }

    /**
     * Updates the chosen end's value and subtitle before recomputing, so updateResults sees both
     * current times.
     */
    private fun onTimeChosen(isStart: Boolean, time: Long) {
        val timeStr = formatDateTime(time)
        if (isStart) {
            startTime = time
            tv_start_subtitle.text = timeStr
        } else {
            endTime = time
            tv_end_subtitle.text = timeStr

            val calendar = Lunar.getInstance(startTime)
            if (calendar != null) {
                val year = calendar.year
                val yearName = calendar.yearName
                val monthName = calendar.monthName
                val hourName = calendar.hourName
            }
        }
        updateResults()
    }

    override fun applyTheme(primaryColor: Int, secondaryColor: Int) {
        super.applyTheme(primaryColor, secondaryColor)

        // 确保视图已初始化
        if (!this::tv_end_lunar.isInitialized) {
            // 如果视图未初始化，延迟执行
            handler().postDelayed({
                applyTheme(primaryColor, secondaryColor)
            }, 100)
            return
        }

        // The primary color goes to the two lunar lines, and the secondary color goes to the
        // subtitles and all seven result fields.
        ThemeHelper.applyColor(primaryColor, tv_start_lunar, tv_end_lunar)
        // 应用辅助色到其他元素
        ThemeHelper.applyColor(secondaryColor,
                tv_start_subtitle, tv_end_subtitle,
                tv_result_day, tv_result_week, tv_result_year, tv_result_month, tv_result_hour, tv_result_minute, tv_result_second)
    }

    companion object
}
