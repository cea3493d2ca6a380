/*
 * Types digits into the BMI screen through the app's own keypad and checks the result and the
 * category list. typeOnKeypad finds the NumberKeyboardView in the window and reads the listener
 * that KeyboardView holds through reflection, since that getter is protected. It then sends each
 * character's code to onKey as a key press would.
 */
package com.galsato.unitconverter

import android.app.Activity
import android.inputmethodservice.KeyboardView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsato.sdk.numberkeyboard.NumberKeyboardView
import com.galsato.unitconverter.ui.assistants.BMIActivity
import com.galsato.unitconverter.ui.tap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Presses keys on the app keypad the way its KeyboardView hands them on. */
fun Activity.typeOnKeypad(text: String) {
    // A depth-first search over the view tree returns the first keypad found. The !! below fails
    // the call if the screen has none.
    fun find(v: View): NumberKeyboardView? = v as? NumberKeyboardView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    val view = find(window.decorView)!!
    val listener = KeyboardView::class.java.getDeclaredMethod("getOnKeyboardActionListener")
        .apply { isAccessible = true }.invoke(view) as KeyboardView.OnKeyboardActionListener
    // Each character's code is sent as both the primary code and the only entry of the codes
    // array.
    text.forEach { listener.onKey(it.code, intArrayOf(it.code)) }
}

@RunWith(RobolectricTestRunner::class)
class BMIActivityTest {
    @Test
    fun weightAndHeightEachTappedOnceAndTypedOnKeypadGiveBmiBesideCategories() {
        val activity = Robolectric.buildActivity(BMIActivity::class.java).setup().get()
        val result = activity.findViewById<TextView>(R.id.tv_result)
        tap(activity.findViewById<EditText>(R.id.et_weight))
        activity.typeOnKeypad("70")
        // With only the weight typed, the result stays at the placeholder.
        assertEquals("--", result.text.toString())
        tap(activity.findViewById<EditText>(R.id.et_height))
        activity.typeOnKeypad("175")
        // 70 over 1.75 squared is 70 / 3.0625 = 22.857…, shown as 22.86.
        assertEquals("22.86", result.text.toString())
        assertEquals(11, activity.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
    }
}
