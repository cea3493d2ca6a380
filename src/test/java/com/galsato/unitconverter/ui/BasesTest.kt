/*
 * Robolectric tests of the number-base screens. NumericalActivity lists one keyed amount in four
 * bases, and NumericalFreeActivity converts the text of an edit field. The tall h2000dp screen
 * keeps all four result rows laid out, so rows() can reach their view holders.
 */
package com.galsato.unitconverter.ui

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.assistants.NumericalActivity
import com.galsato.unitconverter.ui.assistants.NumericalFreeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class BasesTest {
    /**
     * Reads the subtitles of adapter positions 0 to 3 in the order binary, octal, decimal,
     * hexadecimal; for example, 255 gives 11111111, 377, 255, FF.
     */
    private fun rows(a: NumericalActivity) = (0..3).map {
        a.recyclerView.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_subtitle).text.toString()
    }

    @Test
    fun decimalNumberShowsInBinaryOctalAndHex() {
        val a = Robolectric.buildActivity(NumericalActivity::class.java).setup().get()
        a.amountInput.performClick()
        pressKeys(a, "255")
        assertEquals(listOf("11111111", "377", "255", "FF"), rows(a))
    }

    @Test
    fun aDigitTheChosenBaseLacksShowsTheTipAndNoResult() {
        val a = Robolectric.buildActivity(NumericalActivity::class.java).setup().get()
        val s = a.segmentControl
        // A lone ACTION_UP at width / 8 lands in the middle of the first quarter-width segment.
        touch(s, MotionEvent.ACTION_UP, s.width / 8f, s.height / 2f)   // the first of four: binary
        a.amountInput.performClick()
        pressKeys(a, "12")
        assertTrue(a.tipsView.isShown && a.tipsView.text.isNotEmpty())
        assertEquals(List(4) { a.getString(R.string.invalid_amount) }, rows(a))
        // After the backspace removes the 2, the remaining 1 is a digit in every base, so the tip
        // hides and each row reads 1.
        pressKeys(a, "\b")
        assertEquals(View.INVISIBLE, a.tipsView.visibility)
        assertEquals(listOf("1", "1", "1", "1"), rows(a))
    }

    @Test
    fun freeBasesConvertDecimalToHexAndRefuseALetter() {
        val a = Robolectric.buildActivity(NumericalFreeActivity::class.java).setup().get()
        assertFalse(a.inputTipsView.isShown)   // no input yet
        a.amountEdit.setText("255")
        assertEquals("FF", a.resultView.text.toString())
        a.amountEdit.setText("25A")
        assertEquals("--", a.resultView.text.toString())
        assertTrue(a.inputTipsView.isShown && a.inputTipsView.text.isNotEmpty())
    }
}
