// Stand-in for the interstitial ad of the GDT ad SDK (com.qq.e), which no Maven registry serves. Ad
// services are not rebuilt: a load fills no ad and reports onNoAD; there is never an ad to show.
package com.qq.e.ads.interstitial2

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.comm.constants.LoadAdParams
import com.qq.e.comm.listeners.NegativeFeedbackListener
import com.qq.e.comm.util.AdError

interface UnifiedInterstitialADListener {
    fun onADReceive()
    fun onVideoCached()
    fun onNoAD(error: AdError?)
    fun onADOpened()
    fun onADExposure()
    fun onADClicked()
    fun onADLeftApplication()
    fun onADClosed()
    fun onRenderSuccess()
    fun onRenderFail()
}

interface UnifiedInterstitialMediaListener {
    fun onVideoInit()
    fun onVideoLoading()
    fun onVideoReady(videoDuration: Long)
    fun onVideoStart()
    fun onVideoPause()
    fun onVideoComplete()
    fun onVideoError(error: AdError?)
    fun onVideoPageOpen()
    fun onVideoPageClose()
}

class UnifiedInterstitialAD(activity: Activity, private val posId: String, private val listener: UnifiedInterstitialADListener?) {
    private var destroyed = false
    private var mediaListener: UnifiedInterstitialMediaListener? = null
    private var feedbackListener: NegativeFeedbackListener? = null
    private var loadAdParams: LoadAdParams? = null
    private var videoOption: VideoOption? = null
    private var minVideoDuration = 0
    private var maxVideoDuration = 0
    private var bidEcpm = 0

    /** No ad, so no price level, price or video. */
    val eCPMLevel: String? get() = null
    val eCPM: Int get() = -1
    val videoDuration: Int get() = 0
    val extraInfo: Map<String, Any>? get() = emptyMap()

    fun setNegativeFeedbackListener(listener: NegativeFeedbackListener?) { feedbackListener = listener }
    fun setMediaListener(listener: UnifiedInterstitialMediaListener?) { mediaListener = listener }
    fun setLoadAdParams(params: LoadAdParams?) { loadAdParams = params }
    fun setVideoOption(option: VideoOption?) { videoOption = option }
    fun setMinVideoDuration(seconds: Int) { minVideoDuration = seconds }
    fun setMaxVideoDuration(seconds: Int) { maxVideoDuration = seconds }
    fun setBidECPM(price: Int) { bidEcpm = price }

    /** Reports on the main thread that no ad was filled (unless destroyed first). */
    fun loadFullScreenAD() {
        Handler(Looper.getMainLooper()).post { if (!destroyed) listener?.onNoAD(AdError.noFill()) }
    }

    /** There is never a loaded ad to show. */
    fun showFullScreenAD(activity: Activity?) {
    }

    fun close() {
    }

    fun destroy() {
        destroyed = true
    }
}
