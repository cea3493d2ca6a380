/*
 * Connects the AdLoader interface to the GDT-backed managers. initialize reads the app label and
 * passes every ad unit id to GdtConfig, which starts the SDK. Splash and interstitial calls go to
 * the SplashManager and InterstitialManager singletons. Call initialize first, because both
 * managers read their ids from GdtConfig.
 */
package com.galsato.sdk.adimpl.gdt

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import androidx.annotation.Keep
import com.galsato.sdk.adimpl.AdLoader

@Keep
class GDTAdLoader : AdLoader {
    /**
     * Returns the application's label, or an empty string if the lookup fails or the label is not
     * a plain String, since the cast then throws and is caught.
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

    /**
     * 初始化
     */
    override fun initialize(
        context: Context,
        appId: String,
        splashId: String,
        interstitialId: String,
        bannerId: String,
        rewardId: String
    ) {
        val appName = getAppName(context)
        // Stores the ids and starts the SDK unless an earlier start has already reported success.
        GdtConfig.init(context, appName, appId, splashId, interstitialId, bannerId, rewardId)
    }

    /**
     * 刷新闪屏广告
     */
    override fun refreshSplashAd(
        context: Activity, splashContainer: ViewGroup, nextTask: Runnable
    ) {
        // The task runs after the splash is dismissed, when no ad arrives, or after three
        // one-second waits for SDK start-up.
        SplashManager.show(context, splashContainer, nextTask)
    }

    /**
     * 刷新插屏广告
     */
    override fun refreshInterstitialAd(context: Activity, reloadEnabled: Boolean) {
        // Discards the previous ad and requests a new one, which is shown as soon as it is
        // received.
        InterstitialManager.load(context, reloadEnabled)
    }

    /**
     * 重置闪屏广告
     */
    override fun onSplashDestroy() {
        // After this, late splash callbacks find no task to run and no container to show into.
        SplashManager.clear()
    }


    /**
     * 重置插屏广告
     */
    override fun onInterstitialDestroy() {
        InterstitialManager.reset()
    }

    /**
     * 销毁Banner广告
     */
    fun onBannerDestroy() {}

    /**
     * 暂停Banner广告
     */
    fun onBannerPause(){}

    /**
     * 恢复Banner广告
     */
    fun onBannerResume(){}
}
