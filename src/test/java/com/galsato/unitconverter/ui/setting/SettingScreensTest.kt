/*
 * Checks the settings list's sections and the common-functions editor by reading started intents,
 * toasts and AppPreferences.
 */
package com.galsato.unitconverter.ui.setting

import android.content.Intent
import android.widget.TextView
import app.config.AppConfig
import app.config.AppPreferences
import com.galsato.sdk.uiaccount.LoginActivity
import com.galsato.sdk.uicommon.FeedbackActivity
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.AppTheme
import com.galsato.unitconverter.ui.home.EditFuncActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingScreensTest {

    @Test
    fun settingsListRowsAndOpenThem() {
        val a = Robolectric.buildActivity(SettingSectionActivity::class.java).setup().get()
        assertTrue(a.mRecyclerView.adapter!!.itemCount > 0)
        a.openSection("feedback")
        assertEquals(FeedbackActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        a.openSection("recommend_friends")
        // The started intent is a chooser that wraps the send intent in EXTRA_INTENT, so the share
        // text is read from that inner intent.
        val share = shadowOf(a).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(AppConfig.storeUrl, share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun commonFunctionsKeepThreeToNineAsTheirHeaderSays() {
        val four = AppConfig.scientificTools.take(4)
        // Four saved tools are the starting count, one above the lower limit of 3.
        AppPreferences.saveUtilities(four)
        val a = Robolectric.buildActivity(EditFuncActivity::class.java).setup().get()
        a.removeUtility(four[0])
        a.removeUtility(four[1])
        // The first removal leaves 3 tools; the second is refused with the lower-limit toast, so
        // four[1] stays.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.support_lower_limit), ShadowToast.getTextOfLatestToast())
        // Offering every tool fills the list up to 9, and each add beyond that is refused with the
        // upper-limit toast.
        AppConfig.allTools.forEach { a.addFromAssistants(it) }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.support_upper_limit), ShadowToast.getTextOfLatestToast())
        // UNSPECIFIED measuring and a 20000 px tall layout make the header row child 0.
        val list = a.mRecyclerView.apply { measure(0, 0); layout(0, 0, 1080, 20000) }
        val header = list.getChildAt(0).findViewById<TextView>(R.id.tv_section).text.toString()
        assertTrue(header, header.endsWith("(Keep 3 to 9 items)"))
        a.toolbar.menu.performIdentifierAction(R.id.action_done, 0)
        assertTrue(a.isFinishing)
        val saved = AppPreferences.loadUtilities()!!
        // The saved order is the three kept tools, four[1] to four[3], followed by six added
        // tools, for 9 in all.
        assertEquals(four.drop(1), saved.take(3))
        assertEquals(9, saved.size)
    }
}
