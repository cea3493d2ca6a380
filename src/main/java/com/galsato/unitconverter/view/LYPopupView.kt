/*
 * A FrameLayout popup that must be built from an Activity, paints itself a translucent black and
 * creates a full-size shade view tagged with a fixed id. dismiss starts a slide-down on the popup
 * and a fade on the shade, then removes both from the popup's current parent. onClick dismisses on
 * any click, except shade clicks while touch-outside cancelling is off.
 */
package com.galsato.unitconverter.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout

class LYPopupView @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(mContext, attrs, defStyleAttr), View.OnClickListener {
    lateinit var mShadeView: View
    /**
     * Alpha 221 of 255 gives a mostly opaque black.
     */
    private val backgroundColor = Color.argb(221, 0, 0, 0)
    private var peekHeight = 0
    private var cancelableOnTouchOutside = false
    private var shadeColor = 0

    private fun setup(activity: Activity) {
        setBackgroundColor(backgroundColor)
        val displayMetrics = resources.displayMetrics
        mShadeView = View(activity)
        mShadeView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // shadeColor stays 0, a fully transparent colour, because nothing in this class assigns
        // it.
        mShadeView.setBackgroundColor(shadeColor)
        mShadeView.id = SHADE_VIEW_ID
        // A quarter of the screen height, so a 2000 px tall display gives 500.
        peekHeight = displayMetrics.heightPixels / 4
    }

    fun createFadeOutAnimation(): Animation {
        val animation = AlphaAnimation(1f, 0f)
        animation.duration = ALPHA_DURATION_MS.toLong()
        // fillAfter keeps the end state (fully transparent) once the animation finishes.
        animation.fillAfter = true
        return animation
    }

    fun createSlideOutAnimation(): Animation {
        // The Y delta goes from 0 to 1 times the view's own height, so the popup slides down by
        // exactly its height.
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f
        )
        animation.interpolator = LinearInterpolator()
        animation.duration = TRANSLATE_DURATION_MS.toLong()
        animation.fillAfter = true
        return animation
    }

    fun dismiss() {
        startAnimation(createSlideOutAnimation())
        mShadeView.startAnimation(createFadeOutAnimation())
        // With no parent, nothing is removed.
        val parent = parent as ViewGroup?
        if (parent != null) {
            parent.removeView(mShadeView)
            parent.removeView(this)
        }
    }

    fun dismissIfAttached() {
        if (!isAttachedToWindow) return
        dismiss()
    }

    fun setCancelableOnTouchOutside(cancelable: Boolean) {
        cancelableOnTouchOutside = cancelable
    }

    /**
     * This counts only having a parent, so after dismiss removes the popup, a later
     * dismissIfAttached does nothing.
     */
    override fun isAttachedToWindow(): Boolean {
        return (parent as ViewGroup?) != null
    }

    override fun onClick(v: View) {
        // Taps on the shade only dismiss when cancelable outside
        if (v.id == SHADE_VIEW_ID && !cancelableOnTouchOutside) return
        dismissIfAttached()
    }

    companion object {
        const val TAG = "LYPopupView"
        const val TRANSLATE_DURATION_MS = 100
        const val ALPHA_DURATION_MS = 100
        const val SHADE_VIEW_ID = 100
    }

    init {
        // A context that is not an Activity makes this cast throw ClassCastException.
        setup(mContext as Activity)
    }
}
