/*
 * Provides an AdLoader that shows no ads: initialisation and destroy hooks do nothing, and the
 * splash request hands control straight back to the caller.
 */
package ads

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.galsato.sdk.adimpl.AdLoader

class NoOpAdLoader : AdLoader {
    override fun initialize(
        context: Context,
        appId: String,
        splashId: String,
        interstitialId: String,
        bannerId: String,
        rewardId: String
    ) {
    }

    override fun refreshInterstitialAd(context: Activity, force: Boolean) {
        "refreshInterstitialAd $force"
    }

    override fun refreshSplashAd(
        context: Activity,
        splashContainer: ViewGroup,
        nextTask: Runnable
    ) {
        // Runs the continuation at once so the splash flow moves on without waiting for an ad.
        nextTask.run()
    }

    override fun onSplashDestroy() {
    }

    override fun onInterstitialDestroy() {
    }
}
