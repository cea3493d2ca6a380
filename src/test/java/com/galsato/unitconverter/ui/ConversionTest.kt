/*
 * Robolectric tests of ConversionActivity, opened for the unit category passed as the master
 * extra, and of EditActivity, where that category's units are reordered. Keys typed into one unit
 * row convert into every other row and into et_amount. The rows are read from the adapter's view
 * holders on a tall screen, so all of them are bound. Tests in native graphics mode also check
 * that symbols and amounts are drawn whole and stay above the keypad.
 */
package com.galsato.unitconverter.ui

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.home.ConversionActivity
import com.galsato.unitconverter.ui.home.EditActivity
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ConversionTest {
    private fun open(category: String): ConversionActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ConversionActivity::class.java)
            .putExtra("master", category)
        return Robolectric.buildActivity(ConversionActivity::class.java, intent).setup().get()
    }

    private fun row(a: ConversionActivity, nameEn: String): EditText {
        // For an unknown name indexOfFirst gives -1, which has no view holder, so the !! fails the
        // test.
        val position = a.data.indexOfFirst { it.nameEn == nameEn }
        return a.mRecyclerView.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.et_amount)
    }

    private fun typeInRow(a: ConversionActivity, nameEn: String, keys: String) {
        tap(row(a, nameEn))
        pressKeys(a, keys)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun oneKilometreShowsInMetresMilesAndFeetWithSymbolsShownWhole() {
        val a = open("length")
        typeInRow(a, "Kilometer", "1")
        // et_amount holds the master amount: 1000 for one kilometre here, and 373.15 for 100 °C in
        // the temperature test.
        assertEquals("1000", a.et_amount.text.toString())
        // Only the leading digits are compared, so further decimals or rounding beyond them cannot
        // fail the test.
        assertTrue(row(a, "Mile").text.toString(), row(a, "Mile").text.startsWith("0.621371192"))
        assertTrue(row(a, "Foot").text.toString(), row(a, "Foot").text.startsWith("3280.839895"))
        val mile = row(a, "Mile")
        assertTrue(shownWhole((mile.parent as View).findViewById(R.id.tv_symbol)) && shownWhole(mile))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun theLastRowScrollsAboveTheOpenKeypadAndTakesTheKeysTypedThere() {
        val a = open("length")
        tap(a.et_amount)
        // Scrolling far past the end brings the last row, Light year, into view.
        a.mRecyclerView.scrollBy(0, 100000); idle()
        typeInRow(a, "Light year", "2")
        val last = row(a, "Light year")
        assertEquals("2", last.text.toString())
        assertTrue(shownWhole(last) && aboveKeypad(a, last.parent as View))
    }

    @Test
    fun hundredCelsiusTypedInItsRowShowsInFahrenheitAndKelvin() {
        val a = open("temperature")
        typeInRow(a, "Celsius", "100")
        assertEquals("100", row(a, "Celsius").text.toString())
        assertEquals("212", row(a, "Fahr").text.toString())
        assertEquals("373.15", a.et_amount.text.toString())
    }

    @Test
    fun reorderedUnitsAreKeptWhenTheScreenOpensAgain() {
        val a = open("length")
        a.toolbar.menu.performIdentifierAction(R.id.action_editing, 0)
        val intent = shadowOf(a).nextStartedActivityForResult.intent
        val edit = Robolectric.buildActivity(EditActivity::class.java, intent).setup().get()
        val rv = edit.mRecyclerView
        // The drag listener is a private field, read by reflection so a row can be moved without a
        // touch gesture.
        val drag = EditActivity::class.java.getDeclaredField("itemMoveListener")
            .apply { isAccessible = true }.get(edit) as OnItemMoveListener
        // Adapter positions count the header items first, so the units start at headerItemCount.
        val first = rv.headerItemCount
        // dragging the second row (Decimeter) above the first (Kilometer)
        drag.onItemMove(rv.findViewHolderForAdapterPosition(first + 1)!!, rv.findViewHolderForAdapterPosition(first)!!)
        // Done stores the new order, so the next length screen lists Decimeter first.
        edit.toolbar.menu.performIdentifierAction(R.id.action_done, 0)

        val again = open("length")
        val symbols = (0..1).map {
            again.mRecyclerView.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_symbol).text.toString()
        }
        assertEquals(listOf("dm", "km"), symbols)
    }
}
