/*
 * Checks the everyday calculators (bust, clothes size, relationship titles, world time and the
 * palette's hex keypad) by tapping their wheels, segments and buttons and reading the result
 * views. The screens recompute on each input, so most asserts read the result right after the tap.
 * The keypad test idles the main looper first so posted updates to the hint and the picker run.
 */
package com.galsato.unitconverter.ui

import android.graphics.Color
import android.inputmethodservice.KeyboardView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.galsato.sdk.numberkeyboard.CKey
import com.galsato.sdk.numberkeyboard.NumberKeyboardView
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.assistants.BustActivity
import com.galsato.unitconverter.ui.assistants.ClothesSizeActivity
import com.galsato.unitconverter.ui.assistants.PaletteActivity
import com.galsato.unitconverter.ui.assistants.RelationshipActivity
import com.galsato.unitconverter.ui.assistants.WorldTimeActivity
import com.galsato.unitconverter.view.SegmentControl
import com.skydoves.colorpickerview.ColorPickerView
import org.jaaksi.pickerview.widget.BasePickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EverydayToolsTest {

    /**
     * Taps the centre of one segment of a control with two equal halves: x is width × (index +
     * 0.5) / 2, so index 0 lands at a quarter of the width and index 1 at three quarters.
     */
    private fun tapSegment(s: SegmentControl, index: Int) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
        .forEach { touchInWindow(s, it, s.width * (index + 0.5f) / 2, s.height / 2f) }

    @Test
    fun bustIsTheBandSizePlusTheCupOffset() {
        val a = Robolectric.buildActivity(BustActivity::class.java).setup().get()
        val result = a.findViewById<TextView>(R.id.tv_result)
        // The starting result is 67.5.
        assertEquals("67.5", result.text.toString())
        // A tap reaches the two rows that show below the middle: AA, then B, then C (+15)
        listOf(2, 1).forEach { tapWheel(a.findViewById(R.id.picker_view_x), it) }
        listOf(2, 1).forEach { tapWheel(a.findViewById(R.id.picker_view_us), it) }  // 28, 32, 34 in (75 cm)
        // A band of 75 cm plus 15 for the C cup gives 90.0, and the cm wheel follows the inch
        // wheel to 75.
        assertEquals("90.0", result.text.toString())
        assertEquals("75", a.findViewById<BasePickerView>(R.id.picker_view).selectedItem)
    }

    @Test
    fun clothesSizeFollowsHeightWheelAndGender() {
        val a = Robolectric.buildActivity(ClothesSizeActivity::class.java).setup().get()
        val result = a.findViewById<TextView>(R.id.tv_result)
        assertEquals(a.getString(R.string.personal_height), a.findViewById<TextView>(R.id.tv_unit_tips).text.toString())
        assertEquals("150", result.text.toString())
        // Two taps on the row below the middle move the size wheel two steps, to M, which gives a
        // height of 170.
        repeat(2) { tapWheel(a.findViewById(R.id.picker_view), 2) }     // M
        assertEquals("170", result.text.toString())
        // The second segment changes the result to 165 without moving the wheel, and the first
        // segment restores 170.
        tapSegment(a.findViewById(R.id.segment_control), 1)
        assertEquals("165", result.text.toString())
        tapSegment(a.findViewById(R.id.segment_control), 0)
        assertEquals("170", result.text.toString())
    }

    @Test
    fun relationshipChainGivesTheTitleAndItsReverse() {
        val a = Robolectric.buildActivity(RelationshipActivity::class.java).setup().get()
        val result = a.findViewById<TextView>(R.id.tv_result)
        val enter = a.findViewById<TextView>(R.id.tv_enter)
        assertEquals("Me", result.text.toString())
        // At the start, with the chain empty, the husband button is disabled.
        assertFalse(a.findViewById<View>(R.id.bt_husband).isEnabled)
        a.findViewById<View>(R.id.bt_mother).performClick()
        a.findViewById<View>(R.id.bt_father).performClick()
        // The chain text joins the tapped relations with 的 in tap order, and the result is the
        // title looked up for that chain.
        assertEquals("Mother的Father", enter.text.toString())
        assertEquals("外公", result.text.toString())
        // The switch swaps between the title and its reverse. The second press below returns to
        // the forward title before backspacing.
        a.findViewById<View>(R.id.bt_relationship_switch).performClick()
        assertEquals("外孙", result.text.toString())
        a.findViewById<View>(R.id.bt_relationship_switch).performClick()
        // Backspace back to an empty chain shows the user again.
        repeat(2) { a.findViewById<View>(R.id.bt_backspace).performClick() }
        assertEquals("", enter.text.toString())
        assertEquals("Me", result.text.toString())
        a.findViewById<View>(R.id.bt_father).performClick()
        a.findViewById<View>(R.id.bt_father).performClick()
        // Father of father, reversed, gives 孙子.
        a.findViewById<View>(R.id.bt_relationship_switch).performClick()
        assertEquals("Father的Father", enter.text.toString())
        assertEquals("孙子", result.text.toString())
        // Only the gender changes here, so the reversed title becomes 孙女.
        tapSegment(a.findViewById(R.id.segment_control), 1)   // female: the chain is kept
        assertEquals("孙女", result.text.toString())
    }

    @Test
    fun worldTimeStartsWithItsTitle() {
        val a = Robolectric.buildActivity(WorldTimeActivity::class.java).setup().get()
        // titleView must exist once setup is done, and it must show the English title.
        assertEquals("World time", a.titleView!!.text.toString())
    }

    /**
     * Searches depth-first and returns the first NumberKeyboardView found, or null if the tree has
     * none.
     */
    private fun findKeyboard(v: View): NumberKeyboardView? = when (v) {
        is NumberKeyboardView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findKeyboard(v.getChildAt(it)) }
        else -> null
    }

    @Test
    fun paletteTakesTheHexTypedOnItsKeypad() {
        val a = Robolectric.buildActivity(PaletteActivity::class.java).setup().get()
        val edit = a.findViewById<EditText>(R.id.et_hex_code)
        edit.requestFocus()
        edit.performClick()
        val keyboard = findKeyboard(a.window.decorView)!!
        // The action listener is obtained through KeyboardView's getter by reflection, so keys can
        // be sent as onKey calls with no key positions involved.
        val getter = KeyboardView::class.java.getDeclaredMethod("getOnKeyboardActionListener")
        getter.isAccessible = true
        val keys = getter.invoke(keyboard) as KeyboardView.OnKeyboardActionListener
        fun press(k: CKey) = keys.onKey(k.code, intArrayOf(k.code))
        // One delete per character of the current text clears the field, whatever its starting
        // length.
        repeat(edit.text.length) { press(CKey.del) }
        listOf(CKey.f, CKey.f, CKey._0, CKey._0, CKey._8, CKey._0).forEach { press(it) }
        ShadowLooper.idleMainLooper()
        val picker = a.findViewById<ColorPickerView>(R.id.colorPickerView)
        assertEquals("FF0080", a.findViewById<TextView>(R.id.tv_color_hint).text.toString())
        // The six digits give the opaque colour rgb(FF, 00, 80).
        assertEquals(Color.rgb(0xFF, 0, 0x80), picker.color)
        // A partial code does not parse: the picker keeps the last valid colour.
        press(CKey.del)
        ShadowLooper.idleMainLooper()
        // After one delete the hint shows the five remaining digits.
        assertEquals("FF008", a.findViewById<TextView>(R.id.tv_color_hint).text.toString())
        assertEquals(Color.rgb(0xFF, 0, 0x80), picker.color)
    }
}
