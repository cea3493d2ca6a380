/*
 * Adds swipe-to-go-back with a parallax effect to every subclass through ParallaxHelper. onCreate
 * requests the window features, runs the onPreCreate hook and then super.onCreate, and finally
 * attaches the parallax layout with a SlideCallback. disableGesture turns the swipe off for one
 * screen, and hideInput closes the soft keyboard for a given view.
 */
package com.galsato.unitconverter.ui.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import com.github.anzewei.parallaxbacklayout.ParallaxHelper

open class BaseParallaxActivity: AppCompatActivity() {

    private val tag = "BaseParallaxActivity"

    fun disableGesture() {
        val layout = ParallaxHelper.getParallaxBackLayout(this)
        layout.setEnableGesture(false)
    }

    /**
     * Not open, so every subclass always gets the parallax layout.
     */
    fun shouldEnableParallax() = true

    open fun getTag() = tag

    open fun onPreCreate() {

    }

    fun hideInput(view: View) {
        val imm = applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features have to be requested before the content is set, hence both calls precede
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

        // Runs before super.onCreate, so overrides must not rely on views or the layout.
        onPreCreate()
        super.onCreate(savedInstanceState)

        if(shouldEnableParallax()) {
            // The !! throws if the helper returns no layout.
            val layout = ParallaxHelper.getParallaxBackLayout(this, true)!!
            layout.setEdgeMode(1)
            layout.setEdgeFlag(1)
            layout.setLayoutType(1, null)
            layout.setSlideCallback(SlideCallback())
        }
    }

}
