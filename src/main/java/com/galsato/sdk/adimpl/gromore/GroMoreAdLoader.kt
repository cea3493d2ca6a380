package com.galsato.sdk.adimpl.gromore

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import androidx.annotation.Keep
import com.galsato.sdk.adimpl.AdLoader

@Keep
class GroMoreAdLoader : AdLoader {

    /**
     * gromore sdk init
     * @param context context
     * @param appId gromore app id
     * @param splashId splash ad code id
     * @param interstitialId interstitial ad code id
     * @param bannerId banner ad code id
     * @param rewardId reward video ad code id
     */
    override fun initialize(
        context: Context,
        appId: String, //gromore appId
        splashId: String, //开屏广告id
        interstitialId: String, //插屏广告id
        bannerId: String, //banner广告id
        rewardId: String //激励广告id
    ) {
        // The app label is looked up on each call and passed to the SDK with the ids; an empty
        // label is passed if the lookup fails.
        GroMoreSdk.instance.init(context, getAppName(context), appId, splashId, interstitialId, bannerId, rewardId)
    }

    /**
     * refresh splash ad
     * @param context the activity context
     * @param splashContainer the container used to show the splash ad view
     * @param nextTask the task handed to the splash controller
     */
    override fun refreshSplashAd(context: Activity, splashContainer: ViewGroup, nextTask: Runnable) {
        SplashAdController.instance.refresh(context, splashContainer, nextTask)
    }

    /**
     * Releases the splash controller's state; call when the splash screen is torn down.
     */
    override fun onSplashDestroy() {
        SplashAdController.instance.destroy()
    }

    override fun refreshInterstitialAd(context: Activity, isFull: Boolean) {
        InterstitialAdController.instance.refresh(context, isFull)
    }

    override fun onInterstitialDestroy() {
        InterstitialAdController.instance.destroy()
    }

    /**
     * Returns an empty string when the package lookup fails, so callers never get null.
     */
    fun getAppName(context: Context): String {
        var appName = ""
        try {
            val packageManager = context.packageManager
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, 0)
            // The cast throws when the label is not a String (for example a styled CharSequence);
            // the catch below then leaves the name empty.
            appName = packageManager.getApplicationLabel(applicationInfo) as String
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return appName
    }

    /**
     * The banner lifecycle hooks do nothing here.
     */
    fun onBannerDestroy() {}

    fun onBannerPause() {}

    fun onBannerResume() {}
}
