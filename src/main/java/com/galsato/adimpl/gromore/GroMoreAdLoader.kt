/*
 * Adapts the AdLoader interface to the GroMore ad objects: each override forwards to GroMoreSdk,
 * GroMoreSplash or GroMoreInterstitial, and the banner pause, resume and destroy hooks are empty.
 */
package com.galsato.adimpl.gromore

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import androidx.annotation.Keep
import adcore.AdLoader

@Keep
class GroMoreAdLoader : AdLoader {
    override fun adSplashEnabled(context: Context, enabled: Boolean): Boolean {
        return GroMoreSdk.isSplashEnabled(context, enabled)
    }

    override fun onInterstitialDestroy() {
        GroMoreInterstitial.destroy()
    }

    override fun onBannerDestroy() {

    }

    override fun onBannerPause() {

    }

    override fun onBannerResume() {

    }

    override fun onSplashDestroy() {
        GroMoreSplash.destroy()
    }

    override fun refreshSplashAd(context: Activity, splashContainer: ViewGroup, nextTask: Runnable) {
        // Always passes true as the second argument; the caller's container and nextTask are
        // forwarded unchanged.
        GroMoreSplash.show(context, true, splashContainer, nextTask)
    }

    override fun refreshInterstitialAd(context: Activity, forceRefresh: Boolean) {
        GroMoreInterstitial.refresh(context, forceRefresh)
    }

    /**
     * Any exception, including a label that is not a String, is printed and leaves the empty
     * string as the result.
     */
    fun getAppName(context: Context): String {
        var appName = ""
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getApplicationInfo(context.packageName, 0)
            appName = packageManager.getApplicationLabel(packageInfo) as String
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return appName
    }

    override fun initialize(context: Context, appId: String, splashId: String, interstitialId: String, bannerId: String, rewardId: String) {

        // The app name is looked up on each call and passed ahead of the five ids.
        GroMoreSdk.initialize(context, getAppName(context), appId, splashId, interstitialId, bannerId, rewardId)
    }
}
