/*
 * Loads one full-screen interstitial at a time and shows it as soon as the SDK reports it
 * received. load stores the Activity and the reload flag on the singleton. loadAd then builds a
 * fresh UnifiedInterstitialAD, destroying the old one, attaches listeners and load params, applies
 * video options and requests the ad. The singleton is both the ad listener and the media listener,
 * so every callback works on the shared ad and activity fields.
 */
package com.galsato.sdk.adimpl.gdt

import android.app.Activity
import app.ad.bidding.BiddingResultReporter
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
import com.qq.e.comm.constants.LoadAdParams
import com.qq.e.comm.util.AdError
import java.util.Locale

class InterstitialManager: UnifiedInterstitialADListener,UnifiedInterstitialMediaListener {
    companion object {
        @Volatile
        private var instance: InterstitialManager?=null

        fun getInstance(): InterstitialManager {
            if (instance ==null){
                synchronized(InterstitialManager::class.java) {
                    if (instance==null){
                        instance = InterstitialManager()
                    }
                }
            }
            return instance!!
        }

        fun reset(){
            getInstance().reset()
        }

        fun load(activity: Activity,reloadEnabled: Boolean) {
            getInstance().reset()
            getInstance().reloadEnabled= reloadEnabled
            // Stored because onADReceive gets no Activity argument but needs one to show the ad.
            getInstance().activity = activity;
            getInstance().loadAd(activity)
        }
    }

    private var activity : Activity? = null
    private var reloadEnabled:Boolean = false
    private var pending:Boolean = false
    private var adReady = false
    private var ad: UnifiedInterstitialAD ?=null
    /**
     * close is always called, but destroy runs only when force is set. createAd forces it so the
     * old ad object is released before it is replaced.
     */
    private fun closeAd(force: Boolean = false){
        ad?.close()
        if (force) {
            ad?.destroy()
        }
    }

    fun reset(){
    }

    private fun createAd(activity: Activity): UnifiedInterstitialAD?  {
        closeAd(true)
        pending =false
        val gdtInterstitial2Id = GdtConfig.getInstance().interstitialId
        // Passing this as the listener routes the ad's callbacks back to the same singleton that
        // holds it in ad.
        ad = UnifiedInterstitialAD(activity, gdtInterstitial2Id, this)
        ad?.setNegativeFeedbackListener {
            //用户反馈负反馈
        }
        ad?.setMediaListener(this)
        ad?.setLoadAdParams(buildLoadParams("interstitial"))
        return ad
    }

    /**
     * Builds params with a one-entry devExtra map. For example, "interstitial" gives
     * {custom_key=interstitial}.
     */
    fun buildLoadParams(value: String): LoadAdParams {
        val devExtra: MutableMap<String, String> = HashMap()
        devExtra["custom_key"] = value
        val loadAdParams = LoadAdParams()
        loadAdParams.devExtra = devExtra
        return loadAdParams
    }

    private fun loadAd(activity: Activity){
        adReady = false
        // createAd has already assigned ad and returns the same object, so this assignment stores
        // nothing new.
        ad = createAd(activity)

        // Must run after createAd, because it configures the ad field, which would otherwise still
        // hold the previous ad or null.
        configureVideo()
        ad?.loadFullScreenAD()
    }

    /**
     * Called from onADReceive with the ad just received. The bid report happens before the eCPM is
     * set on the ad.
     */
    fun applyBidEcpm(ad: UnifiedInterstitialAD) {
        // 上报竞价结果，并回传获胜方ECPM
        BiddingResultReporter.reportBidResult(ad);
        ad.setBidECPM(300)
    }

    private fun configureVideo() {
        //注意：加载广告之前完成对video和广告加载的配置的设置
        val builder = VideoOption.Builder()
            .setAutoPlayMuted(true)
            .setAutoPlayPolicy(1)
            .setDetailPageMuted(false)
        val option = builder.build()
        // These setters act on the current ad only. If ad is null, they do nothing.
        ad?.setVideoOption(option)
        // 设置广告接收的最小视频的时长
        ad?.setMinVideoDuration(3)
        // 设置广告接收的最大视频的时长
        ad?.setMaxVideoDuration(5)
    }

    override fun onADReceive() {
        adReady = true
        // Each lookup falls back to null or an empty string when the ad, its extraInfo or the key
        // is missing.
        val eCPMLevel = ad?.eCPMLevel
        val eCPM = ad?.eCPM
        val videoduration = ad?.videoDuration
        var testExtraInfo: Any = ""
        if (ad != null) {
            testExtraInfo = ad?.extraInfo?.get("mp") ?: ""
        }
        var request_id: Any =""
        if (ad != null) {
            request_id = ad?.extraInfo?.get("request_id") ?: ""
        }
        "onADReceive eCPMLevel = $eCPMLevel, ECPM: $eCPM, videoduration=$videoduration, testExtraInfo:$testExtraInfo, request_id:$request_id"
        // ad is non-null here because loadAd assigns it before making the request that triggers
        // this callback.
        applyBidEcpm(ad!!)
        // Showing happens right away in the Activity stored by load. There is no separate show
        // step.
        ad?.showFullScreenAD(getInstance().activity)
    }

    override fun onVideoCached() {}

    override fun onNoAD(error: AdError?) {
        String.format(
            Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
            error?.errorCode, error?.errorMsg
        )
    }

    override fun onADOpened() {}

    override fun onADExposure() {}

    override fun onADClicked() {}

    override fun onADLeftApplication() {}

    override fun onADClosed() {}

    override fun onVideoReady(l: Long) {
        "onVideoReady" + l
    }

    override fun onVideoStart() {}

    override fun onVideoPause() {}

    override fun onVideoComplete() {}

    override fun onVideoError(error: AdError?) {}

    override fun onRenderSuccess() {
        //模板渲染成功的回调
    }

    override fun onRenderFail() {
        //模板渲染失败的回调
    }

    override fun onVideoPageOpen() {
        //插全屏视频页面打开的状态回调
    }

    override fun onVideoPageClose() {
        //插全屏视频页面关闭的状态回调
    }

    override fun onVideoInit() {
        //视频初始化完成
    }

    override fun onVideoLoading() {
        //视频缓冲中
    }
}
