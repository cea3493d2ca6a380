/*
 * Builds a month-by-month repayment table for a loan and wraps it with its totals in an
 * InstallmentModel. calculate fills one payment per month according to the mode, then sums the
 * table for the total paid and subtracts the principal for the interest.
 */
package util

import com.galsato.unitconverter.model.InstallmentModel

/**
 * Loan repayment by months. Mode 1 is the equal installment (the same payment every month), mode 0
 * the equal principal (the same share of principal every month plus the interest on what is left,
 * so each payment is smaller than the one before).
 *
 * The model's fields hold what InstallmentAdapter shows in their rows: prepayment the total
 * interest, totalInterest the total paid, totalPrincipal and totalPayment the (first) monthly
 * payment; for mode 0 the model derives the monthly decrease from the first two payments.
 */
object InstallmentCalculator {

    /**
     * @param principal the amount borrowed
     * @param annualRate the yearly rate as a fraction (0.0395 for 3.95%)
     * @param years the term in years
     * @param mode 0 equal principal, 1 equal installment
     * @return null when the amount or the term is not positive
     */
    fun calculate(principal: Double, annualRate: Double, years: Int, mode: Int): InstallmentModel? {
        if (principal <= 0.0 || years <= 0) return null
        val months = years * 12
        val monthlyRate = annualRate / 12
        val repayments = DoubleArray(months)
        if (mode == 0) {
            val principalPart = principal / months
            for (i in 0 until months) {
                // Interest is charged on what is still owed after i equal shares. For example,
                // 120000 over 1 year at 0.12 gives 11200 in month 0 and 11100 in month 1, so each
                // payment falls by principalPart times monthlyRate.
                repayments[i] = principalPart + (principal - principalPart * i) * monthlyRate
            }
        } else {
            // With a zero rate growth is 1 and the formula would divide zero by zero, so the
            // principal is split evenly instead.
            val payment = if (monthlyRate == 0.0) {
                principal / months
            } else {
                val growth = Math.pow(1 + monthlyRate, months.toDouble())
                principal * monthlyRate * growth / (growth - 1)
            }
            repayments.fill(payment)
        }
        val totalPaid = repayments.sum()
        val interest = totalPaid - principal
        // repayments[0] is the fixed payment in mode 1 and the first, largest payment in mode 0.
        return InstallmentModel(
            principal, years, annualRate, mode,
            totalPaid, interest, repayments[0], repayments[0], repayments
        )
    }
}
