/*
 * Checks that PendantCorrectionActivity closes through an edge swipe handled by the parallax back
 * layout. swipe sends a slow drag on the decor view while advancing the main looper clock, then
 * runs the layout's scroller until the slide ends.
 */
package com.galsato.unitconverter.ui

import android.view.MotionEvent
import com.github.anzewei.parallaxbacklayout.ParallaxHelper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PendantCorrectionTest {

    /** Drags slowly from the left edge to [fraction] of the width, releases, lets the slide settle. */
    private fun swipe(a: PendantCorrectionActivity, fraction: Float) {
        val decor = a.window.decorView
        val y = decor.height / 2f
        touch(decor, MotionEvent.ACTION_DOWN, 2f, y)
        for (step in 1..4) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            // The drag moves in four equal steps; at 0.4 on a 1000 px width, these are 100, 200,
            // 300 and 400 px.
            touch(decor, MotionEvent.ACTION_MOVE, decor.width * fraction * step / 4, y)
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS) // held still: no fling
        touch(decor, MotionEvent.ACTION_MOVE, decor.width * fraction, y)
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        touch(decor, MotionEvent.ACTION_UP, decor.width * fraction, y)
        val back = ParallaxHelper.getParallaxBackLayout(a)!!
        // Twenty 50 ms rounds of computeScroll let the settle animation reach either the start
        // position or the closed one.
        repeat(20) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); back.computeScroll() }
    }

    /** A slow drag from the left edge closes the screen past half its width, and not before. */
    @Test
    fun swipeFromLeftEdgeClosesPastHalf() {
        val a = Robolectric.buildActivity(PendantCorrectionActivity::class.java).setup().get()
        swipe(a, 0.4f)
        // The same activity is swiped again after the short swipe slides back, so the 0.7 drag
        // starts from rest.
        assertFalse(a.isFinishing)
        swipe(a, 0.7f)
        assertTrue(a.isFinishing)
    }
}
