/*
 * Checks the number tools, each fed through the app keypad or its wheel and read from its result
 * view: money capitals, numeral capitals, and statistics over a comma-separated list.
 */
package com.galsato.unitconverter.ui

import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.assistants.DataStatisticsActivity
import com.galsato.unitconverter.ui.assistants.MoneyCapitalActivity
import com.galsato.unitconverter.ui.assistants.NumericalCapitalActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NumbersTest {
    @Test
    fun amountInUpperCaseChineseAndNothingForAnEmptyAmount() {
        val a = Robolectric.buildActivity(MoneyCapitalActivity::class.java).setup().get()
        pressKeys(a, "1234.56")
        assertEquals("壹仟贰佰叁拾肆元伍角陆分", a.resultView.text.toString())
        // Seven deletes remove all seven characters of "1234.56".
        pressKeys(a, "\b\b\b\b\b\b\b")
        assertEquals("", a.resultView.text.toString())
    }

    @Test
    fun amountBeyondTheLongRangeOfCentsIsTooLarge() {
        val a = Robolectric.buildActivity(MoneyCapitalActivity::class.java).setup().get()
        pressKeys(a, "100000000000000000") // 10^17 yuan: 10^19 cents
        // Long.MAX_VALUE is about 9.22 × 10^18, so 10^19 cents no longer fits, and the screen
        // shows the too-large error.
        assertEquals(a.getString(R.string.exp_error_13), a.resultView.text.toString())
    }

    @Test
    fun numeralPickedOnTheWheelShowsItsCapitalDigit() {
        val a = Robolectric.buildActivity(NumericalCapitalActivity::class.java).setup().get()
        assertEquals("零", a.resultView.text.toString())
        // The wheel starts on the first numeral, and a tap two rows below the centre moves the
        // selection two items on.
        tapWheel(a.pickerView, 2)
        assertEquals("贰", a.resultView.text.toString())
    }

    @Test
    fun listOfNumbersGivesCountMeanMedianAndStandardDeviation() {
        val a = Robolectric.buildActivity(DataStatisticsActivity::class.java).setup().get()
        pressKeys(a, "2,4,4,4,5,5,7,9")
        val lines = a.tv_result.text.lines()
        assertEquals("${a.getString(R.string.sample_data)}: [8] 2,4,4,4,5,5,7,9", lines[0])
        assertTrue(lines.contains("${a.getString(R.string.average)}: 5"))
        assertTrue(lines.contains("${a.getString(R.string.median_num)}: 4.5"))
        // Mean is 40 / 8 = 5. The middle pair, 4 and 5, gives the median 4.5. Squared deviations
        // sum to 32, and 32 / 8 = 4 gives 2, so the count is the divisor, not 7.
        assertTrue(lines.contains("${a.getString(R.string.standard_deviation)}: 2"))
    }
}
