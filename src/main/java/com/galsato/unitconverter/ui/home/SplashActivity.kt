/*
 * Runs the launch screen. Until consent is stored it waits on a privacy dialog, then it either
 * shows a splash ad in the container or goes straight to the main screen. Cutout mode is set in
 * onPreCreate, and onCreate finds the container before checkPrivacyAndStart runs. loadSplashAd
 * then reaches goToMain either at once or through the ad loader's callback. An intent extra tells
 * goToMain whether to open the home screen or only close, so the same activity serves cold and
 * warm starts.
 */
package com.galsato.unitconverter.ui.home

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.FrameLayout
import app.ads.AdLoaderManager
import app.config.AppPreferences
import app.dialog.PrivacyPolicyDialog
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.unitconverter.R
import com.galsato.unitconverter.app.AppContext
import display.CutoutHelper

@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseActivity() {

    companion object {
        private const val TAG = "SplashActivity"
        /**
         * goToMain reads this with a default of true, so an intent without it is treated as a cold
         * start.
         */
        val COLD_START_EXTRA = "cool_start"
    }

    private lateinit var mSplashContainer: FrameLayout

    override fun onPreCreate() {
        super.onPreCreate()
        // 全面屏/异形屏避让（API 28+）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val layoutParams = window.attributes
            CutoutHelper.setCutoutMode(layoutParams, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES)
            // The edited params are assigned back so the window applies the new cutout mode.
            window.attributes = layoutParams
        }
    }

    override fun getLayoutId() = R.layout.activity_splash

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSplashContainer = findViewById(R.id.splash_container)

        checkPrivacyAndStart()
    }

    override fun onDestroy() {
        // The ad loader is notified before super.onDestroy runs.
        AdLoaderManager.selectLoader().onSplashDestroy()
        super.onDestroy()
    }

    /**
     * 检查隐私政策并启动
     */
    fun checkPrivacyAndStart() {
        if (AppPreferences.isPrivacyAgreed()) {
            // 已同意隐私政策，直接加载开屏广告
            loadSplashAd()
        } else {
            // 显示隐私政策提示弹窗
            showPrivacyDialog()
        }
    }

    /**
     * 显示隐私政策提示弹窗
     */
    fun showPrivacyDialog() {
        val dialog = PrivacyPolicyDialog(this)
        dialog.setListener(object : PrivacyPolicyDialog.PrivacyPolicyListener {
            override fun onConfirm() {
                // 保存同意状态
                AppPreferences.setPrivacyAgreed(true)
                // Analytics is initialized right after consent is stored, not before.
                AppContext.appContext.initAnalytics()
                // 延迟加载广告
                mSplashContainer.postDelayed({
                    loadSplashAd()
                }, 1000)
            }

            override fun onCancel() {
                // 关闭当前页面
                finish()
            }
        })
        // The back key and outside taps cannot dismiss it, so the user must confirm or cancel.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }


    private fun loadSplashAd() {
        // With no splash required, the ad loader is skipped and the main screen opens directly.
        if (!AppContext.isSplashRequired()) {
            goToMain()
            return
        }
        if (AppContext.isSplashRequired()) {
            val container = mSplashContainer
            val loaderName = AdLoaderManager.selectLoader().toString()
            val message = "加载开屏广告::$loaderName"
            // Here the main screen is reached only when the loader invokes this callback.
            AdLoaderManager.selectLoader().refreshSplashAd(this, container, onItemClickListener = {
                goToMain()
            })
        }
    }

    /**
     * 跳转到主页
     * - 冷启动：跳转 DrawerHomeActivity。
     * - 热启动：仅关闭当前 Splash。
     * 关闭 Splash 时均使用淡出动画。
     */
    fun goToMain() {
        val coldStart = intent.getBooleanExtra(COLD_START_EXTRA, true)
        if (coldStart) {
            startActivity(Intent(this, DrawerHomeActivity::class.java))
        }
        finish()
        // 设置开屏退出渐变动画
        overridePendingTransition(0, R.anim.splash_fade_out)
    }
}
