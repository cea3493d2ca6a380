package com.galsato.unitconverter.ui

import com.galsato.unitconverter.ad.AdManager

open class BaseAdActivity : BaseActivity() {
    override fun onDestroy() {
        // Ad cleanup runs before the base teardown.
        if(isAdEnabled) {
            AdManager.destroy()
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        if(isAdEnabled) {
            AdManager.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if(isAdEnabled) {
            AdManager.resume()
        }
    }

    /**
     * Always true, so the ad manager is paused, resumed and destroyed with every subclass.
     */
    val isAdEnabled = true

}
