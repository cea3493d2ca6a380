/*
 * Configures the window and the swipe-back behaviour shared by the screens. Window features are
 * requested before super.onCreate, and setupBeforeCreate runs at that same point, because features
 * must be set before any content is added. isSwipeBackEnabled is not open and returns true. Every
 * subclass that keeps this onCreate is therefore wrapped in a ParallaxBackLayout with
 * SlideCallback, whose handlers are empty. disableGesture turns the swipe off afterwards.
 */
package com.galsato.unitconverter.ui

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import com.github.anzewei.parallaxbacklayout.ParallaxHelper
import com.github.anzewei.parallaxbacklayout.widget.ParallaxBackLayout

/**
 * 基础类
 */

open class BaseParallaxActivity : AppCompatActivity() {
    open val logTag: String = "BaseParallaxActivity"
    /**
     * 隐藏输入法
     */
    fun hideInput(view: View) {
        // Uses the view's window token, so the view must be attached to a window for the keyboard
        // to close.
        val inputManager = applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun disableGesture() {
        ParallaxHelper.getParallaxBackLayout(this).setEnableGesture(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        }
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

        setupBeforeCreate()
        super.onCreate(savedInstanceState)

        //引入右滑返回的依赖
        val enabled = isSwipeBackEnabled()
        if(enabled) {
            val backLayout = ParallaxHelper.getParallaxBackLayout(this, true)!!
            backLayout.setEdgeMode(1)
            backLayout.setEdgeFlag(1)
            backLayout.setLayoutType(1, null)
            backLayout.setSlideCallback(SlideCallback())
        }
    }

    open fun setupBeforeCreate() {

    }

    fun isSwipeBackEnabled()= true

    class SlideCallback : ParallaxBackLayout.ParallaxSlideCallback {
        override fun onStateChanged(state: Int) {

        }

        override fun onPositionChanged(percent: Float) {

        }
    }
}
