package com.galsato.unitconverter.ui

import com.galsato.sdk.numberkeyboard.CKey
import com.galsato.unitconverter.model.CalculatorHistoryModel
import com.galsato.unitconverter.ui.home.CalculatorActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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
        val saved = LitePal.order("id").find(CalculatorHistoryModel::class.java)
        assertEquals(listOf("33"), saved.map { it.result })
        assertEquals("12 + 7 x 3", saved[0].arithmetic)
    }

    @Test
    fun operatorWithoutOperandOnlySetsThePendingOperator() {
        val activity = start()
        Keypad.press(activity, CKey.multiply)
        assertEquals("", activity.symbolView.text.toString())
        Keypad.press(activity, CKey._1, CKey._2, CKey.add, CKey.multiply, CKey._3)
        assertEquals("36", activity.resultView.text.toString())
    }
}
