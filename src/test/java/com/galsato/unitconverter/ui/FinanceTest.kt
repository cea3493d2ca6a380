/*
 * Checks the loan, deposit, salary-tax and home-purchase calculators by typing into their fields
 * and reading the formatted results, with each expected figure worked from the inputs. page builds
 * a fresh host activity for every call, drains the main looper so the activity's fragments attach,
 * and returns the first fragment of the requested type. The layout tests run in native graphics
 * mode at fixed phone sizes, so text measures as it would be drawn.
 */
package com.galsato.unitconverter.ui

import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.calculator.ui.FinancingBankFragment
import app.calculator.ui.FinancingCompoundFragment
import app.talleria.SalaryFragment
import app.talleria.ServiceTaxFragment
import app.talleria.TalleRiaFragment
import app.talleria.TalleRiaFragment2
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.assistants.FinancingCalculateActivity
import com.galsato.unitconverter.ui.assistants.InstallmentActivity
import com.galsato.unitconverter.ui.assistants.RepaymentDetailActivity
import com.galsato.unitconverter.ui.assistants.SalaryActivity
import com.galsato.unitconverter.ui.assistants.SalaryParamActivity
import com.galsato.unitconverter.ui.assistants.TalleRiaActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import util.InstallmentCalculator

@RunWith(RobolectricTestRunner::class)
class FinanceTest {

    /**
     * first() throws if no fragment of type F is attached after the idle, so F must be one of the
     * host's pages.
     */
    private inline fun <reified F : Fragment> page(cls: Class<out AppCompatActivity>): F {
        val a = Robolectric.buildActivity(cls).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return a.supportFragmentManager.fragments.filterIsInstance<F>().first()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    @Config(qualifiers = "w360dp-h800dp-xxhdpi")
    fun loanOfAMillionOverThirtyYearsForBothMethods() {
        val a = Robolectric.buildActivity(InstallmentActivity::class.java).setup().get()
        a.et_business.setText("100") // in 10k units; 30 years and 3.95 % are the defaults
        shadowOf(Looper.getMainLooper()).idle()
        val rv = a.mRecyclerView
        // rows as laid out at the heights the adapter gives them (48dp, 96dp for the schedule row)
        val shown = { p: Int -> rv.findViewHolderForAdapterPosition(p)!!.itemView as ViewGroup }
        // Every one of rows 0 to 5 must show its title and both result columns whole.
        for (p in 0..5) for (id in listOf(R.id.tv_title, R.id.tv_equal_payment, R.id.tv_equal_interest))
            assertTrue("row $p", showsWhole(shown(p), shown(p).findViewById(id)))
        listOf(a.rl_business, a.rl_loan_period).forEach { assertTrue(showsWhole(it, it.getChildAt(0))) }
        val cols = { p: Int -> shown(p).let { text(it, R.id.tv_equal_payment) to text(it, R.id.tv_equal_interest) } }
        // 30 years is 360 monthly payments.
        assertEquals("360" to "360", cols(1))
        assertEquals("4,745.4" to "6,069.4", cols(2)) // monthly (first month for equal principal)
        // Equal principal repays 1,000,000 / 360 = 2,777.78 a month, so the payment falls by
        // 2,777.78 × 0.0395 / 12 = 9.1 each month.
        assertEquals("0.0" to "9.1", cols(3))         // monthly decrease
        // Equal principal pays interest of 3,291.67 × 361 / 2 = 594,145.8.
        assertEquals("708,334" to "594,145.8", cols(4)) // total interest
        assertEquals("1,708,334" to "1,594,145.8", cols(5))
        val schedule = shown(3).findViewById<Button>(R.id.bt_repayment_detail)
        assertTrue(showsWhole(shown(3), schedule))
        tap(schedule)
        // The schedule screen is built from the intent that tapping the button started.
        val detail = Robolectric.buildActivity(RepaymentDetailActivity::class.java,
            shadowOf(a).nextStartedActivity).setup().get()
        // There is one row per month.
        assertEquals(360, detail.detailAdapter.itemCount)
        // The first month is 2,777.78 principal plus 1,000,000 × 0.0395 / 12 = 3,291.67 interest,
        // which is 6069.4. The last month is 2,777.78 plus 9.14 interest on the last instalment,
        // which is 2786.9.
        assertEquals("6069.4", text(row(detail.recyclerView, 0), R.id.tv_repayment))
        assertEquals("2786.9", text(row(detail.recyclerView, 359), R.id.tv_repayment))
    }

    @Test
    fun zeroAmountOrZeroYearsGiveNoResult() {
        val a = Robolectric.buildActivity(InstallmentActivity::class.java).setup().get()
        a.et_business.setText("100")
        // Going from a valid amount to 0 must replace row 2's figure with the invalid-amount text.
        a.et_business.setText("0")
        assertEquals(a.getString(R.string.invalid_amount), text(row(a.mRecyclerView, 2), R.id.tv_equal_payment))
        // A term of 0 years gives no result from the calculator itself.
        assertNull(InstallmentCalculator.calculate(1_000_000.0, 0.0395, 0, 1))
    }

    @Test
    fun optionFieldsShowTheDefaultsTheyComputeWith() {
        val bank = page<FinancingBankFragment>(FinancingCalculateActivity::class.java)
        // Each option field must show the first entry of its list, the value the calculation
        // starts with.
        assertEquals(bank.dateTypes[0] to bank.depositTypes[0], bank.tvDateType.text.toString() to bank.tvDepositType.text.toString())
        val compound = page<FinancingCompoundFragment>(FinancingCalculateActivity::class.java)
        assertEquals(compound.dateTypes[0], compound.tvDateType.text.toString())
        val resale = page<TalleRiaFragment2>(TalleRiaActivity::class.java)
        assertEquals(resale.natureData[0] to resale.featureData[0], resale.tv_house_nature.text.toString() to resale.tv_house_feature.text.toString())
        val salary = page<SalaryFragment>(SalaryActivity::class.java) // "After tax" unticked: the result is after tax
        assertEquals(salary.getString(R.string.after_tax_salary), salary.tv_result_label.text.toString())
        val service = page<ServiceTaxFragment>(SalaryActivity::class.java)
        assertEquals(service.getString(R.string.after_tax_income), service.tv_result_label.text.toString())
    }

    @Test
    fun depositInterestCompoundsYearly() {
        val f = page<FinancingBankFragment>(FinancingCalculateActivity::class.java)
        f.etAmount.setText("10000")
        f.etPeriods.setText("3") // years, at the current-deposit rate 0.35 %
        // Compounding yearly, 10000 × (1.0035³ − 1) = 105.37.
        assertEquals("105.37", f.tvResult.text.toString())
        assertEquals("10105.37", f.tvTotal.text.toString())
    }

    @Test
    fun salaryTaxAndTakeHomeAfterInsurance() {
        val f = page<SalaryFragment>(SalaryActivity::class.java)
        f.et_amount.setText("10000")
        // insurance 17.5 % = 1750; taxable 10000 - 1750 - 5000 = 3250 -> 3250 * 10 % - 210 = 115
        assertEquals("115", f.tv_result_tax.text.toString())
        // Take-home pay is 10000 − 1750 − 115 = 8,135.
        assertEquals("8,135", f.tv_result.text.toString())
        // Emptying the field must show the invalid-amount text in both results and clear the
        // stored result to null.
        f.et_amount.setText("")
        assertEquals(f.getString(R.string.invalid_amount), f.tv_result.text.toString())
        assertEquals(f.getString(R.string.invalid_amount), f.tv_result_tax.text.toString())
        assertNull(f.result)
    }

    @Test
    fun afterTaxSalaryWithADeductionGivesBackThatAmount() {
        val f = page<SalaryFragment>(SalaryActivity::class.java)
        // When ticked, the amount typed is after tax and the result is the salary before tax.
        f.checkbox.isChecked = true
        f.et_amount_additional.setText("2000") // a deduction: it raises the tax-free threshold
        f.et_amount.setText("12000")
        val preTax = f.tv_result.text.toString()
        assertEquals("14,936.03", preTax)
        f.checkbox.isChecked = false
        // The grouping commas are removed before the value is typed back in. Unticked, the pre-tax
        // figure must give back exactly the 12,000 started from.
        f.et_amount.setText(preTax.replace(",", ""))
        assertEquals("12,000", f.tv_result.text.toString())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    @Config(qualifiers = "w360dp-h733dp-xxhdpi")
    fun insuranceNamesBreakOnlyBetweenWords() {
        // the salary tab's table and the parameter screen's, as laid out on a 360dp phone
        val tables = listOf(page<SalaryFragment>(SalaryActivity::class.java).mRecyclerView,
            Robolectric.buildActivity(SalaryParamActivity::class.java).setup().get().recyclerView)
        // Only the rows laid out at this screen size are children, and the unemployment row must
        // be one of them.
        shadowOf(Looper.getMainLooper()).idle()
        for (rv in tables) {
            val titles = (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_title) }
            assertTrue(titles.any { it.text.toString() == rv.context.getString(R.string.unemployed) })
            titles.forEach { assertTrue(it.text.toString(), breaksBetweenWords(it)) }
        }
    }

    @Test
    fun taxesAndFeesOfANewHome() {
        val f = page<TalleRiaFragment>(TalleRiaActivity::class.java)
        f.et_unit_price.setText("20000")
        f.et_area.setText("100")
        val shown = { p: Int -> text(row(f.mRecyclerView, p), R.id.tv_subtitle) }
        // 20000 × 100 gives 2,000,000, and 3 % deed tax is 60000. The last figure is the sum of
        // the four fees: 60000 + 1000 + 6000 + 6000 = 73000.
        assertEquals(listOf("2000000", "60000", "1000", "6000", "6000", "73000"), (0..5).map(shown))
        f.cb_buyer.isChecked = true // first home of 90-144 m2: deed tax 1.5 % instead of 3 %
        // 1.5 % of 2,000,000 is 30000.
        assertEquals("30000", shown(1))
    }

    @Test
    fun taxesAndFeesOfAResaleHome() {
        val f = page<TalleRiaFragment2>(TalleRiaActivity::class.java)
        f.et_unit_price.setText("20000")
        f.et_area.setText("100")
        // VAT is 2,000,000 / 1.005 × 5.65 % = 112,437.8, shown as 112437. The sum is 60000 + 20000
        // + 112437 + 1000 + 6000 + 40000 + 0 = 239437.
        val shown = (0..8).map { text(row(f.mRecyclerView, it), R.id.tv_subtitle) }
        // total, deed 3 %, income 1 %, VAT 5.65 % of total / 1.005, stamp, notary, agency 2 %, land, sum
        assertEquals(listOf("2000000", "60000", "20000", "112437", "1000", "6000", "40000", "0", "239437"), shown)
    }
}
