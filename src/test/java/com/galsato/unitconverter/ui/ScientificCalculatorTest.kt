/*
 * Checks ScientificCalculatorActivity through its keypad and result view. sineOfThirty sets the
 * angle preference before the screen is built, types sin(30) and returns the shown result. The
 * size tests fix display qualifiers, so layout checks run at known screen sizes.
 */
package com.galsato.unitconverter.ui

import app.config.AppPreferences
import com.galsato.sdk.numberkeyboard.CKey
import com.galsato.unitconverter.ui.assistants.ScientificCalculatorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import shared.app.core.config.AppSettings

@RunWith(RobolectricTestRunner::class)
class ScientificCalculatorTest {
    private fun sineOfThirty(angleSetting: Int): String {
        // The preference is set before buildActivity, so the new screen starts in this angle mode.
        AppPreferences.trigonometricFunction = angleSetting
        val activity = Robolectric.buildActivity(ScientificCalculatorActivity::class.java).setup().get()
        Keypad.press(activity, CKey.sin, CKey._3, CKey._0, CKey.bracketright)
        assertEquals("sin(30)", activity.inputEditText.text.toString())
        return activity.resultView.text.toString()
    }

    @Test
    fun sineOfThirtyDegreesIsOneHalf() {
        assertEquals("0.5", sineOfThirty(0))
    }

    @Test
    fun radiansSettingTakesTheAngleInRadians() {
        // The sine of 30 radians is about -0.988, so the result must match Math.sin within 1e-7
        // rather than be 0.5.
        assertEquals(Math.sin(30.0), sineOfThirty(1).toDouble(), 1e-7)
    }

    // The screen has no toolbar: its close button must show and work in step mode too, the default.
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun closeButtonClosesTheScreenInStepMode() {
        AppSettings.operationMode = 0
        val activity = Robolectric.buildActivity(ScientificCalculatorActivity::class.java).setup().get()
        // tap goes through the window, so a close button covered by another view would not finish
        // the screen.
        tap(activity.ibClose)
        assertTrue(activity.isFinishing)
    }

    // On a 16:9 phone too, the result shows above the scientific keypad.
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun operatorsInsideBracketsStayInTheOperand() {
        // windowFocusChanged(true) gives the screen window focus before any key is pressed.
        val activity = Robolectric.buildActivity(ScientificCalculatorActivity::class.java).setup().windowFocusChanged(true).get()
        Keypad.press(activity, CKey._2, CKey.multiply, CKey.bracketleft, CKey._3, CKey.add, CKey._4, CKey.bracketright)
        assertEquals("(3+4)", activity.inputEditText.text.toString())
        // The input view shows only the bracket operand "(3+4)", while the result holds the whole
        // 2 × (3 + 4) = 14.
        assertEquals("14", activity.resultView.text.toString())
        idle()
        assertTrue(aboveKeypad(activity, activity.resultView))
    }
}
