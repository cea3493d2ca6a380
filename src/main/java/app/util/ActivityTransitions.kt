/*
 * Installs a Slide from the given edge, either as the window's enter transition (used when the
 * activity opens) or as its return transition (used when it finishes back).
 */
package app.util

import android.app.Activity
import android.transition.Slide

/**
 * Slide transitions for an activity window; [mode] is a Visibility mode (1 = MODE_IN, 2 = MODE_OUT).
 */
object ActivityTransitions {
    fun setEnterSlide(gravity: Int, mode: Int, activity: Activity) {
        activity.window.enterTransition = Slide(gravity).also { it.mode = mode }
    }

    fun setReturnSlide(gravity: Int, mode: Int, activity: Activity) {
        activity.window.returnTransition = Slide(gravity).also { it.mode = mode }
    }
}
