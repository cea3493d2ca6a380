/*
 * Displays app identity on an About screen: the logo, the app name with version, and a line
 * combining the distribution channel, device locale and an API-level string. Its two agreement
 * panels register this activity as their click listener. onClick opens either the privacy policy
 * or the user agreement through NormalWebActivity's launcher.
 */
package com.galsato.unitconverter.ui.setting

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.base.BaseActivity
import util.AppInfo
import java.util.Locale

class AboutActivity : BaseActivity() {

    lateinit var logoImage: ImageView
    lateinit var tv_app_name: TextView
    lateinit var tv_locale: TextView

    override fun getLayoutId(): Int = R.layout.activity_about

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        tv_title.setText(R.string.page_about)
        logoImage = findViewById(R.id.logoImage)
        tv_app_name = findViewById(R.id.appNameView)
        tv_locale = findViewById(R.id.localeView)
        val country = Locale.getDefault().country
        val language = Locale.getDefault().language
        // Fields are joined with "|", e.g. channel, then "en-US" for language en and country US,
        // then the api_level string.
        tv_locale.text = "${AppInfo.getChannel(this)}|$language-$country|${getString(R.string.api_level)}"
        tv_app_name.text = getString(com.qq.e.R.string.app_name) + " v" + AppInfo.getVersionName()
        // Clicks reach onClick below because BaseActivity implements View.OnClickListener.
        findViewById<View>(R.id.priAgreePanel).setOnClickListener(this)
        findViewById<View>(R.id.useAgreePanel).setOnClickListener(this)
    }

    /**
     * Any other view id falls through the when and does nothing.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.priAgreePanel -> {
                NormalWebActivity.launcher.openPrivacyPolicy(this)
            }
            R.id.useAgreePanel -> {
                NormalWebActivity.launcher.openUserAgreement(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }
}
