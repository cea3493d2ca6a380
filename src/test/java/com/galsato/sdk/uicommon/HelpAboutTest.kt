/*
 * Checks that the help, terms and privacy entries open the web screen on the addresses CommonSdk
 * gives, and that the about screen shows the app version. Each entry starts an activity. web
 * builds the web screen from the intent the given screen started, and loaded reads the URL its
 * WebView was last told to load.
 */
package com.galsato.sdk.uicommon

import android.webkit.WebView
import android.widget.TextView
import com.galsato.sdk.uicommon.business.CommonSdk
import com.galsato.unitconverter.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HelpAboutTest {
    /**
     * nextStartedActivity removes the intent it returns, so each call must follow exactly one
     * start.
     */
    private fun web(from: android.app.Activity): NormalWebActivity =
        Robolectric.buildActivity(NormalWebActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()

    private fun loaded(w: NormalWebActivity) = shadowOf(w.findViewById<WebView>(R.id.webView)).lastLoadedUrl

    @Test
    fun helpPageOpensItsAddressInTheWebView() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        NormalWebActivity.startUsageHelp(about)
        val w = web(about)
        assertEquals(CommonSdk.getUsageHelpUrl(), loaded(w))
        assertEquals(w.getString(R.string.usage_help), w.findViewById<TextView>(R.id.tv_title).text)
    }

    @Test
    fun aboutShowsVersionAndOpensTermsAndPrivacy() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val version = about.packageManager.getPackageInfo(about.packageName, 0).versionName
        // The version name is shown with a v prefix.
        assertEquals("v$version", about.findViewById<TextView>(R.id.tv_app_name).text)
        about.findViewById<TextView>(R.id.tv_user_terms).performClick()
        assertEquals(CommonSdk.getTermsUrl(), loaded(web(about)))
        about.findViewById<TextView>(R.id.tv_privacy_policy).performClick()
        assertEquals(CommonSdk.getPrivacyUrl(), loaded(web(about)))
    }
}
