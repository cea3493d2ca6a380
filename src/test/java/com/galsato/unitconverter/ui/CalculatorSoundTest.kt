/*
 * Robolectric tests of the calculator sound screen, where each SoundOption is one row and the
 * toolbar's action_right saves the choice into AppPreferences. choose opens the screen, taps the
 * row of one sound and saves. The tests then check whether the screen finished and what the
 * preferences hold. Mute and HammerWeight are the sounds the badge check expects to appear without
 * a VIP mark.
 */
package com.galsato.unitconverter.ui

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.config.AppPreferences
import app.tax.result.SoundOption
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.setting.CalculatorSoundActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CalculatorSoundTest {
    private fun choose(sound: SoundOption): CalculatorSoundActivity {
        val activity = Robolectric.buildActivity(CalculatorSoundActivity::class.java).setup().get()
        val rows = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Rows follow the order of SoundOption.all(), so a sound's index there is its adapter
        // position.
        val position = SoundOption.all().indexOf(sound)
        rows.scrollToPosition(position)
        // Laying the list out 20000 pixels tall binds every row, so a view holder exists at any
        // position.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 20000)
        rows.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        activity.toolbar.menu.performIdentifierAction(R.id.action_right, 0)
        return activity
    }

    @Test
    fun freeEffectIsSavedAndKept() {
        val activity = choose(SoundOption.Mute)
        assertTrue(activity.isFinishing)
        assertEquals(SoundOption.Mute.identifier, AppPreferences.currentVoiceEffect.identifier)
    }

    @Test
    fun vipEffectIsRefusedWithoutVip() {
        val activity = choose(SoundOption.Broadcast)
        assertFalse(activity.isFinishing)
        // Without VIP the screen stays open and nothing is stored under voice_effect.
        assertTrue(AppPreferences.getString("voice_effect").isNullOrEmpty())
    }

    @Test
    fun rowsShowTheVipBadgeAndTheChosenSoundsMark() {
        val activity = Robolectric.buildActivity(CalculatorSoundActivity::class.java).setup().get()
        val rows = activity.findViewById<RecyclerView>(R.id.recycler_view)
        rows.measure(0, 0); rows.layout(0, 0, 1080, 20000)
        SoundOption.all().forEachIndexed { position, sound ->
            val row = rows.findViewHolderForAdapterPosition(position)!!.itemView
            val vip = row.findViewById<ImageView>(R.id.iv_vip)
            val mark = row.findViewById<ImageView>(R.id.iv_check)
            assertEquals(sound != SoundOption.Mute && sound != SoundOption.HammerWeight, vip.isShown && vip.drawable != null)
            // Only the row of the current voice effect carries the check mark.
            assertEquals(sound == AppPreferences.currentVoiceEffect, mark.isShown && mark.drawable != null)
        }
    }
}
