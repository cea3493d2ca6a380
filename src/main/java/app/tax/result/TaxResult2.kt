/*
 * Immutable column of the salary result, built with every amount at once and read through plain
 * accessor functions. totalAmount leaves out the salaries and the tax: pension 800, medical 200,
 * unemployment 20, work injury 10, fertility 0 and fund 1200 give 2230.
 */
package app.tax.result

/**
 * One column of the salary result: the income, its tax and take-home pay, and the five insurance
 * contributions and the provident fund paid by the person (type 0) or the company (type 1).
 */
class TaxResult2(
    val type: Int,
    private val salaryBeforeTax: Double,
    private val tax: Double,
    private val afterTaxSalary: Double,
    private val pensionAmount: Double,
    private val medicalAmount: Double,
    private val unemployedAmount: Double,
    private val workInjuryAmount: Double,
    private val fertilityAmount: Double,
    private val providentFundAmount: Double
) {
    /**
     * The properties are private, so these functions are the only way to read them; Java callers
     * write salaryBeforeTax(), not a get-prefixed getter.
     */
    fun salaryBeforeTax(): Double = salaryBeforeTax
    fun tax(): Double = tax
    fun afterTaxSalary(): Double = afterTaxSalary
    fun pensionAmount(): Double = pensionAmount
    fun medicalAmount(): Double = medicalAmount
    fun unemployedAmount(): Double = unemployedAmount
    fun workInjuryAmount(): Double = workInjuryAmount
    fun fertilityAmount(): Double = fertilityAmount
    fun providentFundAmount(): Double = providentFundAmount

    /** The five insurances and the provident fund together. */
    fun totalAmount(): Double =
        pensionAmount + medicalAmount + unemployedAmount + workInjuryAmount + fertilityAmount + providentFundAmount
}
