// Stand-in for the splash ad of the GDT ad SDK (com.qq.e), which no Maven registry serves. Ad
// services are not rebuilt: a fetch fills no ad and reports onNoAD, so the app goes on.
package com.qq.e.ads.splash

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.qq.e.comm.util.AdError

interface SplashADListener {
    fun onADDismissed()
    fun onNoAD(error: AdError?)
    fun onADPresent()
    fun onADClicked()
    fun onADExposure()
    fun onADLoaded(expireTimestamp: Long)
    fun onADTick(millisUntilFinished: Long)
}

class SplashAD(activity: Activity, private val posId: String, private val listener: SplashADListener?, private val fetchTimeout: Int) {

    /** Reports on the main thread that no ad was filled. */
    fun fetchFullScreenAdOnly() {
        Handler(Looper.getMainLooper()).post { listener?.onNoAD(AdError.noFill()) }
    }

    /** There is never a loaded ad to show. */
    fun showFullScreenAd(container: ViewGroup?) {
    }
}
