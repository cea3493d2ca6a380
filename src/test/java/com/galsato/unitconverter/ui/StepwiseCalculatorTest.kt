/*
 * Types a bracketed expression into StepwiseCalculatorActivity on its keypad and reads
 * et_arithmetic_view and tv_result. A complete expression shows its value, and one unmatched
 * bracket replaces the value with an error string.
 */
package com.galsato.unitconverter.ui

import android.widget.EditText
import android.widget.TextView
import com.galsato.sdk.numberkeyboard.CKey
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.assistants.StepwiseCalculatorActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StepwiseCalculatorTest {
    @Test
    fun typedExpressionShowsItsValueOrItsError() {
        val activity = Robolectric.buildActivity(StepwiseCalculatorActivity::class.java).setup().get()
        val result = activity.findViewById<TextView>(R.id.tv_result)
        Keypad.press(activity, CKey.bracketleft, CKey._4, CKey.reduce, CKey._1, CKey.bracketright, CKey.multiply, CKey._5)
        // The value is (4 − 1) × 5 = 3 × 5 = 15.
        assertEquals("15", result.text.toString())
        Keypad.press(activity, CKey.bracketright)
        // The multiply key shows as "x" in the typed text, and the extra ")" stays in that text.
        assertEquals("(4-1)x5)", activity.findViewById<EditText>(R.id.et_arithmetic_view).text.toString())
        assertEquals(activity.getString(R.string.exp_error_0), result.text.toString())
    }
}
