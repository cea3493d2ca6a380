/*
 * Base AppCompatActivity that requests window features, runs the onPreCreate hook, and then
 * attaches a swipe-back parallax layout to every screen, because isSwipeBackEnabled always returns
 * true.
 */
package com.galsato.sdk.uicommon

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import com.github.anzewei.parallaxbacklayout.ParallaxHelper
import com.github.anzewei.parallaxbacklayout.widget.ParallaxBackLayout

open class BaseParallaxActivity : AppCompatActivity() {
    private val tag: String = "BaseParallaxActivity"

    /**
     * Window features are requested before super.onCreate, so onPreCreate also runs before any
     * content exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        supportRequestWindowFeature(1)
        onPreCreate()
        super.onCreate(savedInstanceState)

        if (isSwipeBackEnabled()) {
            // The !! throws if the helper returns no layout.
            val builder = ParallaxHelper.getParallaxBackLayout(this, true)!!
            builder.setEdgeMode(1)
            builder.setEdgeFlag(1)
            builder.setLayoutType(1, null)
            builder.setSlideCallback(object : ParallaxBackLayout.ParallaxSlideCallback {
                override fun onPositionChanged(fraction: Float) {}
                override fun onStateChanged(state: Int) {}
            })
        }
    }

    fun isSwipeBackEnabled(): Boolean = true

    /**
     * Turns the swipe gesture off after onCreate has attached the layout.
     */
    fun disableSwipeBack() {
        ParallaxHelper.getParallaxBackLayout(this).setEnableGesture(false)
    }

    open fun onPreCreate() {}

    fun hideInput(view: View) {
        val imm = applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
        // The keyboard is hidden for the window that the given view belongs to.
        imm.hideSoftInputFromWindow(view.windowToken, 0);
    }
}
