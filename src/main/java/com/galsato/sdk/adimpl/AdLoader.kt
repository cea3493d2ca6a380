/*
 * Lets the app drive any ad network through one contract. initialize takes every placement id at
 * once, the refresh calls show splash and interstitial ads in an activity, and two separate
 * destroy calls release each kind.
 */
package com.galsato.sdk.adimpl

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

/**
 * One ad network's loader: set up once with the network's ids, then asked for a splash ad before
 * the home screen and for interstitials on it. refreshSplashAd must run onItemClickListener when the
 * splash is over (shown, skipped or not filled), since the app waits on it to go on.
 */
interface AdLoader {
    fun initialize(
        context: Context,
        appId: String,
        splashId: String,
        interstitialId: String,
        bannerId: String,
        rewardId: String
    )

    fun refreshSplashAd(context: Activity, splashContainer: ViewGroup, onItemClickListener: Runnable)

    fun refreshInterstitialAd(context: Activity, force: Boolean)

    fun onSplashDestroy()

    fun onInterstitialDestroy()
}
