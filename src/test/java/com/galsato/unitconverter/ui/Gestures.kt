package com.galsato.unitconverter.ui

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.jaaksi.pickerview.widget.BasePickerView
import org.robolectric.shadows.ShadowLooper
import kotlin.math.roundToInt

fun touch(v: View, action: Int, x: Float, y: Float) {
    val t = SystemClock.uptimeMillis()
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
}

/** Taps the wheel [rows] rows below its centre and lets it settle, as a user's tap does. */
fun tapWheel(v: BasePickerView, rows: Int) {
    val y = v.height / 2f + rows * (44 * v.resources.displayMetrics.density).roundToInt()
    touch(v, MotionEvent.ACTION_DOWN, v.width / 2f, y)
    touch(v, MotionEvent.ACTION_UP, v.width / 2f, y)
    ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
    repeat(3) { v.computeScroll() }
}

/** Follows the link laid on [label] in a text view's text, as a tap on it does (the only link there). */
fun tapLink(v: android.widget.TextView, label: String) {
    val text = v.text as android.text.Spanned
    val at = text.indexOf(label)
    check(at >= 0) { "\"$label\" not in \"$text\"" }
    text.getSpans(at, at + label.length, android.text.style.ClickableSpan::class.java).single().onClick(v)
}
