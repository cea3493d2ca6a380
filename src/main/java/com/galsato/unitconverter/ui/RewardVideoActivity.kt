/*
 * Lets the user earn a one-day reward by watching rewarded video ads three times. A button tap
 * requests an ad through AdRewardManager, the load callback shows it via tryShowRewardAd, and a
 * verified view on either listener calls grantReward. The adLoaded flag limits showing to one ad
 * per completed load. The shared clickCount drives the button label and decides when the reward
 * expiry is stored and a ParamChangedEvent is posted.
 */
package com.galsato.unitconverter.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback
import com.galsato.unitconverter.R
import lib.ads.core.util.AdUtils
import lib.app.core.ad.AdConfig
import lib.app.core.ad.AdRewardManager
import lib.app.core.config.AppConstants
import lib.app.core.config.AppSettings
import lib.app.core.event.ParamChangedEvent
import lib.app.core.widget.ToastUtil
import org.greenrobot.eventbus.EventBus

class RewardVideoActivity : BaseActivity(), View.OnClickListener {

    lateinit var imgRewardVip : ImageView
    lateinit var btWatchVideo : Button
    private lateinit var mAdRewardManager: AdRewardManager
    private lateinit var rewardAdListener: GMRewardedAdListener
    private lateinit var playAgainListener: GMRewardedAdListener
    /**
     * Set by the load and cache callbacks and cleared before each load and after each show, so one
     * load yields at most one shown ad.
     */
    private var adLoaded = false

    override fun getLayoutId(): Int {
        return R.layout.activity_reward
    }

    /**
     * With the reward available and a count of 1, this yields the watch_video string plus "(1/3)";
     * a count of 3 or more, or an unavailable reward, gives the get_next_time string instead.
     */
    private fun getButtonText(): String {
        val isAvailable = AppSettings.isRewardAvailable()
        return if (clickCount >= 3 || !isAvailable) {
            getString(R.string.get_next_time)
        } else {
            getString(R.string.watch_video) + "(${clickCount}/3)"
        }
    }

    companion object {
        /**
         * Kept in the companion object, so it is shared by every instance and survives the
         * activity being recreated, but it is not saved and starts at 0 in each new process.
         */
        var clickCount = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        createAdListeners()
        loadRewardAd()
    }

    private fun loadRewardAd() {
        // Only builds the manager, while startRewardFlow requests the loads. On a failed load the
        // flag is cleared and the loading indicator hidden, so the user can simply tap again.
        mAdRewardManager = AdRewardManager(this, object : GMRewardedAdLoadCallback {
            override fun onRewardVideoAdLoad() {
                adLoaded = true
                logt("onRewardVideoAdLoad")
                mAdRewardManager.onAdLoaded()
                mAdRewardManager.hideLoading()
                AdUtils.reset()
                tryShowRewardAd()
            }

            // Caching marks the ad as loaded but does not show it; only onRewardVideoAdLoad calls
            // tryShowRewardAd.
            override fun onRewardVideoCached() {
                adLoaded = true
                logt("onRewardVideoCached")
            }

            override fun onRewardVideoLoadFail(adError: AdError) {
                adLoaded = false
                logt("load RewardVideo ad error : ${adError.code}, ${adError.message}")
                mAdRewardManager.hideLoading()
            }
        })
    }

    private fun createAdListeners() {
        rewardAdListener = object : GMRewardedAdListener {
            override fun onRewardedAdShow() {
                logt("onRewardedAdShow")
            }

            override fun onRewardedAdShowFail(adError: AdError) {
                logt("激励onRewardedAdShowFail！ errCode: ${adError.code}, errMsg: ${adError.message}")
                logi("onRewardedAdShowFail, errCode: ${adError.code}, errMsg: ${adError.message}")
            }

            override fun onRewardClick() {
                logt("onRewardClick")
            }

            override fun onRewardVerify(rewardItem: RewardItem) {
                logt("onRewardVerify")
                grantReward()
            }

            override fun onSkippedVideo() {

            }

            override fun onVideoComplete() {
                logt("onVideoComplete")
            }

            override fun onVideoError() {
                logt("onVideoError")
            }

            override fun onRewardedAdClosed() {
                logt("onRewardedAdClosed")
            }
        }
        // The replay listener also calls grantReward, so a verified replay counts as one more step
        // toward three.
        playAgainListener = object : GMRewardedAdListener {
            override fun onRewardClick() {
                logt("onRewardClick")
            }

            override fun onRewardVerify(rewardItem: RewardItem) {
                grantReward()
                logt("onRewardVerify")
            }

            override fun onSkippedVideo() {

            }

            override fun onVideoComplete() {
                logt("onVideoComplete")
            }

            override fun onVideoError() {
                logt("onVideoError")
            }

            override fun onRewardedAdShow() {
                logt("onRewardedAdShow")
            }

            override fun onRewardedAdClosed() {
                logt("onRewardedAdClosed")
            }

            override fun onRewardedAdShowFail(adError: AdError) {
                logt("onRewardedAdShowFail---play again, errCode: ${adError.code}, errMsg: ${adError.message}")
            }
        }
    }

    private fun startRewardFlow() {
        // Cleared first so tryShowRewardAd returns early until this new load's callback sets the
        // flag again.
        adLoaded = false
        mAdRewardManager.loadAd(AdConfig.getRewardAdId(), 1)
    }

    private fun grantReward() {
        // Each verified view adds one. On the third, the counter wraps to 0, the button is
        // disabled and the expiry becomes now plus 86,400,000 ms; the Int product fits before it
        // is widened into the Long sum.
        clickCount++
        if(clickCount >= 3) {
            clickCount = 0
            btWatchVideo.isEnabled = false
            // rewarded for one day
            val expire = System.currentTimeMillis()+1000*60*60*24
            AppSettings.setRewardExpireTime(expire)
            ToastUtil.makeText(this, R.string.rest_success).show()
            EventBus.getDefault().post(ParamChangedEvent(AppConstants.getEventTag()))
        }
        btWatchVideo.text = getButtonText()
    }

    private fun initViews() {
        titleView.text = getString(R.string.reward_title)

        imgRewardVip = findViewById(R.id.iv_vip)
        val options = RequestOptions.bitmapTransform(RoundedCorners(10))
        Glide.with(this)
                .load(R.mipmap.reward_icon_large)
                .apply(options)
                .into(imgRewardVip)

        btWatchVideo = findViewById(R.id.bt_watch_video)
        btWatchVideo.setOnClickListener(this)
        btWatchVideo.text = getButtonText()

        val isAvailable = AppSettings.isRewardAvailable()
        // Enabled only while AppSettings reports the reward as available, regardless of the
        // counter.
        btWatchVideo.isEnabled = isAvailable
    }

    override fun onClick(view: View?) {
        AdUtils.requireNetwork(this)
        startRewardFlow()
    }

    private fun tryShowRewardAd() {
        if (!adLoaded) {
            logt("the rewardAd is not loaded ")
            return
        }
        // A missing or unready ad is only logged; adLoaded stays true and nothing is shown until
        // another tap starts a new load.
        if (mAdRewardManager.getRewardAd() == null || !mAdRewardManager.getRewardAd()!!.isReady) {
            logt("the rewardAd is not ready ")
        } else {
            // Listeners are attached before showRewardAd so that verification reaches grantReward;
            // clearing adLoaded afterwards stops the same load from being shown twice.
            mAdRewardManager.getRewardAd()?.setRewardAdListener(rewardAdListener)
            mAdRewardManager.getRewardAd()?.setRewardPlayAgainListener(playAgainListener)
            mAdRewardManager.getRewardAd()?.showRewardAd(this)
            mAdRewardManager.markShown()
            adLoaded = false
        }
    }

    override fun onDestroy() {
        mAdRewardManager.release()
        super.onDestroy()
    }

}
