package com.galsato.unitconverter.ui

import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import org.jaaksi.pickerview.widget.BasePickerView
import org.robolectric.shadows.ShadowLooper
import kotlin.math.roundToInt

fun touch(v: View, action: Int, x: Float, y: Float) {
    val t = SystemClock.uptimeMillis()
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
}

/** A touch at ([x], [y]) of [v], sent into its window at that point as the screen hands it on: it reaches only what shows there. */
fun touchInWindow(v: View, action: Int, x: Float, y: Float) {
    val at = IntArray(2).also { v.getLocationInWindow(it) }
    touch(v.rootView, action, at[0] + x, at[1] + y)
}

/** A finger's tap on the middle of [v]. */
fun tap(v: View) {
    touchInWindow(v, MotionEvent.ACTION_DOWN, v.width / 2f, v.height / 2f)
    touchInWindow(v, MotionEvent.ACTION_UP, v.width / 2f, v.height / 2f)
    idle()
}

/** Whether all of [t]'s lines show: its height holds them and no parent cuts it (real text metrics need GraphicsMode NATIVE). */
fun shownWhole(t: TextView): Boolean {
    val seen = Rect()
    return t.getGlobalVisibleRect(seen) && seen.height() == t.height &&
        t.layout.height <= t.height - t.totalPaddingTop - t.totalPaddingBottom
}

/** Taps the wheel [rows] rows below its centre, through its window as a user's tap, and lets it settle. */
fun tapWheel(v: BasePickerView, rows: Int) {
    val y = v.height / 2f + rows * (44 * v.resources.displayMetrics.density).roundToInt()
    touchInWindow(v, MotionEvent.ACTION_DOWN, v.width / 2f, y)
    touchInWindow(v, MotionEvent.ACTION_UP, v.width / 2f, y)
    ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
    repeat(3) { v.computeScroll() }
}
