/*
 * Holds a mutable code that is required at construction and an optional name that starts as null.
 */
package app.tax.result

class BankItem constructor(var code: String) {
    var name: String? = null

}
