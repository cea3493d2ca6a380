/*
 * Robolectric tests of the currency rate list, its conversion screen and the bank choice, along
 * with three helpers the other tests share. row creates and binds a fresh view holder through the
 * adapter, so it works even for positions that are not laid out. showsWhole checks a laid-out view
 * against its ancestor's bounds. Rates come either from the running server, polled on the main
 * looper until the adapter fills or 20 seconds pass, or from a JSON quote parsed into
 * AppContext.appContext.config before the conversion screen starts. Amounts are checked to four
 * decimal places.
 */
package com.galsato.unitconverter.ui

import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.text.Layout
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import app.config.AppPreferences
import com.galsato.unitconverter.R
import com.galsato.unitconverter.app.AppContext
import com.galsato.unitconverter.model.CurrencyModel
import com.galsato.unitconverter.ui.assistants.CurrencyActivity
import com.galsato.unitconverter.ui.assistants.CurrencyConversionActivity
import com.galsato.unitconverter.ui.setting.BankListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Rows as the screen's own adapter binds them. */
fun row(rv: RecyclerView, pos: Int): View {
    val a = rv.adapter!!
    // The holder is created with the list as its parent but is never added to it, so the view is
    // bound but not laid out.
    val h = a.createViewHolder(rv, a.getItemViewType(pos))
    a.bindViewHolder(h, pos)
    return h.itemView
}

fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

/** [v] is shown whole inside its laid-out ancestor [parent]: not empty, nor cut by its edges or padding. */
fun showsWhole(parent: ViewGroup, v: View): Boolean {
    // The rectangle starts in v's own coordinates and is moved into parent's, which takes account
    // of any views nested between them.
    val r = Rect(0, 0, v.width, v.height)
    parent.offsetDescendantRectToMyCoords(v, r)
    // Vertically the view must stay inside the padding; horizontally the full width counts.
    return v.isShown && !r.isEmpty && r.top >= parent.paddingTop && r.bottom <= parent.height - parent.paddingBottom &&
        r.left >= 0 && r.right <= parent.width
}

@RunWith(RobolectricTestRunner::class)
class CurrencyTest {

    /** Needs the replacement server on 127.0.0.1:8787 (java stubs/server/CloudServer.java). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    @Config(qualifiers = "w360dp-h733dp-xxhdpi")
    fun ratesAreListedFromTheRatesServer() {
        val a = Robolectric.buildActivity(CurrencyActivity::class.java).setup().get()
        val deadline = System.currentTimeMillis() + 20000
        // Each pass runs queued main-thread work, such as the network callback, then waits 50 ms;
        // the loop ends when rows arrive or the deadline passes.
        while (a.currencyRecyclerAdapter.itemCount == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val rows = (0 until a.currencyRecyclerAdapter.itemCount).map { row(a.mRecyclerView, it) }
        val usd = rows.first { text(it, R.id.tv_code) == "USD" }
        // hui_in 710.12 and hui_out 713.10 of the served quote; the mid price is their average.
        assertEquals("710.1200", text(usd, R.id.tv_hui_in_amount))
        assertEquals("711.6100", text(usd, R.id.tv_mid_price_amount))
        assertNotNull(AppContext.appContext.config)
        // as laid out: the title and each rate of the half-width cards read on one line
        shadowOf(Looper.getMainLooper()).idle()
        val title = a.tvTitle
        // The desired width is the text's unwrapped width, so the text fits on one line only if
        // that is at most the inner width.
        assertTrue(Layout.getDesiredWidth(title.text, title.paint) <= title.width - title.totalPaddingLeft - title.totalPaddingRight)
        val cards = (0 until a.mRecyclerView.childCount).map { a.mRecyclerView.getChildAt(it) }
        val rates = listOf(R.id.tv_hui_in_amount, R.id.tv_cash_in_amount, R.id.tv_selling_amount, R.id.tv_mid_price_amount)
        assertTrue(cards.size >= 2)
        cards.forEach { card -> rates.forEach { assertEquals(1, card.findViewById<TextView>(it).lineCount) } }
    }

    /** Opens the conversion screen on one served USD quote (its price fields given) with 100 typed in the master amount. */
    private fun convertHundredWithUsdQuote(prices: String): CurrencyConversionActivity {
        val json = """{"showapi_res_body":{"day":"d","time":"t","listSize":"1","name":"BOC","ret_code":"0",
            "codeList":[{"name":"USD","code":"USD",$prices}]}}"""
        // The sorted rates become the config the conversion screen starts from, so they must be
        // set before the activity is built.
        AppContext.appContext.config = CurrencyModel.sortByPreferredCodes(CurrencyModel.parseRates(json)!!)
        val a = Robolectric.buildActivity(CurrencyConversionActivity::class.java).setup().get()
        a.et_amount.setText("100")
        return a
    }

    @Test
    fun hundredInTheMasterCurrencyIsConverted() {
        val a = convertHundredWithUsdQuote(""""chao_in":"710.12","hui_in":"710.12","chao_out":"713.10","zhesuan":"711.08"""")
        val usd = row(a.mRecyclerView, 0)
        assertEquals("USD", text(usd, R.id.tv_code))
        // 100 CNY / ((710.12 + 713.10) / 200) CNY per USD
        assertEquals("14.0526", text(usd, R.id.et_amount))
        // typed in the USD row itself: the row keeps the keys in order
        usd.findViewById<View>(R.id.et_amount).performClick()
        // Seven backspaces clear the seven characters of 14.0526 before 100 is typed.
        pressKeys(a, "\b\b\b\b\b\b\b100")
        assertEquals("100", text(row(a.mRecyclerView, 0), R.id.et_amount))
        // the master currency's name, in the theme's colour, reads on the ground the header gives it
        val ground = generateSequence(a.tv_name as View) { it.parent as? View }.firstNotNullOf { (it.background as? ColorDrawable)?.color }
        assertTrue(ColorUtils.calculateContrast(a.tv_name.currentTextColor, ground) > 2.5)
    }

    @Test
    fun aQuoteWithOnlyASellPriceIsConvertedAndTakesInput() {
        val a = convertHundredWithUsdQuote(""""chao_in":"","hui_in":"","chao_out":"713.10","zhesuan":""""")
        // 100 CNY / (713.10 / 100) CNY per USD
        assertEquals("14.0233", text(row(a.mRecyclerView, 0), R.id.et_amount))
        row(a.mRecyclerView, 0).findViewById<View>(R.id.et_amount).performClick()
        pressKeys(a, "\b\b\b\b\b\b\b1")
        // One USD at a sell price of 713.10 CNY per 100 USD gives 7.1310 in the master amount.
        assertEquals("7.1310", a.et_amount.text.toString())
    }

    /** Needs the replacement server on 127.0.0.1:8787 (java stubs/server/CloudServer.java). */
    @Test
    fun ratesFirstDownloadedByTheConversionScreenShowConvertedAmounts() {
        // With no config, the conversion screen has to fetch the rates itself.
        AppContext.appContext.config = null
        val a = Robolectric.buildActivity(CurrencyConversionActivity::class.java).setup().get()
        // Advancing the looper clock five seconds runs delayed main-thread work as well as queued
        // work before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
        val deadline = System.currentTimeMillis() + 20000
        while (a.conversionRecyclerAdapter.itemCount == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val usd = (0 until a.conversionRecyclerAdapter.itemCount).map { row(a.mRecyclerView, it) }.first { text(it, R.id.tv_code) == "USD" }
        // 100 CNY / ((710.12 + 713.10) / 200) CNY per USD, as the hint of the untouched row
        assertEquals("14.0526", usd.findViewById<TextView>(R.id.et_amount).hint.toString())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    fun chosenBankIsSavedAndPreselected() {
        val a = Robolectric.buildActivity(BankListActivity::class.java).setup().get()
        // Position 4 is the bank saved as CCB below; action_right saves the selection and finishes
        // the screen.
        row(a.mRecyclerView, 4).performClick()
        a.toolbar.menu.performIdentifierAction(R.id.action_right, 0)
        assertEquals("CCB", AppPreferences.bankCode)
        assertTrue(a.isFinishing)
        val again = Robolectric.buildActivity(BankListActivity::class.java).setup().get()
        // The saved code preselects its row when the list opens again.
        assertEquals("CCB", again.bankRecyclerAdapter.getSelectedItem()?.code)
        // as laid out: each row shows the bank's name and code, and only the chosen one a mark
        shadowOf(Looper.getMainLooper()).idle()
        // childCount covers only the rows actually laid out, unlike the adapter-bound row helper.
        val rows = (0 until again.mRecyclerView.childCount).map { again.mRecyclerView.getChildAt(it) as ViewGroup }
        assertTrue(rows.size > 4)
        rows.forEach { r -> listOf(R.id.tv_title, R.id.tv_subtitle).forEach { assertTrue(showsWhole(r, r.findViewById(it))) } }
        val marked = rows.filter { it.findViewById<View>(R.id.iv_check).isShown }
        // Exactly one row shows its check mark, and its code is CCB.
        assertEquals(listOf("CCB"), marked.map { text(it, R.id.tv_subtitle) })
        assertNotNull(marked[0].findViewById<ImageView>(R.id.iv_check).drawable)
    }
}
