/*
 * Shows the reward-video screen: a rounded promo image and a watch button whose label and enabled
 * state come from AppPreferences.isRewardActive and the shared watchedCount. initViews runs once
 * from onCreate, after super.onCreate, and a click on the button shows the loading dialog.
 */
package com.galsato.unitconverter.ui.setting

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.unitconverter.R
import app.config.AppPreferences
import dialog.LoadingDialog as DialogHelper
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class RewardVideoActivity : BaseActivity(), View.OnClickListener {

    /**
     * watchedCount sits in the companion, so every instance of this screen shares one value for
     * the life of the process.
     */
    companion object {
        /**
         * 观看次数（本地判断）
         */
        var watchedCount = 0
    }

    lateinit var imgRewardVip: ImageView
    lateinit var btWatchVideo: Button

    override fun getLayoutId() = R.layout.activity_reward_video

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun initViews() {
        tvTitle.text = getString(R.string.free_membership)
        imgRewardVip = findViewById(R.id.iv_vip)
        Glide.with(this)
            .load(R.mipmap.img_reward_vip)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(10)))
            .into(imgRewardVip)
        btWatchVideo = findViewById(R.id.bt_watch_video)
        btWatchVideo.setOnClickListener(this)
        btWatchVideo.text = buildWatchButtonText()
        btWatchVideo.isEnabled = AppPreferences.isRewardActive
    }

    fun buildWatchButtonText(): String {
        val active = AppPreferences.isRewardActive
        // The progress label shows only while fewer than three watches are counted and the reward
        // is active; count 2 gives the watch text plus (2/3), while count 3 or an inactive reward
        // gives the next-time text.
        return if (watchedCount < 3 && active) {
            "${getString(R.string.watch_video)}($watchedCount/3)"
        } else {
            getString(R.string.get_next_time)
        }
    }

    override fun onClick(v: View) {
        DialogHelper.show("")
    }
}
