/*
 * Drives the date-time calculator screen the way a user would: it opens a page's date picker,
 * turns the picker's wheels through pickDate, and reads the text the page fills in. pickDate
 * always acts on the most recently shown dialog, so each call must come after the click that opens
 * a picker. The tests cover the day count between two dates, adding a whole number of days on the
 * second tab, and adding a fraction of a day, which moves the time of day as well.
 */
package com.galsato.unitconverter.ui

import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import app.calculator.ui.DateTimeCalculateFragment
import app.calculator.ui.DateTimeIntervalFragment
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.assistants.DatetimeCalculateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DatesTest {
    /**
     * Flattens a view tree depth-first: the view itself comes first, then each child's subtree in
     * child order, and a view that is not a ViewGroup gives a one-element list. pickDate depends
     * on this order when it takes the first three NumberPickers as year, month and day.
     */
    private fun views(v: View): List<View> = listOf(v) + (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } }.orEmpty()

    /** In the open date picker, turns the year, month and day wheels and presses "select". */
    private fun pickDate(a: DatetimeCalculateActivity, year: Int, month: Int, day: Int) {
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        val wheels = views(root).filterIsInstance<NumberPicker>()
        // The listener is read by reflection because setting NumberPicker.value from code does not
        // notify it. Calling it directly lets the dialog see each new value as if the wheel had
        // been turned.
        val listener = NumberPicker::class.java.getDeclaredField("mOnValueChangeListener").apply { isAccessible = true }
        // Wheels are matched by position: index 0 gets the year, 1 the month and 2 the day, so the
        // dialog's pickers must appear in that order in the tree. The month counts from 1, so 3
        // means March.
        listOf(year, month, day).forEachIndexed { i, value ->
            (listener.get(wheels[i]) as NumberPicker.OnValueChangeListener).onValueChange(wheels[i], wheels[i].value, value)
        }
        // The confirm button is found by its text, the select string, not by an id; first() throws
        // if no such view is shown.
        views(root).filterIsInstance<TextView>().first { it.text == a.getString(R.string.select) }.performClick()
        idle()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun daysBetweenTwoDatesWithWeekdayAndLunarDateShownWhole() {
        val a = Robolectric.buildActivity(DatetimeCalculateActivity::class.java).setup().get()
        val page = a.fragments[0] as DateTimeIntervalFragment
        page.rl_start.performClick()
        pickDate(a, 2024, 1, 1)
        // Both the weekday line and the lunar date line must fit without clipping, and native
        // graphics mode makes text measure as it would be drawn.
        assertTrue(shownWhole(page.tv_start_subtitle) && shownWhole(page.tv_start_lunar))
        page.rl_end.performClick()
        pickDate(a, 2024, 3, 1)
        // 2024 is a leap year, so the 31 days of January plus the 29 of February give 60.
        assertEquals("60 ${a.getString(R.string.day)}", page.tv_result_day.text.toString())
    }

    @Test
    fun dateAndAHundredDaysOnTheSecondTab() {
        val a = Robolectric.buildActivity(DatetimeCalculateActivity::class.java).setup().get()
        val tab = a.tab_layout.getTabAt(1)!!
        assertEquals(a.getString(R.string.datetime_cal), tab.text)
        tap(tab.view)
        assertEquals(1, a.mViewPager.currentItem)
        // Advancing the main looper by a second of fake time lets the pager's scroll to the tapped
        // page run out.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        a.mViewPager.computeScroll()   // a second on, the page has slid in (frames drawn move it; here none are)
        val page = a.fragments[1] as DateTimeCalculateFragment
        page.startLayout.performClick()
        pickDate(a, 2024, 1, 1)
        tap(page.inputField)
        pressKeys(a, "100")
        val shown = page.resultSubtitleView.text.toString()
        // From 2024-01-01, the 31, 29 and 31 days of January, February and March reach April 1
        // after 91 days, and nine more give April 10. Only the date before the space is checked.
        assertTrue(shown, shown.startsWith("2024-04-10 "))
    }

    @Test
    fun decimalIntervalAddsItsFractionOfADay() {
        val a = Robolectric.buildActivity(DatetimeCalculateActivity::class.java).setup().get()
        tap(a.tab_layout.getTabAt(1)!!.view)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        a.mViewPager.computeScroll()
        val page = a.fragments[1] as DateTimeCalculateFragment
        val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // The start is whatever the page shows when it opens. Its first 19 characters are parsed
        // with the same pattern that formats the expected value, so the check holds at any current
        // time.
        val start = fmt.parse(page.startSubtitleView.text.substring(0, 19))!!.time
        tap(page.inputField)
        pressKeys(a, "1.5") // days
        // 1.5 days is 36 hours, which is 36 × 3,600,000 ms added to the parsed start.
        assertEquals(fmt.format(start + 36 * 3_600_000L), page.resultSubtitleView.text.substring(0, 19))
    }
}
