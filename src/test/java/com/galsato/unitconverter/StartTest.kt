package com.galsato.unitconverter

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsato.unitconverter.ui.assistants.BMIActivity
import com.galsato.unitconverter.ui.home.DrawerHomeActivity
import com.galsato.unitconverter.ui.home.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private fun launchSplash(): SplashActivity {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName("com.galsato.unitconverter", SplashActivity::class.java.name)
        return Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
    }

    @Test
    fun agreeingOpensHomeWhoseBmiCellStartsBmi() {
        val splash = launchSplash()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnAgree).performClick()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(DrawerHomeActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        val home = Robolectric.buildActivity(DrawerHomeActivity::class.java, next).setup().get()
        val list = home.findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(0, 0); list.layout(0, 0, 1080, 20000)
        val titles = (0 until list.childCount).mapNotNull {
            list.getChildAt(it).findViewById<TextView>(R.id.tv_title)?.let { t -> t to t.text.toString() }
        }
        val names = titles.map { it.second }
        for (s in listOf(R.string.calculator, R.string.scientific, R.string.bmi, R.string.length))
            assertTrue(names.toString(), home.getString(s) in names)
        val bmiCell = titles.first { it.second == home.getString(R.string.bmi) }.first
        generateSequence<android.view.View>(bmiCell) { it.parent as? android.view.View }
            .first { it.hasOnClickListeners() }.performClick()
        assertEquals(BMIActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun disagreeingFinishesSplash() {
        val splash = launchSplash()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnDisagree).performClick()
        assertTrue(splash.isFinishing)
        assertEquals(null, shadowOf(splash).nextStartedActivity)
    }
}
