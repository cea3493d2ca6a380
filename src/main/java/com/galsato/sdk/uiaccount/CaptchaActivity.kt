/*
 * Shows a slider captcha and reports a pass to the rest of the SDK by posting the captcha-success
 * event and closing. The activity serves as both the captcha's provider and its listener. Failures
 * only change the text shown to the user.
 */
package com.galsato.sdk.uiaccount

import android.os.Bundle
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.uiaccount.business.AccountSdk
import com.galsato.sdk.uicommon.BaseActivity
import com.luozm.captcha.Captcha

class CaptchaActivity : BaseActivity(), Captcha.CaptchaListener, Captcha.CaptchaProvider {
    lateinit var captcha : Captcha

    override fun getLayoutId(): Int {
        return R.layout.uiaccount_activity_captcha
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    fun initViews() {
        tvTitle.setText(R.string.captcha)
        captcha = findViewById(R.id.captcha)
        captcha.setMode(1)
        captcha.setSlideText(getString(R.string.swipe_slider_tip))
        captcha.setCaptchaProvider(this)
        captcha.setCaptchaListener(this)
    }

    /**
     * No action on failure or on too many failures; the user stays on the captcha screen.
     */
    override fun onMaxFailed() { }

    override fun onFailed(i: Int) { }

    override fun onAccessText(milliseconds : Long): String {
        return getString(R.string.validation_successful)
    }

    override fun onMaxFailedText(): String {
        return getString(R.string.take_a_break)
    }

    override fun onFailedText(times: Int): String {
        return getString(R.string.validation_failed)
    }

    override fun onAccess(milliseconds : Long) {
        // The event is posted before finishing, so whoever is waiting on the captcha learns of the
        // pass.
        MessageEvent.post(AccountSdk.captchaSuccess)
        finish()
    }

    companion object
}
