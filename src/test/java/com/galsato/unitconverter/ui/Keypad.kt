/*
 * Finds the app's NumberKeyboardView in the activity content and feeds keys to the listener the
 * keypad reports, so input follows the keypad's own handling without any touch geometry.
 */
package com.galsato.unitconverter.ui

import android.app.Activity
import android.inputmethodservice.KeyboardView
import android.view.View
import android.view.ViewGroup
import com.galsato.sdk.numberkeyboard.CKey
import com.galsato.sdk.numberkeyboard.NumberKeyboardView
import org.junit.Assert.assertTrue

/** Presses keys of the app keypad that KeyboardUtil added to the screen, as a touch would. */
object Keypad {
    fun press(activity: Activity, vararg keys: CKey) {
        val view = find(activity.findViewById(android.R.id.content))!!
        // getOnKeyboardActionListener is protected on KeyboardView, so it is opened through
        // reflection.
        val getter = KeyboardView::class.java.getDeclaredMethod("getOnKeyboardActionListener")
        getter.isAccessible = true
        val listener = getter.invoke(view) as KeyboardView.OnKeyboardActionListener
        for (key in keys) {
            // A key absent from the layout now shown fails here instead of being sent.
            assertTrue("$key is on the keypad", (view as KeyboardView).keyboard.keys.any { it.codes[0] == key.code })
            // onPress, onKey and onRelease follow the order of a real press.
            listener.onPress(key.code)
            listener.onKey(key.code, intArrayOf(key.code))
            listener.onRelease(key.code)
        }
    }

    /**
     * Searches depth-first in child order, and the first keypad found wins; finding none makes
     * press fail at its !!.
     */
    private fun find(view: View): NumberKeyboardView? = when (view) {
        is NumberKeyboardView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }
}
