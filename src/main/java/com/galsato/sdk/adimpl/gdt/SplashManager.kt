/*
 * Fetches a full-screen splash ad into a given container and runs the caller's continuation when
 * the splash is over. show stores the continuation and container on the singleton, records the
 * start time and calls loadAd. loadAd waits in one-second steps for the SDK to start before
 * creating the SplashAD. onADLoaded shows the ad, while onADDismissed and onNoAD run the
 * continuation.
 */
package com.galsato.sdk.adimpl.gdt

import android.app.Activity
import android.os.Handler
import android.view.ViewGroup
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError

class SplashManager : SplashADListener {
    private var nextTask: Runnable? = null
    private var container: ViewGroup? = null
    /**
     * Minimum splash time in milliseconds, used when no ad arrives.
     */
    private var minDisplayTime: Int = 2000

    fun clear() {
        nextTask = null
        container = null
    }

    companion object {
        /**
         * Counts attempts within one wait for SDK start-up and is shared across all calls.
         */
        private var loadCount = 0
        private var loadStartTime: Long = 0

        @Volatile
        private var instance: SplashManager? = null

        fun getInstance(): SplashManager {
            if (instance == null) {
                synchronized(SplashManager::class.java) {
                    if (instance == null) {
                        instance = SplashManager()
                    }
                }
            }
            return instance!!
        }

        fun clear() {
            getInstance().clear()
        }

        fun show(
            activity: Activity,
            splashContainer: ViewGroup,
            nextTask: Runnable
        ) {
            getInstance().clear()
            getInstance().nextTask = nextTask
            getInstance().container = splashContainer
            loadStartTime = System.currentTimeMillis()
            getInstance().loadAd(activity, splashContainer,
                GdtConfig.getInstance().splashId,getInstance(),0)
        }
    }

    private fun loadAd(
        activity: Activity,
        adContainer: ViewGroup,
        posId: String,
        adListener: SplashADListener,
        fetchTimeout: Int
    ) {
        loadCount++
        "load count::" + loadCount
        // Trace: calls one to three each post a one-second retry while the SDK is not started. The
        // fourth call resets the count and runs nextTask, so the user waits about three seconds at
        // most.
        if (loadCount > 3) {
            loadCount = 0
            nextTask?.run()
            return
        }
        if (!GdtConfig.isInitialized()) {
            // SDK尚未初始化完成，1秒后重试
            container?.postDelayed({
                loadAd(
                    activity,
                    adContainer,
                    posId,
                    adListener,
                    fetchTimeout
                )
            },1000)
            return
        }
        // Resetting here means the next show starts counting from zero.
        loadCount = 0
        ad = SplashAD(activity, posId, adListener, fetchTimeout).apply {
            fetchFullScreenAdOnly()
        }

        "load splash::$posId $fetchTimeout $activity $adListener"
    }

    override fun onADDismissed() {
        // Runs whichever continuation is stored at this moment. After clear(), nothing runs.
        getInstance().nextTask?.run()
    }

    override fun onNoAD(error: AdError?) {
        String.format(
            "LoadSplashADFail, eCode=%d, errorMsg=%s",
            error!!.errorCode,
            error.errorMsg
        )
        // For example, if no ad is reported after 500 ms, the wait is 1500 ms more. After 2500 ms,
        // the wait is 0 and the task runs at once.
        val duration = System.currentTimeMillis()-loadStartTime
        val time = if (duration>minDisplayTime) 0L else minDisplayTime-duration
        // Handler() binds to the calling thread's Looper, so this callback must arrive on a thread
        // that has one.
        Handler().postDelayed({runNextTask()},time)
    }
    private fun runNextTask(){
        getInstance().nextTask?.run()
    }

    override fun onADPresent() {}

    override fun onADClicked() {}

    override fun onADExposure() {}

    override fun onADLoaded(expireTimestamp: Long) {
        "onADLoaded::$expireTimestamp"
        // The ad is shown only while a container is still stored, so an ad that loads after
        // clear() is not shown.
        container?.also {
            val ad = getInstance().ad
            ad?.showFullScreenAd(container)
        }
    }

    override fun onADTick(millisUntilFinished: Long) {
        "onADTick::$millisUntilFinished"
    }
    /**
     * Assigned in loadAd and read by onADLoaded to show the fetched ad.
     */
    private var ad: SplashAD? = null
}
