/*
 * The launch screen that waits for privacy consent, requests any missing runtime permissions, and
 * then loads a splash ad before moving on to a main screen. onCreate either shows splashLayout and
 * waits for btn_agree, or calls checkPrivacyPolicy. Consent leads to requestPermissionsAndLoadAd,
 * which builds splashAd and then either requests permissions or loads the ad at once; the
 * permission result also loads it. An ad error, an ad close, or a false x10.g.a() all end in
 * goToHome, and the jumped flag lets goToHome act only once.
 */
package com.galsato.unitconverter.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.iusmob.adklein.demo.cs
import com.iusmob.adklein.demo.f50
import com.iusmob.adklein.demo.q50
import com.iusmob.adklein.demo.ss
import com.iusmob.adklein.demo.ts
import com.iusmob.adklein.demo.v10
import com.iusmob.adklein.demo.v20
import com.iusmob.adklein.demo.x10
import com.iusmob.adklein.demo.z10
import com.galsato.unitconverter.R
import com.umeng.commonsdk.UMConfigure

/**
 * 开屏广告页
 */
class SplashAdActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * ActivityTag
     */
    val TAG = "SplashAdActivity"

    /**
     * 所需的所有权限信息
     */
    private val requiredPermissions = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    /**
     * Holds the required permissions that were still ungranted when checked. If it is non-empty,
     * the ad load waits for the permission result.
     */
    private val pendingPermissions = ArrayList<String>()

    /**
     * 开屏广告
     */
    private var splashAd: ss? = null

    /**
     * 广告容器
     */
    private var adContainer: FrameLayout? = null


    /**
     * 跳过的按钮
     */
    private var skipView: TextView? = null

    /**
     * 是否已跳转
     */
    private var jumped: Boolean = false
    
    private var splashLayout: ConstraintLayout? = null

    
    private var agreeSwitch: SwitchCompat? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableNotchScreen()

        setContentView(R.layout.activity_app_splash_ad)
        skipView = findViewById(R.id.tvSkip)
        adContainer = findViewById(R.id.layoutAdContainer)
        splashLayout = findViewById(R.id.splashLayout)
        agreeSwitch = findViewById(R.id.agree_switch)
        findViewById<View>(R.id.btn_agree).setOnClickListener(this)

        // When SplashAd is true, the consent layout is shown and nothing more happens until
        // btn_agree is clicked. Otherwise the stored consent decides the next step.
        val showSplashView = intent.getBooleanExtra("SplashAd", false)
        if (showSplashView) {
            splashLayout?.visibility = View.VISIBLE
        } else {
            checkPrivacyPolicy()
        }
    }

    /**
     * The body is empty and does not call super, so the back key never leaves this screen.
     */
    override fun onBackPressed() {
        // 开屏页屏蔽返回键
    }

    private fun checkPrivacyPolicy() {
        // 已同意隐私协议
        if (z10.n.o()) {
            requestPermissionsAndLoadAd()
        } else {
            showPrivacyDialog()
        }
    }

    private fun enableNotchScreen() {
        // 支持到刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val window = window
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
    }

    private fun goToHome() {
        // Several callbacks can reach this point, but only the first one starts a screen and
        // finishes the activity.
        if (jumped){
            return
        }
        jumped = true
        // 冷启动的情况下才跳转主页
        if (intent.getBooleanExtra("cool_start", true)) {
            // The value "calculator" opens CalculatorActivity. Any other value, including null,
            // opens HomeActivityV3.
            if (z10.n.k() == "calculator") {
                startActivity(Intent(this, CalculatorActivity::class.java))
            } else {
                startActivity(Intent(this, HomeActivityV3::class.java))
            }
        }
        finish()
        // An enter animation of 0 gives the next screen no animation, while the exit uses
        // move_down_in.
        overridePendingTransition(0, R.anim.move_down_in)
    }

    /**
     * 显示隐私政策对话框
     */
    private fun showPrivacyDialog() {
        val dialog = q50(this)
        dialog.b(object : q50.c {
            override fun onConfirm() {
                // 同意隐私协议
                z10.n.E(true)
                // The init runs on a new thread so the dialog callback returns at once, and
                // requestPermissionsAndLoadAd does not wait for the init to finish.
                Thread {
                    // 友盟接入
                    UMConfigure.init(this@SplashAdActivity, "YOUR_UMENG_APPKEY", f50.b.g(this@SplashAdActivity), UMConfigure.DEVICE_TYPE_PHONE, "")
                }.start()
                requestPermissionsAndLoadAd()
            }

            override fun onCancel() {
                // Declining moves the task to the background without finishing it. Because the
                // dialog is non-cancelable, it is still showing when the user returns.
                moveTaskToBack(true)
            }
        })
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * 请求相关权限后加载广告
     */
    private fun requestPermissionsAndLoadAd() {
        // 支持广告
        if (!x10.g.a()) {
            goToHome()
            return
        }
        // Runtime permission checks apply only from Android 6.0 (M). Below that, the list stays
        // empty and the ad loads at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 遍历所需权限，记录未授权项
            for (permission in requiredPermissions) {
                val granted = ContextCompat.checkSelfPermission(this, permission)
                if (granted != PackageManager.PERMISSION_GRANTED) {
                    pendingPermissions.add(permission)
                }
            }
        }

        val defaultPrivacyView = findViewById<View>(R.id.relativeLayout)
        defaultPrivacyView.visibility = View.GONE
        val logoImage = findViewById<ImageView>(R.id.logo_image)
        if (v20.g.d()){
            logoImage.setImageResource(R.drawable.ic_app_logo_item)
        } else {
            logoImage.setImageResource(R.drawable.ic_app_logo_emoji)
        }
        splashAd = ss(this, adContainer, v10.i.h(), object : ts {
            override fun b(remainingTime: Int) {
                // Rewrites the skip label with remainingTime on each callback. skipView is
                // assigned in onCreate before any ad exists.
                skipView!!.text = String.format(getString(R.string.splash_skip_text), remainingTime)
            }

            override fun a(adKleinError: cs) {
                goToHome()
            }

            override fun onAdClosed() {
                goToHome()
            }

            override fun onAdShow() {
            }

            override fun onAdLoaded() {
                // The skip label is shown only when agreeSwitch is on, matching the o() binding
                // below. p() runs after load in either case.
                if (agreeSwitch!!.isChecked) {
                    skipView!!.visibility = View.VISIBLE
                }
                splashAd!!.p()
            }

            override fun onAdSkip() {
            }

            override fun onAdClicked() {
            }
        })

        // 开关打开时才绑定跳过按钮
        if (agreeSwitch!!.isChecked) {
            // skipView is passed to o() together with 5000 only when the switch is on. Otherwise
            // it is never bound to the ad.
            splashAd!!.o(skipView, 5000)
        }

        // 加载申请权限
        if (pendingPermissions.isNotEmpty()) {
            // Request code 1 must match the check in onRequestPermissionsResult, which loads the
            // ad instead of this branch.
            ActivityCompat.requestPermissions(this, pendingPermissions.toTypedArray(), 1)
        }
        // 加载广告
        else {
            splashAd!!.n()
        }


    }

    /**
     * 授权结果回调
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Loads the ad whatever the grant results are, so a denial does not stop the splash. Other
        // request codes are ignored.
        if (1 == requestCode) {
            splashAd!!.n()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_agree -> {
                // Hides the consent layout and goes straight to the load path, skipping the
                // stored-consent check in checkPrivacyPolicy.
                splashLayout!!.visibility = View.GONE
                requestPermissionsAndLoadAd()
            }
        }
    }
}
