/*
 * Checks three standalone settings screens. The language picker and the home-page picker each
 * select a row and confirm through the toolbar's action_right. Each is then reopened to show the
 * choice kept in AppPreferences. The reward-video screen is shown to grant nothing when no ad
 * arrives.
 */
package com.galsato.unitconverter.ui.setting

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.config.AppPreferences
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.LocaleOption
import com.galsato.unitconverter.ui.home.DrawerHomeActivity
import com.galsato.unitconverter.ui.idle
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shared.app.core.config.AppSettings
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class StandaloneSettingsTest {
    private fun tap(list: RecyclerView, position: Int) {
        // Measuring with UNSPECIFIED specs and laying out 20000 px tall binds every row before the
        // click.
        list.measure(0, 0); list.layout(0, 0, 1080, 20000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun languageIsSwitchedAndKept() {
        val a = Robolectric.buildActivity(LocaleActivity::class.java).setup().get()
        assertEquals("", a.localeAdapter.getSelectedItem()!!.getLocale()) // system language until one is chosen
        // single fails unless exactly one row offers zh_CN.
        val zh = (0 until a.localeAdapter.itemCount).single { a.localeAdapter.getItem(it)!!.getLocale() == "zh_CN" }
        tap(a.recyclerView, zh)
        // action_right confirms the selection; the stored value and the started home screen are
        // checked after it.
        a.toolbar.menu.performIdentifierAction(R.id.action_right, 0)
        assertEquals("zh_CN", AppPreferences.getString(LocaleOption.KEY_LANGUAGE))
        assertEquals(Locale.SIMPLIFIED_CHINESE, LocaleOption.resolveLocale())
        val home = shadowOf(a).nextStartedActivity
        assertEquals(DrawerHomeActivity::class.java.name, home.component!!.className)
        // CLEAR_TOP brings an existing home screen back to the top of the task, closing the
        // screens above it, instead of stacking another copy.
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        val again = Robolectric.buildActivity(LocaleActivity::class.java).setup().get()
        // A fresh screen reads the stored value back and shows zh_CN selected.
        assertEquals("zh_CN", again.localeAdapter.getSelectedItem()!!.getLocale())
    }

    @Test
    fun homePageIsChangedAndKept() {
        val a = Robolectric.buildActivity(HomeSettingActivity::class.java).setup().get()
        assertEquals("functions", a.adapter.selectedItem)
        // The index in the screen's data is used as the adapter position of "calculator".
        tap(a.recyclerView, a.data.indexOf("calculator"))
        a.toolbar.menu.performIdentifierAction(R.id.action_right, 0)
        assertTrue(a.isFinishing)
        assertEquals("calculator", AppPreferences.homepage)
        val again = Robolectric.buildActivity(HomeSettingActivity::class.java).setup().get()
        assertEquals("calculator", again.adapter.selectedItem)
        val row = again.recyclerView.findViewHolderForAdapterPosition(again.data.indexOf("calculator"))!!.itemView
        // The kept choice's row shows its check mark.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.iv_check).visibility)
    }

    @Test
    fun rewardVideoFillsNoAdAndGrantsNoReward() {
        val a = Robolectric.buildActivity(RewardVideoActivity::class.java).setup().get()
        assertEquals(a.getString(R.string.watch_video) + "(0/3)", a.btWatchVideo.text.toString())
        // DialogX is initialised with the activity before the click, so the wait dialog can be
        // shown.
        DialogX.init(a)
        a.btWatchVideo.performClick()
        idle()
        // The newest running dialog is a WaitDialog, which means the screen is still waiting for
        // an ad.
        assertTrue(BaseDialog.getRunningDialogList().last() is WaitDialog) // waits: no ad is filled
        assertEquals(0, RewardVideoActivity.watchedCount)
        assertEquals(0L, AppPreferences.getRewardDatetime())
        // A click without a filled ad gives no watch count, no reward time and no VIP status.
        assertFalse(AppSettings.isVip)
    }
}
