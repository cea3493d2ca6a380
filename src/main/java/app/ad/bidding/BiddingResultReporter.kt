/*
 * Stateless: each call reads the ad's eCPMLevel and eCPM and writes them as one debug line tagged
 * BiddingResult.
 */
package app.ad.bidding

import android.util.Log
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD

/**
 * Reports the outcome of an interstitial's price bidding. There is no bidding service to report to,
 * so the result (price level and price) goes to the log.
 */
object BiddingResultReporter {
    private const val TAG = "BiddingResult"

    fun reportBidResult(ad: UnifiedInterstitialAD) {
        Log.d(TAG, "interstitial bid: eCPMLevel=${ad.eCPMLevel}, eCPM=${ad.eCPM}")
    }
}
