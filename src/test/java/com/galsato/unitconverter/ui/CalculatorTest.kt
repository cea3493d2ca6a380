/*
 * Robolectric tests of the home CalculatorActivity in operation mode 1, which start sets before
 * each activity is built. Keys go in through Keypad, results are read from the activity's views,
 * and history is read straight from the LitePal table in id order. The tests also check how the
 * keypad is drawn: the point key's text size, the colour behind the input, and the equals button
 * sitting over the keypad's = key.
 */
package com.galsato.unitconverter.ui

import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.inputmethodservice.KeyboardView
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import app.config.AppPreferences
import com.galsato.sdk.numberkeyboard.CKey
import com.galsato.sdk.numberkeyboard.NumberKeyboardView
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.CalculatorHistoryModel
import com.galsato.unitconverter.ui.home.CalculatorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shared.app.core.config.AppSettings

@RunWith(RobolectricTestRunner::class)
class CalculatorTest {
    private fun start(): CalculatorActivity {
        AppSettings.operationMode = 1 // arithmetic: the whole expression with precedence
        return Robolectric.buildActivity(CalculatorActivity::class.java).setup().get()
    }

    @Test
    fun keypadComputesWithPrecedenceAndKeepsHistory() {
        val activity = start()
        Keypad.press(activity, CKey._1, CKey._2, CKey.add, CKey._7, CKey.multiply, CKey._3)
        assertEquals("33", activity.resultView.text.toString())
        activity.equalButton.performClick()
        // Sorted by id, the oldest record comes first; a single press of = must leave exactly one
        // record.
        val saved = LitePal.order("id").find(CalculatorHistoryModel::class.java)
        assertEquals(listOf("33"), saved.map { it.result })
        // The stored expression writes multiplication as x and puts single spaces around
        // operators.
        assertEquals("12 + 7 x 3", saved[0].arithmetic)
    }

    @Test
    fun operatorWithoutOperandOnlySetsThePendingOperator() {
        val activity = start()
        Keypad.press(activity, CKey.multiply)
        assertEquals("", activity.symbolView.text.toString())
        // The second operator replaces add, so the result is 12 x 3 = 36 rather than 12 + 3 = 15.
        Keypad.press(activity, CKey._1, CKey._2, CKey.add, CKey.multiply, CKey._3)
        assertEquals("36", activity.resultView.text.toString())
    }

    @Test
    fun typedNumbersGoIntoTheExpressionUnrounded() {
        // With two decimal places set, 1.005 still enters the expression unchanged, so 1.005 x
        // 1000 comes to exactly 1005.
        AppPreferences.decimalPrecision = 2
        val activity = start()
        Keypad.press(activity, CKey._1, CKey.point, CKey._0, CKey._0, CKey._5, CKey.multiply, CKey._1, CKey._0, CKey._0, CKey._0)
        assertEquals("1.005 x 1000", activity.arithmeticView.text.toString())
        assertEquals("1005", activity.resultView.text.toString())
        val keypad = activity.findViewById<NumberKeyboardView>(R.id.keyboard_view)
        assertTrue("the point key is drawn as large as the digits", keypad.textSizeFor(CKey.point) >= keypad.textSizeFor(CKey._1))
    }

    @Test
    fun typedNumberAndExpressionStandOnThePrimaryGround() {
        val activity = start()
        for (text in listOf(activity.inputEditText, activity.arithmeticView)) {
            var ground: View = text
            // Climbs from the text view through its parents to the first one whose background is a
            // plain colour, and compares that colour.
            while (ground.background !is ColorDrawable) ground = ground.parent as View
            assertEquals(activity.primaryColor(), (ground.background as ColorDrawable).color)
        }
    }

    @Test
    fun equalsShowsOnItsKeyAndRecordsAtOnce() {
        val activity = start()
        Keypad.press(activity, CKey._1, CKey._2, CKey.add, CKey._3)
        // Idling lets the keypad lay out its keys before their positions are read.
        shadowOf(Looper.getMainLooper()).idle()
        val keypad = activity.findViewById<KeyboardView>(R.id.keyboard_view)
        val key = keypad.keyboard.keys.single { it.codes[0] == CKey.eq.code }
        val at = IntArray(2).also { keypad.getLocationInWindow(it) }
        val button = activity.equalButton
        val bt = IntArray(2).also { button.getLocationInWindow(it) }
        assertEquals("=", button.text.toString())
        // Both rectangles are in window coordinates: a key's x and y are offsets inside the
        // keyboard view, so the view's own window location is added to them.
        assertTrue(Rect(at[0] + key.x, at[1] + key.y, at[0] + key.x + key.width, at[1] + key.y + key.height)
            .contains(Rect(bt[0], bt[1], bt[0] + button.width, bt[1] + button.height)))
        val x = bt[0] + button.width / 2f; val y = bt[1] + button.height / 2f
        // The touches go to the decor view, so they reach the button through normal touch
        // dispatch, as a real finger's would.
        touch(activity.window.decorView, MotionEvent.ACTION_DOWN, x, y)
        assertTrue(button.isPressed)
        touch(activity.window.decorView, MotionEvent.ACTION_UP, x, y)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("12 + 3"), LitePal.order("id").find(CalculatorHistoryModel::class.java).map { it.arithmetic })
    }
}
