/*
 * Shows a slide captcha under a titled toolbar and acts as both its listener and its text
 * provider. After a successful slide it posts AppEvent code 1013 and closes itself. On a failure
 * or after the maximum number of failures the screen stays open, and the captcha shows the strings
 * returned by the text callbacks.
 */
package com.galsato.unitconverter.ui.home

import android.os.Bundle
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.base.BaseActivity
import com.luozm.captcha.Captcha
import event.AppEvent

class CaptchaActivity : BaseActivity(), Captcha.CaptchaListener, Captcha.CaptchaProvider {

    override fun getLayoutId() = R.layout.activity_captcha

    lateinit var captcha: Captcha

    /**
     * Uses tv_title, so this must run after super.onCreate has called initToolbar.
     */
    private fun initViews() {
        tv_title.setText(R.string.tips_captcha)
        captcha = findViewById(R.id.captcha)
        captcha.setMode(1)
        captcha.setSlideText(getString(R.string.slide_captcha))
        captcha.setCaptchaProvider(this)
        captcha.setCaptchaListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    override fun onAccess(time: Long) {
        // Posted before finish so subscribers learn of the pass as this screen closes.
        AppEvent.eventCenter.post(1013)
        finish()
    }

    override fun onMaxFailed() {

    }

    override fun onFailed(failCount: Int) {

    }

    override fun onFailedText(failCount: Int): String {
        getTag()
        return getString(R.string.patch_captcha)
    }

    override fun onMaxFailedText(): String {
        getTag()
        return getString(R.string.max_failed_captcha)
    }

    override fun onAccessText(time: Long): String {
        getTag()
        return getString(R.string.reload_captcha)
    }

    companion object
}
