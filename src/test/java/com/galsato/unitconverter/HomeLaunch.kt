/*
 * Resolves the launcher activity from the package manager, builds it with that intent and presses
 * Agree in the privacy dialog. It then follows the intent the splash started to the home screen.
 * From there it prints the visible toolbar menu items, the banner titles, the home grid's titles
 * grouped by row view type, and the drawer's titles. Its only assertion is that the grid has rows.
 */
package com.galsato.unitconverter

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsato.unitconverter.ui.home.DrawerHomeActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The README's start command, not a test (surefire's default includes leave it out): starts the
 * program as Android does, from the manifest's launcher intent, agrees to the first-run privacy
 * dialog, and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class HomeLaunch {
    /**
     * The class is loaded by name from the intent's component, so whichever activity an intent
     * names can be built. An intent without a component fails at !!.
     */
    private fun start(intent: android.content.Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun titles(list: RecyclerView): List<Pair<Int, String>> {
        // Laying the list out 20000 pixels tall makes it create a view for every row instead of
        // only those fitting a screen.
        list.measure(0, 0); list.layout(0, 0, 1080, 20000)
        // Rows without a title view or with a blank title are dropped. Each kept title is paired
        // with its row's view type for grouping by section.
        return (0 until list.childCount).map { list.getChildAt(it) }.mapNotNull { v ->
            v.findViewById<TextView>(R.id.tv_title)?.text?.toString()?.takeIf { it.isNotBlank() }
                ?.let { list.getChildViewHolder(v).itemViewType to it }
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        println("Application: ${app.javaClass.name}\nLauncher: ${launcher.component!!.className}")
        val splash = start(launcher)
        val privacy = ShadowDialog.getLatestDialog()
        val agree = privacy.findViewById<Button>(R.id.btnAgree)
        println("Privacy dialog shown; pressing \"${agree.text}\"")
        agree.performClick()
        // Running the looper three seconds ahead lets the steps after Agree run before the started
        // intent is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val home = start(shadowOf(splash).nextStartedActivity) as DrawerHomeActivity
        println("Home: ${home.javaClass.name} \"${home.tvTitle.text}\"")
        val menu = home.toolbar.menu
        println("Toolbar menu: " + (0 until menu.size()).map { menu.getItem(it) }
            .filter { it.isVisible }.joinToString { it.title.toString() })
        println("Banner: " + home.bannerData.joinToString { it.title })
        // Maps grid view types to section labels. Type 2 has a fixed label, and a type not listed
        // prints as its number.
        val sections = mapOf(2 to "Master", 3 to home.getString(R.string.common_functions),
            5 to home.getString(R.string.assistants), 4 to home.getString(R.string.learning))
        titles(home.mRecyclerView).groupBy({ it.first }, { it.second }).forEach { (type, names) ->
            println("${sections[type] ?: type}: ${names.joinToString()}")
        }
        println("Drawer: " + titles(home.mRecyclerViewSetting).joinToString { it.second })
        assertTrue(home.mRecyclerView.childCount > 0)
    }
}
