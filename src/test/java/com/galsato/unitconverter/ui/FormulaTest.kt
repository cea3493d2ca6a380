/*
 * Drives the formula screens under Robolectric. The edit screen stores a FormulaModel. The
 * calculator screen receives one as the "formula" intent extra and builds one input row per value
 * in ln_formula_container. The list and management screens read FormulaModel storage and the
 * visibility preference. Values reach the calculator only through the app keypad, after a field is
 * clicked, and never by setting text, so each test takes the same path a user does. Tests that
 * call findAll().single() rely on storage holding exactly the formulas that test saved.
 */
package com.galsato.unitconverter.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.config.AppPreferences
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.galsato.sdk.numberkeyboard.CKey
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.FormulaModel
import com.galsato.unitconverter.ui.assistants.FormulaCalculatorActivity
import com.galsato.unitconverter.ui.home.FormulaActivity
import com.galsato.unitconverter.ui.home.FormulaEditActivity
import com.galsato.unitconverter.ui.home.FormulaManagementActivity
import com.kongzue.dialogx.R as DialogX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FormulaTest {
    @Test
    fun savedFormulaIsComputedFromTwoValues() {
        val edit = Robolectric.buildActivity(FormulaEditActivity::class.java).setup().get()
        edit.findViewById<EditText>(R.id.et_name).setText("area")
        edit.findViewById<EditText>(R.id.et_content).setText("width×height")
        // Saving happens only through the toolbar's done action; single() then fails if that
        // stored no formula or more than one.
        edit.toolbar.menu.performIdentifierAction(R.id.action_done, 0)
        val saved = FormulaModel.findAll().single()
        assertEquals("width×height", saved.content)

        val intent = Intent(RuntimeEnvironment.getApplication(), FormulaCalculatorActivity::class.java)
            .putExtra("formula", saved)
        val calc = Robolectric.buildActivity(FormulaCalculatorActivity::class.java, intent).setup().get()
        val fields = calc.findViewById<LinearLayout>(R.id.ln_formula_container)
        // mapNotNull drops any child row without an input field, so the inputs follow the rows'
        // order in the container.
        val inputs = (0 until fields.childCount).mapNotNull { fields.getChildAt(it).findViewById<EditText>(R.id.formula_input_field) }
        // Clicking a field first makes it the keypad's target; the first value gets 2.5 and the
        // second 4, so the result shown is 2.5 × 4 = 10, with no trailing ".0".
        inputs[0].performClick(); Keypad.press(calc, CKey._2, CKey.point, CKey._5)
        inputs[1].performClick(); Keypad.press(calc, CKey._4)
        assertEquals("10", calc.findViewById<TextView>(R.id.tv_result).text.toString())
    }

    @Test
    fun formulaDeletedOnItsCalculatorLeavesTheList() {
        FormulaModel("mine", "a×b").save()
        val list = Robolectric.buildActivity(FormulaActivity::class.java).setup()
        assertTrue(list.get().formulaList.any { it.name == "mine" })
        val intent = Intent(RuntimeEnvironment.getApplication(), FormulaCalculatorActivity::class.java)
            .putExtra("formula", FormulaModel.findAll().single())
        // The list is paused and stopped, as it would be behind the calculator, and is never
        // resumed, so the final check passes only if the deletion reaches the stopped list.
        list.pause().stop()
        val calc = Robolectric.buildActivity(FormulaCalculatorActivity::class.java, intent).setup().get()
        // Delete asks for confirmation through a DialogX dialog; idling the main looper lets it
        // show before its positive button is looked up in the calculator's window.
        calc.toolbar.menu.performIdentifierAction(R.id.action_delete, 0)
        shadowOf(Looper.getMainLooper()).idle()
        calc.window.decorView.findViewById<View>(DialogX.id.btn_selectPositive).performClick()
        assertFalse(list.get().formulaList.any { it.name == "mine" })
    }

    @Test
    fun eachRowShowsItsNameAndTypedValueWithinItsHeight() {
        val area = FormulaModel.getDefaultFormulas()[1] // length × width
        val intent = Intent(RuntimeEnvironment.getApplication(), FormulaCalculatorActivity::class.java).putExtra("formula", area)
        val calc = Robolectric.buildActivity(FormulaCalculatorActivity::class.java, intent).setup().get()
        val row = calc.findViewById<LinearLayout>(R.id.ln_formula_container).getChildAt(0)
        val field = row.findViewById<EditText>(R.id.formula_input_field)
        field.performClick(); Keypad.press(calc, CKey._7)
        // Idling lets the typed text and the layout settle before any bounds are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("7", field.text.toString())
        assertTrue(aboveKeypad(calc, calc.findViewById(R.id.tv_tips)))
        for (view in listOf(row.findViewById<TextView>(R.id.formula_input_title), field)) {
            // Each view must have text and lie wholly inside its row, whose bounds start at 0
            // because top and bottom are relative to the row.
            assertTrue(view.text.isNotEmpty() && view.top >= 0 && view.bottom <= row.height)
            assertTrue(view.height >= view.paddingTop + view.lineHeight + view.paddingBottom)
        }
    }

    @Test
    fun hiddenBuiltInTickedInManagementIsListedAgain() {
        FormulaModel("mine", "a×b").save()
        val circle = FormulaModel.getDefaultFormulas()[4]
        // Only the preference hides it; the formula stays among the defaults.
        AppPreferences.setFormulaVisible(circle.identifier, false) // as the list's Hide leaves it
        val list = Robolectric.buildActivity(FormulaActivity::class.java).setup().get()
        assertFalse(list.formulaList.any { it.identifier == circle.identifier })

        // The intent that openManagementScreen starts is read back from the list's shadow and used
        // to build the management screen.
        list.openManagementScreen()
        val manage = Robolectric.buildActivity(FormulaManagementActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val rows = manage.findViewById<RecyclerView>(R.id.recycler_view)
        // measure(0, 0) uses UNSPECIFIED specs, and the 20000 px tall layout gives every row a
        // bound view holder, so findViewHolderForAdapterPosition returns non-null.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 20000)
        // Position 4 must be the hidden default, which the title check below confirms: management
        // lists the defaults in their default order.
        val row = rows.findViewHolderForAdapterPosition(4)!!.itemView
        assertEquals(circle.name, row.findViewById<TextView>(R.id.tv_title).text.toString())
        row.performClick()
        // A second layout rebinds the toggled row, so its check mark shows the click's effect.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 20000)
        val mark = rows.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<ImageView>(R.id.iv_check)
        assertTrue(mark.visibility == View.VISIBLE && mark.drawable != null)
        manage.toolbar.menu.performIdentifierAction(R.id.action_done, 0)
        // Done must update the open list directly, because that list is never resumed.
        assertTrue(list.formulaList.any { it.identifier == circle.identifier })

        val listRows = list.findViewById<RecyclerView>(R.id.recycler_view)
        listRows.measure(0, 0); listRows.layout(0, 0, 1080, 20000)
        // The user's formula is the last row, after the defaults; its icon and its edit button
        // must both have images.
        val mine = listRows.findViewHolderForAdapterPosition(list.formulaList.size - 1)!!.itemView
        assertNotNull(mine.findViewById<ImageView>(R.id.iv_icon).drawable)
        assertNotNull(mine.findViewById<ImageButton>(R.id.ib_edit).drawable)
    }
}
