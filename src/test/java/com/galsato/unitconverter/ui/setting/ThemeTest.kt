package com.galsato.unitconverter.ui.setting

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.config.AppPreferences
import com.galsato.sdk.uiaccount.LoginActivity
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.assistants.PaletteActivity
import com.galsato.unitconverter.ui.idle
import com.galsato.unitconverter.ui.pressKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import com.kongzue.dialogx.R as DialogX

@RunWith(RobolectricTestRunner::class)
class ThemeTest {
    private fun manager() = Robolectric.buildActivity(ThemeManagementActivity::class.java).setup()

    private fun toolbarColor(a: ThemeManagementActivity) = (a.toolbar.background as ColorDrawable).color

    /** Starts the screen [from] asked for, and stops [from], as Android does. */
    private fun <T : Activity> open(from: ActivityController<*>, cls: Class<T>): ActivityController<T> {
        val intent = shadowOf(from.get()).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        from.pause().stop()
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /** [done] has finished: it goes away and [back] comes to the front again. */
    private fun close(done: ActivityController<*>, back: ActivityController<*>) {
        assertTrue(done.get().isFinishing)
        done.pause().stop().destroy()
        back.restart().resume()
        idle()
    }

    private fun tapRow(a: ThemeManagementActivity, position: Int, id: Int = 0) {
        a.mRecyclerView.scrollToPosition(position)
        a.mRecyclerView.measure(0, 0); a.mRecyclerView.layout(0, 0, 1080, 20000)
        val row = a.mRecyclerView.findViewHolderForAdapterPosition(position)!!.itemView
        (if (id == 0) row else row.findViewById(id)).performClick()
    }

    /** Opens the palette from a colour row of the editor, types the hex code on its keypad, done. */
    private fun pickColor(editor: ActivityController<ThemeEditActivity>, row: Int, hex: String) {
        editor.get().findViewById<View>(row).performClick()
        val palette = open(editor, PaletteActivity::class.java)
        val field = palette.get().findViewById<EditText>(R.id.et_hex_code)
        field.requestFocus(); field.performClick()
        pressKeys(palette.get(), "\b".repeat(field.text.length) + hex)
        palette.get().toolbar.menu.performIdentifierAction(R.id.action_done, 0)
        close(palette, editor)
    }

    private fun input(v: View): EditText? = v as? EditText
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { input(g.getChildAt(it)) } }

    @Test
    fun presetThemeIsAppliedAndKept() {
        val a = manager().get()
        tapRow(a, a.themes.indexOfFirst { it.identifier == "theme_orange" })
        assertEquals(0xFFFF6438.toInt(), toolbarColor(a))
        a.toolbar.menu.performIdentifierAction(R.id.action_done, 0)
        assertTrue(a.isFinishing)
        assertEquals("theme_orange", AppPreferences.loadTheme().identifier)
        assertEquals(0xFFFF6438.toInt(), toolbarColor(manager().get()))
    }

    @Test
    fun vipPresetNeedsLogin() {
        com.galsato.sdk.model.User.setCurrent(null) // no one logged in (other tests in this JVM may have)
        val a = manager().get()
        tapRow(a, a.themes.indexOfFirst { it.identifier == "theme_green" })
        a.toolbar.menu.performIdentifierAction(R.id.action_done, 0)
        assertFalse(a.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertEquals("theme_default", AppPreferences.loadTheme().identifier)
    }

    @Test
    fun customColoursAreAppliedAndKept() {
        val m = manager()
        m.get().toolbar.menu.performIdentifierAction(R.id.action_add, 0)
        val editor = open(m, ThemeEditActivity::class.java)
        pickColor(editor, R.id.rl_primary, "2E7D32")
        editor.get().toolbar.menu.performIdentifierAction(R.id.action_done, 0)
        idle()
        val root = editor.get().window.decorView
        input(root)!!.setText("Forest")
        root.findViewById<View>(DialogX.id.btn_selectPositive).performClick()
        close(editor, m)
        assertEquals(0xFF2E7D32.toInt(), toolbarColor(m.get()))

        // The saved theme, edited again from its row's edit button, keeps the new colour.
        val pos = m.get().themes.indexOfFirst { it.name == "Forest" }
        tapRow(m.get(), pos, R.id.ib_edit)
        val again = open(m, ThemeEditActivity::class.java)
        pickColor(again, R.id.rl_accent, "FFC107")
        again.get().toolbar.menu.performIdentifierAction(R.id.action_done, 0)
        close(again, m)
        val kept = manager().get().themes.single { it.name == "Forest" }
        assertEquals("#2E7D32", kept.primary())
        assertEquals("#FFC107", kept.accent())
    }
}
