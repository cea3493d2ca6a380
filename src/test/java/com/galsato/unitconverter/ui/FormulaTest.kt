package com.galsato.unitconverter.ui

import android.content.Intent
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.galsato.sdk.numberkeyboard.CKey
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.FormulaModel
import com.galsato.unitconverter.ui.assistants.FormulaCalculatorActivity
import com.galsato.unitconverter.ui.home.FormulaEditActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FormulaTest {
    @Test
    fun savedFormulaIsComputedFromTwoValues() {
        val edit = Robolectric.buildActivity(FormulaEditActivity::class.java).setup().get()
        edit.findViewById<EditText>(R.id.et_name).setText("area")
        edit.findViewById<EditText>(R.id.et_content).setText("width×height")
        edit.toolbar.menu.performIdentifierAction(R.id.action_done, 0)
        val saved = FormulaModel.findAll().single()
        assertEquals("width×height", saved.content)

        val intent = Intent(RuntimeEnvironment.getApplication(), FormulaCalculatorActivity::class.java)
            .putExtra("formula", saved)
        val calc = Robolectric.buildActivity(FormulaCalculatorActivity::class.java, intent).setup().get()
        val fields = calc.findViewById<LinearLayout>(R.id.ln_formula_container)
        val inputs = (0 until fields.childCount).mapNotNull { fields.getChildAt(it).findViewById<EditText>(R.id.formula_input_field) }
        inputs[0].performClick(); Keypad.press(calc, CKey._2, CKey.point, CKey._5)
        inputs[1].performClick(); Keypad.press(calc, CKey._4)
        assertEquals("10", calc.findViewById<TextView>(R.id.tv_result).text.toString())
    }
}
