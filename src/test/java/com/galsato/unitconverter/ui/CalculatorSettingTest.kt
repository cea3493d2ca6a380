/*
 * chooseOption drives an option dialog the way a finger would. The test uses it to set the
 * calculator's decimal precision, then checks that a freshly built CalculatorActivity rounds with
 * that precision. settle advances the main looper's clock by one second, which lets the dialog's
 * animation finish and also runs any queued or delayed work.
 */
package com.galsato.unitconverter.ui

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.galsato.sdk.numberkeyboard.CKey
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.home.CalculatorActivity
import com.galsato.unitconverter.ui.setting.CalculatorSettingActivity
import com.kongzue.dialogx.dialogs.BottomMenu
import com.kongzue.dialogx.interfaces.BaseDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shared.app.core.config.AppSettings
import java.time.Duration

/** Taps [row], then option [index] in the option list it opens (dialog.OptionDialog, a DialogX BottomMenu). */
fun chooseOption(row: View, index: Int) {
    row.performClick()
    settle() // the list slides in; a tap while it moves is ignored
    // The most recent running DialogX dialog is the one the tap just opened.
    val box = (BaseDialog.getRunningDialogList().last() as BottomMenu).dialogImpl.boxList
    val options = (0 until box.childCount).map { box.getChildAt(it) }.filterIsInstance<ListView>().single()
    // getChildAt counts only visible children, so the option's adapter index is shifted by the
    // first visible position.
    val option = options.getChildAt(index - options.firstVisiblePosition)
    val x = option.left + option.width / 2f
    val y = option.top + option.height / 2f
    val t = SystemClock.uptimeMillis()
    options.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    // A DOWN followed 50 ms later by an UP at the same point forms a tap, which the ListView turns
    // into an item click.
    options.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    settle()
}

private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

@RunWith(RobolectricTestRunner::class)
class CalculatorSettingTest {
    @Test
    fun chosenPrecisionShowsInTheNextResult() {
        val settings = Robolectric.buildActivity(CalculatorSettingActivity::class.java).setup().get()
        val precisionRow = settings.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(0)!!.itemView
        chooseOption(precisionRow, 2) // "2"

        // Mode 1 evaluates the whole expression, so 2 / 3 = 0.666… rounded to the chosen two
        // places reads 0.67.
        AppSettings.operationMode = 1
        val calculator = Robolectric.buildActivity(CalculatorActivity::class.java).setup().get()
        Keypad.press(calculator, CKey._2, CKey.divide, CKey._3)
        assertEquals("0.67", calculator.resultView.text.toString())
    }
}
