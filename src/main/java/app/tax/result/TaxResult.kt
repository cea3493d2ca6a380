/*
 * Mutable holder of one house purchase's costs, filled field by field by the page that computes
 * them.
 */
package app.tax.result

/**
 * The costs of a house purchase, each named after the rate of TalleRiaModel it comes from. Type 0
 * is the new-house page (stamp, deed, notary and property-rights agency), type 1 the second-hand
 * page (which adds personal income tax, VAT, land price and the agent's fee); costs a page does not
 * set stay 0.
 */
class TaxResult {
    var type = 0
    var totalPrice = 0.0
    var stampTax = 0.0
    var deedTax = 0.0
    var notaryCost = 0.0
    var agencyPropertyRights = 0.0
    var incomeTax = 0.0
    var increaseTax = 0.0
    var integratedLand = 0.0
    var agentAgencyFee = 0.0

    /**
     * Recomputed on each read from the eight costs, leaving out totalPrice; for example, stamp 500
     * and deed 30000 give 30500.
     */
    val totalTaxesAndFees: Double
        get() = stampTax + deedTax + notaryCost + agencyPropertyRights + incomeTax + increaseTax +
            integratedLand + agentAgencyFee
}
