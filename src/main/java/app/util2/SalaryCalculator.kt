/*
 * Computes income tax on a monthly salary from progressive brackets with quick deductions, and
 * works back from net pay to gross pay. It also handles remuneration income with its own bands.
 * InsuranceModel supplies the contribution amounts, rates and the tax starting threshold.
 * calculateTax feeds buildTaxResults, which packs personal and company figures into two TaxResult2
 * rows. calculatePreTaxSalary inverts the bracket table and hands its result to
 * InsuranceModel.calculateGrossSalary. Each bracket row holds upper limit, rate and quick
 * deduction, in that order.
 */
package app.util2

import com.galsato.unitconverter.model.InsuranceModel
import app.tax.result.TaxResult2
import java.math.BigDecimal

object SalaryCalculator {
    private val TAG = SalaryCalculator::class.java.simpleName

    // 税前收入减去社保公积金和起征点
    // 每项：上限, 税率, 速算扣除数
    private val taxBrackets = arrayOf(
        doubleArrayOf(3000.0, 0.03, 0.0), // 不超过3000元	3%   	0
        doubleArrayOf(12000.0, 0.1, 210.0), // 超过3000至12000元	10% 210
        doubleArrayOf(25000.0, 0.2, 1410.0), // 超过12000至25000元	20% 1410
        doubleArrayOf(35000.0, 0.25, 2660.0),// 超过25000至35000元	25% 2660
        doubleArrayOf(55000.0, 0.3, 4410.0),// 超过35000至55000元	30% 4410
        doubleArrayOf(80000.0, 0.35, 7160.0),// 超过55000至80000元	35% 7160
        doubleArrayOf(Double.MAX_VALUE, 0.45, 15160.0) // 超过80000 元	45% 15160
    )
    /**
     * Uses the same row layout as taxBrackets, with lower limits and deductions.
     */
    private val oldTaxBrackets = arrayOf(
        doubleArrayOf(1500.0, 0.03, 0.0),
        doubleArrayOf(4500.0, 0.1, 105.0),
        doubleArrayOf(9000.0, 0.2, 555.0),
        doubleArrayOf(35000.0, 0.25, 1005.0),
        doubleArrayOf(55000.0, 0.3, 2755.0),
        doubleArrayOf(80000.0, 0.35, 5505.0),
        doubleArrayOf(Double.MAX_VALUE, 0.45, 13505.0)
    )

    // 年度税率表
    private val annualTaxBrackets = arrayOf(
        doubleArrayOf(36000.0, 0.03, 0.0), // 不超过36,000元	3% 0
        doubleArrayOf(144000.0, 0.1, 2520.0), // 超过36,000至144,000元	10% 2520
        doubleArrayOf(300000.0, 0.2, 16920.0), // 超过144,000至 300,000元	20% 16920
        doubleArrayOf(420000.0, 0.25, 31920.0),// 超过300,000至420,000元	25% 31920
        doubleArrayOf(660000.0, 0.3, 52920.0),// 超过420,000至660,000元	30% 52920
        doubleArrayOf(960000.0, 0.35, 85920.0),// 超过660,000至960,000元	35% 85920
        doubleArrayOf(Double.MAX_VALUE, 0.45, 181920.0) // 超过960,000 元	45% 181920
    )

    /**
     * @param salaryBeforeTax 税前收入
     * @param salaryDeduct 扣除额
     * @param insurance 社保公积金设置
     * @return 个人所得税
     */
    fun calculateTax(salaryBeforeTax: Double, salaryDeduct: Double, insurance: InsuranceModel): Double {
        // 个人缴纳的五险一金
        val insuranceCost = insurance.calculateInsurance(salaryBeforeTax, 0)
        // salaryAfterTax is actually the taxable income: gross minus personal contributions, the
        // starting threshold and salaryDeduct. At zero or below, no tax is due.
        var tax = 0.0
        // 应纳税所得额
        val salaryAfterTax =
            salaryBeforeTax - insuranceCost - insurance.taxationStartingSalary - salaryDeduct
        if (salaryAfterTax <= 0.0) {
            tax = 0.0
        } else {
            // Picks the first row whose upper limit is above the taxable income. The last row's
            // Double.MAX_VALUE limit catches everything else. Example: taxable 10000 falls in the
            // 12000 row, so tax is 10000 × 0.1 − 210 = 790.
            for (taxBracket in taxBrackets) {
                if (salaryAfterTax < taxBracket[0]) {
                    tax = salaryAfterTax * taxBracket[1] - taxBracket[2]
                    break
                }
            }
        }

        return tax
    }

    fun buildTaxResults(
        salaryBeforeTax: Double,
        salaryDeduct: Double,
        insurance: InsuranceModel
    ): Array<TaxResult2> {
        // 缴费基数不超过上年平均工资的3倍
        var social = salaryBeforeTax
        // The contribution base is capped at three times lastAverageSalary. With 8000, the base
        // for a gross of 30000 is 24000. Only the per-item amounts below use the cap;
        // insuranceCost and tax use the full gross.
        if (social > 3 * insurance.lastAverageSalary) {
            social = 3 * insurance.lastAverageSalary
        }

        // 个人缴纳社保
        val insuranceCost = insurance.calculateInsurance(salaryBeforeTax, 0)

        // 个人所得税
        val tax = calculateTax(salaryBeforeTax, salaryDeduct, insurance)

        //个人合计
        val totalPresonal = salaryBeforeTax - insuranceCost - tax

        // The first argument marks the row, 0 for personal and 1 for company contributions. Both
        // rows carry the same gross, tax and net.
        return arrayOf(
            // 个人缴纳部分
            TaxResult2(
                0,
                salaryBeforeTax,
                tax,
                totalPresonal,
                social * insurance.pensionInsurance,
                social * insurance.medicalInsurance,
                social * insurance.unemployedInsurance,
                social * insurance.workInjuryInsurance,
                social * insurance.fertilityInsurance,
                social * insurance.providentFund
            ),
            // 公司缴纳部分
            TaxResult2(
                1,
                salaryBeforeTax,
                tax,
                totalPresonal,
                social * insurance.pensionInsuranceCompany,
                social * insurance.medicalInsuranceCompany,
                social * insurance.unemployedInsuranceCompany,
                social * insurance.workInjuryInsuranceCompany,
                social * insurance.fertilityInsuranceCompany,
                social * insurance.providentFund
            ),
        )
    }

    fun calculatePreTaxSalary(
        taxAfterSalary: Double,
        limitBlowSalary: Double,
        insurance: InsuranceModel
    ): Double {
        // taxUp[0] is the net pay at which tax starts. taxUp[k] is the net pay at the top of
        // bracket k-1, so it lines up with taxBrackets[k] as that bracket's lower edge. The list
        // ends with seven entries.
        val taxUp: MutableList<Double> = ArrayList()
        // 起征点
        taxUp.add(5000.0 + limitBlowSalary)
        var value = 0.0
        for (index in taxBrackets.indices) {
            if (taxBrackets[index][0] == Double.MAX_VALUE) continue
            val calcStart =
                taxBrackets[index][0] + insurance.taxationStartingSalary + limitBlowSalary
            // Net pay at a bracket's top is its limit plus the thresholds, minus the tax due
            // there. With a 5000 threshold and no extra deduction, the first row gives 3000 + 5000
            // − 90 = 7910.
            val target =
                calcStart - (taxBrackets[index][0] * taxBrackets[index][1] - taxBrackets[index][2])
            StringBuilder().append("taxUp---> ").append(target)
            taxUp.add(target)
        }

        // 由税后收入反推税前收入
        for (i in taxUp.indices) {
            // Scans from the highest edge down, so the first edge the net pay exceeds selects the
            // bracket.
            val index = taxUp.size - i - 1
            val element: Double = taxBrackets[index][1]
            val elementTax = taxBrackets[index][2]
            val taxUpSalary = taxUp[index]
            if (taxAfterSalary > taxUpSalary) {
                // Solves net = G − ((G − threshold) × rate − quickDeduction) for G. Example with
                // threshold 5000: net 7000 exceeds 5000 but not 7910, so rate 0.03 applies, giving
                // (7000 − 150) / 0.97 ≈ 7061.86, which leaves 61.86 tax.
                val temp = taxAfterSalary - elementTax - (insurance.taxationStartingSalary + limitBlowSalary) * element
                value = temp / (1 - element)
                break
            }
        }

        // Net pay at or below the first edge bears no tax, so it passes on unchanged.
        if (value == 0.0) value = taxAfterSalary
        return insurance.calculateGrossSalary(value)
    }

    // 由劳务报酬税后收入反推税前收入
    fun calculateRemunerationPreTax(income: Int): BigDecimal {
        // Each band inverts calculateRemunerationTax. From 800 to 3359, G − (G − 800) × 0.2 = net,
        // so 2000 becomes 2300. From 3360 the factor is 1 − 0.8 × 0.2 = 0.84, so 8400 becomes
        // 10000. Below 800, nothing is taxed.
        val preTax: Double = if (income >= 49500) {
            (income - 7000) / 0.6799999999999999
        } else if (income >= 21000) {
            (income - 2000) / 0.76
        } else if (income < 3360) {
            if (income >= 800) income * 5 / 4.0 - 200 else income.toDouble()
        } else {
            income / 0.84
        }
        return BigDecimal.valueOf(preTax)
    }

    // 劳务报酬：应纳税所得额、税率、速算扣除数、应纳税额
    fun calculateRemunerationTax(income: Int): Array<BigDecimal> {
        // Taxable income is income minus 800 up to 4000. Above that it is 80 percent of income,
        // truncated to Int.
        val taxable = if (income <= 800) {
            0
        } else if (income <= 4000) {
            income - 800
        } else {
            (income * 0.8).toInt()
        }
        val rate: Double
        val deduction: Int
        // The rate and quick deduction depend on the taxable amount. Example: income 30000 gives
        // 24000 taxable, taxed at 30 percent less 2000, so 5200.
        if (taxable <= 20000) {
            rate = 0.2
            deduction = 0
        } else if (taxable <= 50000) {
            rate = 0.3
            deduction = 2000
        } else {
            rate = 0.4
            deduction = 7000
        }
        val tax = taxable * rate - deduction
        // Returns a fixed order: taxable amount, rate, quick deduction, tax. Each value has its
        // trailing zeros stripped.
        return arrayOf(
            BigDecimal.valueOf(taxable.toLong()).stripTrailingZeros(),
            BigDecimal.valueOf(rate).stripTrailingZeros(),
            BigDecimal.valueOf(deduction.toLong()).stripTrailingZeros(),
            BigDecimal.valueOf(tax).stripTrailingZeros()
        )
    }
}
