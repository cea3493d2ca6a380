package com.galsato.unitconverter.ui.base

import android.widget.TextView
import com.galsato.sdk.uicommon.BaseActivity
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

    /** The layout of the screen, for subclasses that name it here instead of in getLayoutId. */
    open fun getLayoutResId(): Int = -1

    override fun getLayoutId(): Int = getLayoutResId()

    /** The toolbar title, set up by initToolbar. */
    val titleView: TextView?
        get() = tvTitle

    /** Recolours the screen; runs with applyPrimaryColor, i.e. on start and on theme change. */
    open fun applyTheme() {}

    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
        applyTheme()
    }
}
