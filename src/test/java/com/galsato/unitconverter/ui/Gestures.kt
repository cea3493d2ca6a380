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

/** Taps the middle of a laid-out view, as a finger does, and lets the click it posts run. */
fun tap(v: View) {
    touch(v, MotionEvent.ACTION_DOWN, v.width / 2f, v.height / 2f)
    touch(v, MotionEvent.ACTION_UP, v.width / 2f, v.height / 2f)
    ShadowLooper.idleMainLooper()
}
