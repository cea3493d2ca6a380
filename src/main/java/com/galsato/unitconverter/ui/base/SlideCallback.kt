/*
 * Receives slide progress and state from the parallax back layout and ignores both.
 */
package com.galsato.unitconverter.ui.base

import com.github.anzewei.parallaxbacklayout.widget.ParallaxBackLayout

class SlideCallback : ParallaxBackLayout.ParallaxSlideCallback {

    override fun onPositionChanged(percent: Float) {

    }

    override fun onStateChanged(state: Int) {

    }
}
