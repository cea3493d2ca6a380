package com.galsato.unitconverter.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.recyclerview.widget.RecyclerView
import com.galsato.sdk.numberkeyboard.CKey
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.home.CalculatorActivity
import com.galsato.unitconverter.ui.setting.CalculatorSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import shared.app.core.config.AppSettings

@RunWith(RobolectricTestRunner::class)
class CalculatorSettingTest {
    @Test
    fun chosenPrecisionShowsInTheNextResult() {
        val settings = Robolectric.buildActivity(CalculatorSettingActivity::class.java).setup().get()
        val rows = settings.findViewById<RecyclerView>(R.id.recycler_view)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick() // decimal precision
        shadowOf(Looper.getMainLooper()).idle()
        val options = list(settings.window.decorView)!!
        options.performItemClick(options.getChildAt(2), 2, 2L) // "2"

        AppSettings.operationMode = 1
        val calculator = Robolectric.buildActivity(CalculatorActivity::class.java).setup().get()
        Keypad.press(calculator, CKey._2, CKey.divide, CKey._3)
        assertEquals("0.67", calculator.resultView.text.toString())
    }

    private fun list(view: View): AdapterView<*>? = when (view) {
        is AdapterView<*> -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { list(view.getChildAt(it)) }
        else -> null
    }
}
