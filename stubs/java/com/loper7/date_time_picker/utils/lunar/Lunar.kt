// Stand-in for Lunar of the loper7 DateTimePicker library (com.github.loper7:DateTimePicker), which no
// Maven registry serves. The Chinese lunisolar date of an instant in the device's time zone, worked
// out by android.icu.util.ChineseCalendar (the platform's astronomical Chinese calendar), with its
// Chinese names: the sexagenary year, the month (with 闰 for a leap month), the day and the double hour.
package com.loper7.date_time_picker.utils.lunar

import android.icu.util.Calendar
import android.icu.util.ChineseCalendar

class Lunar private constructor(
    /** The lunar year, numbered as the Gregorian year in which it begins. */
    val year: Int,
    /** Sexagenary name of the year and its animal, e.g. 甲辰龙年. */
    val yearName: String,
    val month: Int,
    val isLeapMonth: Boolean,
    /** e.g. 正月, 闰二月, 腊月. */
    val monthName: String,
    val day: Int,
    /** 初一 … 三十. */
    val dayName: String,
    /** The double hour, 子时 … 亥时 (子时 runs 23:00-00:59). */
    val hourName: String
) {
    companion object {
        private const val STEMS = "甲乙丙丁戊己庚辛壬癸"
        private const val BRANCHES = "子丑寅卯辰巳午未申酉戌亥"
        private const val ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪"
        private val MONTHS = arrayOf("正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊")
        private val DIGITS = arrayOf("一", "二", "三", "四", "五", "六", "七", "八", "九", "十")
        /** ChineseCalendar counts extended years from 2637 BCE. */
        private const val EXTENDED_YEAR_OFFSET = 2637

        /** The lunar date of the given epoch milliseconds, or null if it cannot be computed. */
        @JvmStatic
        fun getInstance(timeMillis: Long): Lunar? {
            return try {
                val cc = ChineseCalendar()
                cc.timeInMillis = timeMillis
                val cycle = cc.get(Calendar.YEAR) - 1 // 0 = 甲子
                val month = cc.get(Calendar.MONTH) + 1
                val leap = cc.get(Calendar.IS_LEAP_MONTH) == 1
                val day = cc.get(Calendar.DAY_OF_MONTH)
                val hour = cc.get(Calendar.HOUR_OF_DAY)
                Lunar(
                    year = cc.get(Calendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET,
                    yearName = "${STEMS[cycle % 10]}${BRANCHES[cycle % 12]}${ANIMALS[cycle % 12]}年",
                    month = month,
                    isLeapMonth = leap,
                    monthName = (if (leap) "闰" else "") + MONTHS[month - 1] + "月",
                    day = day,
                    dayName = dayName(day),
                    hourName = "${BRANCHES[(hour + 1) / 2 % 12]}时"
                )
            } catch (e: RuntimeException) {
                null
            }
        }

        private fun dayName(day: Int): String = when {
            day <= 10 -> "初" + DIGITS[day - 1]
            day < 20 -> "十" + DIGITS[day - 11]
            day == 20 -> "二十"
            day < 30 -> "廿" + DIGITS[day - 21]
            else -> "三十"
        }
    }
}
