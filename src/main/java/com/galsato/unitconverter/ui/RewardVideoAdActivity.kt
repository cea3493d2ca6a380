/*
 * A screen with two buttons that load and then show a reward video ad. The ad object is built once
 * in onCreate with a RewardVideoAdListener, and the load and show buttons call b() and d() on that
 * same instance. All listener callbacks have empty bodies, so load, show, completion, skip and
 * error events leave the screen unchanged.
 */
package com.galsato.unitconverter.ui

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.iusmob.adklein.demo.cs
import com.iusmob.adklein.demo.ps
import com.iusmob.adklein.demo.qs
import com.iusmob.adklein.demo.v10
import com.galsato.unitconverter.R

class RewardVideoAdActivity : AppCompatActivity(), View.OnClickListener {
    private var rewardAd: ps? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reward_video_ad)

        bindClickListeners()
        // Clicks are delivered on the main thread only after onCreate returns, so rewardAd is set
        // by then and the !! calls in onClick find it non-null.
        loadRewardAd()
    }

    private fun loadRewardAd() {
        rewardAd = ps(this, v10.i.g(), 0, true, RewardVideoAdListener())
    }

    private fun bindClickListeners() {
        findViewById<View>(R.id.load_ad_btn).setOnClickListener(this)
        findViewById<View>(R.id.show_ad_btn).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.load_ad_btn -> rewardAd!!.b()
            R.id.show_ad_btn -> rewardAd!!.d()
        }
    }

    /**
     * The class is nested without inner, so it holds no reference to the activity.
     */
    private class RewardVideoAdListener : qs {
        override fun onAdLoaded() {
            // 加载成功
        }

        override fun onAdShow() {
            // 视频开始播放
        }

        override fun onAdClicked() {
            // 点击跳转落地页
        }

        override fun onVideoComplete() {
            // 视频播放完成
        }

        override fun onAdClose() {
            // 点击关闭
        }

        override fun c() {
        }

        override fun a(adKleinError: cs) {
            //错误回调
        }

        override fun onSkippedVideo() {
            //跳过广告
        }
    }


}
