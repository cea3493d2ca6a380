/*
 * Test helpers that act on views as a finger does and read back what is shown. Touches are built
 * as MotionEvents. Through touchInWindow they are dispatched from the root view at window
 * coordinates, so a view covered by another never receives them. The text checks compare laid-out
 * lines with view bounds and clipping, and drawn renders the window once into a bitmap for pixel
 * reads.
 */
package com.galsato.unitconverter.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import org.jaaksi.pickerview.widget.BasePickerView
import org.robolectric.shadows.ShadowLooper
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Sends one event straight to [v] at its own coordinates, with the down time and the event time
 * both set to now.
 */
fun touch(v: View, action: Int, x: Float, y: Float) {
    val t = SystemClock.uptimeMillis()
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
}

/** A touch at ([x], [y]) of [v], sent into its window at that point as the screen hands it on: it reaches only what shows there. */
fun touchInWindow(v: View, action: Int, x: Float, y: Float) {
    val at = IntArray(2).also { v.getLocationInWindow(it) }
    // Adding the window position turns a point (10, 10) of a view at (0, 300) into (10, 310) for
    // the root.
    touch(v.rootView, action, at[0] + x, at[1] + y)
}

/** A finger's tap on the middle of [v]. */
fun tap(v: View) {
    touchInWindow(v, MotionEvent.ACTION_DOWN, v.width / 2f, v.height / 2f)
    touchInWindow(v, MotionEvent.ACTION_UP, v.width / 2f, v.height / 2f)
    // Idling runs the click that a view posts when it receives the release.
    idle()
}

/** Whether all of [t]'s lines show: its height holds them and no parent cuts it (real text metrics need GraphicsMode NATIVE). */
fun shownWhole(t: TextView): Boolean {
    val seen = Rect()
    // getGlobalVisibleRect is false when nothing of [t] shows, and an equal height means no parent
    // clips its top or bottom.
    return t.getGlobalVisibleRect(seen) && seen.height() == t.height &&
        t.layout.height <= t.height - t.totalPaddingTop - t.totalPaddingBottom
}

/** Whether [t]'s laid-out lines break only after a space, never inside a word (real text metrics need GraphicsMode NATIVE). */
fun breaksBetweenWords(t: TextView) = (0 until t.lineCount - 1).all { t.text[t.layout.getLineEnd(it) - 1].isWhitespace() }

/** Taps the wheel [rows] rows below its centre, through its window as a user's tap, and lets it settle. */
fun tapWheel(v: BasePickerView, rows: Int) {
    // Each row counts as 44 dp rounded to whole pixels, so at density 1 a value of 2 taps 88 px
    // below the centre.
    val y = v.height / 2f + rows * (44 * v.resources.displayMetrics.density).roundToInt()
    touchInWindow(v, MotionEvent.ACTION_DOWN, v.width / 2f, y)
    touchInWindow(v, MotionEvent.ACTION_UP, v.width / 2f, y)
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

/** Draws [a]'s window, 1080 by 2400 px, as it shows (needs GraphicsMode NATIVE); gives the pixel at (x, y) of a view in it. */
fun drawn(a: Activity): (View, Int, Int) -> Int {
    val root = a.window.decorView
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
    root.layout(0, 0, 1080, 2400)
    val screen = Bitmap.createBitmap(1080, 2400, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
    // The bitmap is drawn once, when drawn is called, so pixels read later show the window as it
    // was at that moment.
    return { v, x, y -> IntArray(2).also { v.getLocationInWindow(it) }.let { screen.getPixel(it[0] + x, it[1] + y) } }
}

/** How far apart two colours look: the sum of their red, green and blue differences (0 to 765). */
fun contrast(a: Int, b: Int) = listOf(16, 8, 0).sumOf { abs((a shr it and 255) - (b shr it and 255)) }
