/*
 * Shows app info: the launcher icon, a version name prefixed with "v", a language-country-flavor
 * line, a dev-environment marker, and links to the terms and privacy pages. BaseActivity inflates
 * the layout and sets up the toolbar in its onCreate, and initViews then fills the views.
 */
package com.galsato.sdk.uicommon

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galsato.sdk.network.business.NetworkSdk
import com.galsato.sdk.uicommon.business.CommonSdk
import java.util.Locale

class AboutActivity : BaseActivity(), View.OnClickListener {
    lateinit var ivLogo: ImageView
    lateinit var tvAppName: TextView
    lateinit var tvLocale: TextView
    lateinit var tvMode: TextView

    override fun getLayoutId(): Int {
        return R.layout.uicommon_activity_about
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        tvTitle.setText(R.string.setting_about)
        ivLogo = findViewById(R.id.iv_launcher)
        tvAppName = findViewById(R.id.tv_app_name)
        tvLocale = findViewById(R.id.tv_locale)
        tvMode = findViewById(R.id.tv_mode)

        // With language "en", country "US" and flavor "free", the locale line reads "en-US-free".
        val country = Locale.getDefault().country
        val locale = Locale.getDefault().language
        val flavor = CommonSdk.flavor
        tvLocale.text = "${locale}-${country}-$flavor"
        ivLogo.setImageResource(CommonSdk.appIcon)
        // If the version lookup fails, the text is just "v".
        tvAppName.text = "v${getVersionName()}"

        findViewById<View>(R.id.tv_user_terms).setOnClickListener(this)
        findViewById<View>(R.id.tv_privacy_policy).setOnClickListener(this)

        // The mode label is hidden unless NetworkSdk reports the dev environment.
        tvMode.visibility = if (NetworkSdk.isEnvDev()) View.VISIBLE else View.GONE
    }

    /**
     * Only the two link views are registered with this listener, so any other id falls through
     * without action.
     */
    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            R.id.tv_user_terms -> {
                NormalWebActivity.LAUNCHER.startTermsOfService(this);
            }
            R.id.tv_privacy_policy -> {
                NormalWebActivity.LAUNCHER.startPrivacyPolicy(this);
            }
        }
    }

    fun getVersionName(): String {
        var versionName = ""
        try {
            // 获取packagemanager的实例
            val packageManager: android.content.pm.PackageManager = applicationContext.packageManager
            // getPackageName()是当前应用的包名，0表示不附加额外标志
            val packInfo: android.content.pm.PackageInfo = packageManager.getPackageInfo(packageName, 0)
            // A null versionName makes !! throw, which the catch below absorbs, so the function
            // returns an empty string in that case as well as when the lookup fails.
            versionName = packInfo.versionName!!
            tag + "versionName: $versionName".d()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return versionName
    }
}
