package com.galsato.unitconverter.ui

import android.os.Looper
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.calculator.ui.FinancingBankFragment
import app.talleria.SalaryFragment
import app.talleria.TalleRiaFragment
import app.talleria.TalleRiaFragment2
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.assistants.FinancingCalculateActivity
import com.galsato.unitconverter.ui.assistants.InstallmentActivity
import com.galsato.unitconverter.ui.assistants.RepaymentDetailActivity
import com.galsato.unitconverter.ui.assistants.SalaryActivity
import com.galsato.unitconverter.ui.assistants.TalleRiaActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import util.InstallmentCalculator

@RunWith(RobolectricTestRunner::class)
class FinanceTest {

    private inline fun <reified F : Fragment> page(cls: Class<out AppCompatActivity>): F {
        val a = Robolectric.buildActivity(cls).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return a.supportFragmentManager.fragments.filterIsInstance<F>().first()
    }

    @Test
    fun loanOfAMillionOverThirtyYearsForBothMethods() {
        val a = Robolectric.buildActivity(InstallmentActivity::class.java).setup().get()
        a.et_business.setText("100") // in 10k units; 30 years and 3.95 % are the defaults
        val rv = a.mRecyclerView
        val cols = { p: Int -> row(rv, p).let { text(it, R.id.tv_equal_payment) to text(it, R.id.tv_equal_interest) } }
        assertEquals("360" to "360", cols(1))
        assertEquals("4,745.4" to "6,069.4", cols(2)) // monthly (first month for equal principal)
        assertEquals("0.0" to "9.1", cols(3))         // monthly decrease
        assertEquals("708,334" to "594,145.8", cols(4)) // total interest
        assertEquals("1,708,334" to "1,594,145.8", cols(5))
        row(rv, 3).findViewById<Button>(R.id.bt_repayment_detail).performClick()
        val detail = Robolectric.buildActivity(RepaymentDetailActivity::class.java,
            shadowOf(a).nextStartedActivity).setup().get()
        assertEquals(360, detail.detailAdapter.itemCount)
        assertEquals("6069.4", text(row(detail.recyclerView, 0), R.id.tv_repayment))
        assertEquals("2786.9", text(row(detail.recyclerView, 359), R.id.tv_repayment))
    }

    @Test
    fun zeroAmountOrZeroYearsGiveNoResult() {
        val a = Robolectric.buildActivity(InstallmentActivity::class.java).setup().get()
        a.et_business.setText("100")
        a.et_business.setText("0")
        assertEquals(a.getString(R.string.invalid_amount), text(row(a.mRecyclerView, 2), R.id.tv_equal_payment))
        assertNull(InstallmentCalculator.calculate(1_000_000.0, 0.0395, 0, 1))
    }

    @Test
    fun depositInterestCompoundsYearly() {
        val f = page<FinancingBankFragment>(FinancingCalculateActivity::class.java)
        f.etAmount.setText("10000")
        f.etPeriods.setText("3") // years, at the current-deposit rate 0.35 %
        assertEquals("105.37", f.tvResult.text.toString())
        assertEquals("10105.37", f.tvTotal.text.toString())
    }

    @Test
    fun salaryTaxAndTakeHomeAfterInsurance() {
        val f = page<SalaryFragment>(SalaryActivity::class.java)
        f.et_amount.setText("10000")
        // insurance 17.5 % = 1750; taxable 10000 - 1750 - 5000 = 3250 -> 3250 * 10 % - 210 = 115
        assertEquals("115", f.tv_result_tax.text.toString())
        assertEquals("8,135", f.tv_result.text.toString())
        f.et_amount.setText("")
        assertEquals(f.getString(R.string.invalid_amount), f.tv_result.text.toString())
        assertEquals(f.getString(R.string.invalid_amount), f.tv_result_tax.text.toString())
        assertNull(f.result)
    }

    @Test
    fun taxesAndFeesOfANewHome() {
        val f = page<TalleRiaFragment>(TalleRiaActivity::class.java)
        f.et_unit_price.setText("20000")
        f.et_area.setText("100")
        val shown = { p: Int -> text(row(f.mRecyclerView, p), R.id.tv_subtitle) }
        assertEquals(listOf("2000000", "60000", "1000", "6000", "6000", "73000"), (0..5).map(shown))
        f.cb_buyer.isChecked = true // first home of 90-144 m2: deed tax 1.5 % instead of 3 %
        assertEquals("30000", shown(1))
    }

    @Test
    fun taxesAndFeesOfAResaleHome() {
        val f = page<TalleRiaFragment2>(TalleRiaActivity::class.java)
        f.et_unit_price.setText("20000")
        f.et_area.setText("100")
        val shown = (0..8).map { text(row(f.mRecyclerView, it), R.id.tv_subtitle) }
        // total, deed 3 %, income 1 %, VAT 5.65 % of total / 1.005, stamp, notary, agency 2 %, land, sum
        assertEquals(listOf("2000000", "60000", "20000", "112437", "1000", "6000", "40000", "0", "239437"), shown)
    }
}
