/*
 * Builds a linear alpha animation that fades a view from startAlpha up to fully opaque over
 * duration milliseconds, 300 by default.
 */
package animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * 淡入再显示动画
 */
class FadeAnimator(
    private val duration: Long = 300,
    private val startAlpha: Float = 0F
) : ViewAnimator {
    companion object

    /**
     * One interpolator is shared by every animator this instance creates.
     */
    private val interpolator = LinearInterpolator()

    override fun createAnimator(view: View): Animator {
        val alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", startAlpha, 1f)
        alphaAnimator.duration = duration
        alphaAnimator.interpolator = interpolator
        return alphaAnimator
    }
}
