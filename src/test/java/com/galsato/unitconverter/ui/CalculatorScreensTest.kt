/*
 * Robolectric tests of the expression calculator, the history list and the calculator parameter
 * screen, checking both the views and what reaches CalculatorHistoryModel and AppSettings. Keys go
 * in through Keypad.press, and history rows are seeded straight into the model before a screen
 * opens. The paging test makes the current user a VIP and resets the user in finally, so later
 * tests run as a non-VIP again.
 */
package com.galsato.unitconverter.ui

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.galsato.sdk.model.User
import com.galsato.sdk.numberkeyboard.CKey
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.CalculatorHistoryModel
import com.yanzhenjie.recyclerview.SwipeMenuView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import shared.app.core.config.AppSettings

/** The calculator screens that stand once: expression calculator, history, calculator parameters. */
@RunWith(RobolectricTestRunner::class)
class CalculatorScreensTest {
    @Test
    fun expressionIsComputedRecordedAndADivisionByZeroExplained() {
        val a = Robolectric.buildActivity(ExpressionCalculatorActivity::class.java).setup().get()
        // 12 + 7 x 3 is 33 only when multiplication binds first; worked left to right it would be
        // 57.
        Keypad.press(a, CKey._1, CKey._2, CKey.add, CKey._7, CKey.multiply, CKey._3)
        assertEquals("33", a.tv_result.text.toString())
        Keypad.press(a, CKey.eq)
        // Pressing = stores exactly one record, and the history list on the same screen shows it
        // too.
        assertEquals(listOf("33"), CalculatorHistoryModel.query(10, 0).map { it.result })
        assertEquals(1, a.mRecyclerHistory.adapter!!.itemCount)

        Keypad.press(a, CKey.divide, CKey._0)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.divisor_cannot_zero), a.tv_result.text.toString())
    }

    @Test
    fun historyShowsAFullPageWithTheVipTipAndIsCleared() {
        repeat(10) { CalculatorHistoryModel("$it + 1", "${it + 1}").add() }
        val a = Robolectric.buildActivity(CalculatorHistoryActivity::class.java).setup().get()
        // Ten seeded records plus the tip row make eleven items.
        assertEquals(11, a.recyclerView.adapter!!.itemCount)
        assertTrue(a.historyList.last().isLockVIP) // not VIP: the page ends with the VIP tip

        a.toolbar.menu.performIdentifierAction(R.id.menu_search, 0) // the delete icon
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(0, CalculatorHistoryModel.count())
        assertEquals(0, a.recyclerView.adapter!!.itemCount)
    }

    @Test
    fun historyRowDeletedBeforeTheNextPageLeavesNoRecordOut() {
        User.setCurrent(User().apply { uid = 1; vipForever = 1 }) // a VIP pages through all of it
        try {
            // Distinct, rising savetime values fix the order as results 20 down to 1, so position
            // 0 holds 20.
            repeat(20) { CalculatorHistoryModel("$it + 1", "${it + 1}").apply { savetime = 1000 + it }.add() }
            val a = Robolectric.buildActivity(CalculatorHistoryActivity::class.java).setup().get()
            val row = a.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
            // Searches the row's view tree depth first for a SwipeMenuView that has children,
            // which is the one holding the menu buttons; an empty SwipeMenuView is skipped.
            fun menu(v: View): SwipeMenuView? = (v as? SwipeMenuView)?.takeIf { it.childCount > 0 }
                ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { menu(g.getChildAt(it)) } }
            menu(row)!!.getChildAt(0).performClick() // the row's swiped-out delete button
            a.loadNextPage() // as the list does when scrolled to its end
            // Deleting 20 and then loading the next page must neither repeat nor skip a record: 19
            // down to 1, each once.
            assertEquals((19 downTo 1).map { "$it" }, a.historyList.map { it.result })
        } finally {
            User.setCurrent(null)
        }
    }

    @Test
    fun chosenOperationModeIsShownAndSaved() {
        val a = Robolectric.buildActivity(CalculatorParamActivity::class.java).setup().get()
        val rows = a.findViewById<RecyclerView>(R.id.recycler_view)
        // Position 1 is the operation mode row; choosing option 1 shows flat_formatting and is
        // saved as mode 1.
        chooseOption(rows.findViewHolderForAdapterPosition(1)!!.itemView, 1)
        val subtitle = rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tv_subtitle)
        assertEquals(a.getString(R.string.flat_formatting), subtitle.text.toString())
        a.saveButton.performClick()
        assertEquals(1, AppSettings.operationMode)
        assertTrue(a.isFinishing)
    }
}
