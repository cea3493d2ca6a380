/*
 * isUnicodeSymbol always returns true; JvmStatic lets Java call it on the class.
 */
package style

/**
 * How the keypad writes multiply and divide: "x" and "÷" when unicode symbols are on, else "*"
 * and "/". The expression code accepts both forms.
 */
object SymbolStyle {
    @JvmStatic
    fun isUnicodeSymbol(): Boolean = true
}
