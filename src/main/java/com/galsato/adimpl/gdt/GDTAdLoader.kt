/*
 * Adapts the AdLoader interface to the GDT ad objects: each override forwards to GDTSdk, GDTSplash
 * or GDTInterstitial, and the banner lifecycle hooks do nothing. initialize reads the app's label
 * and hands it with the unit ids to GDTSdk.initialize.
 */
package com.galsato.adimpl.gdt

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import androidx.annotation.Keep
import adcore.AdLoader

@Keep
class GDTAdLoader : AdLoader {
    override fun adSplashEnabled(context: Context, enabled: Boolean): Boolean {
        return GDTSdk.isSplashEnabled(context, enabled)
    }

    override fun onInterstitialDestroy() {
        GDTInterstitial.destroy()
    }

    override fun onBannerDestroy() {

    }

    override fun onBannerPause() {

    }

    override fun onBannerResume() {

    }

    override fun onSplashDestroy() {
        GDTSplash.destroy()
    }

    override fun refreshSplashAd(context: Activity, splashContainer: ViewGroup, nextTask: Runnable) {
        // Passes true as the second argument on every refresh; the splash container and nextTask
        // go through unchanged.
        GDTSplash.show(context, true, splashContainer, nextTask)
    }

    override fun refreshInterstitialAd(context: Activity, forceRefresh: Boolean) {
        GDTInterstitial.refresh(context, forceRefresh)
    }

    /**
     * Returns the empty string when the lookup or the cast to String fails, since any exception is
     * caught and printed.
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

        GDTSdk.initialize(context, getAppName(context), appId, splashId, interstitialId, bannerId, rewardId)
    }
}
