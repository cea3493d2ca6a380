package com.galsato.unitconverter.ui

import android.widget.EditText
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.assistants.StepwiseCalculatorActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class StepwiseCalculatorTest {
    @Test
    fun expressionIsEvaluatedAsTyped() {
        val activity = Robolectric.buildActivity(StepwiseCalculatorActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_arithmetic_view).setText("(1+2)×3-4÷8")
        // The screen's only output of the value is its log line.
        val logged = ShadowLog.getLogsForTag("StepwiseCalculatorActivity").last().msg
        assertEquals("text---->>>8.5", logged)
    }
}
