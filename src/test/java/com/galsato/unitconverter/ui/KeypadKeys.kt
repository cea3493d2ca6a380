/*
 * Helpers for screens that take input from the app keypad. pressKeys maps each character to a key
 * code and calls the keypad's listener. idle advances the main looper between keys so posted
 * updates run. aboveKeypad compares the window positions of a view and the keypad.
 */
package com.galsato.unitconverter.ui

import android.app.Activity
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.galsato.sdk.numberkeyboard.CKey
import com.galsato.sdk.numberkeyboard.NumberKeyboardView
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Presses app-keypad keys as the keypad view does: each character's key code ('\b' = delete, '-' = minus) goes to its action listener. */
fun pressKeys(activity: Activity, keys: String) {
    val keypad = findKeypad(activity.window.decorView)!!
    val listener = KeyboardView::class.java.getDeclaredMethod("getOnKeyboardActionListener")
        .apply { isAccessible = true }.invoke(keypad) as KeyboardView.OnKeyboardActionListener
    for (key in keys) {
        // Any other character sends its char code; for example, '1' sends 49, so only keys whose
        // codes equal their characters can be reached.
        listener.onKey(when (key) { '\b' -> Keyboard.KEYCODE_DELETE; '-' -> CKey.reduce.code; else -> key.code }, null)
        idle()
    }
}

/**
 * Advances the main looper clock by 100 ms and runs every task due by then.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

/** Whether [v] shows in the window wholly above the open app keypad, which lies over the screen's end. */
fun aboveKeypad(activity: Activity, v: View): Boolean {
    val keypad = findKeypad(activity.window.decorView)!!
    val at = IntArray(2).also { v.getLocationInWindow(it) }
    val keypadAt = IntArray(2).also { keypad.getLocationInWindow(it) }
    // A view at y = 300 that is 60 px high passes against a keypad whose top is at 1500, since 300
    // + 60 ≤ 1500.
    return keypad.isShown && v.isShown && v.height > 0 && at[1] >= 0 && at[1] + v.height <= keypadAt[1]
}

private fun findKeypad(v: View): NumberKeyboardView? =
    v as? NumberKeyboardView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findKeypad(g.getChildAt(it)) } }
