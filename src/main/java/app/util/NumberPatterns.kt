/*
 * Holds fixed regex strings for bases 2, 8, 10 and 16, and builds the same shapes for any base
 * from 2 to 36. None of the patterns is anchored, so checking a whole string needs a full-match
 * call.
 */
package app.util

/**
 * Regular expressions for numbers in a given base. An integer pattern matches digits only; the
 * float pattern of the same base also matches integers and a trailing or leading point.
 */
object NumberPatterns {
    const val binaryRegex = "-?[01]+"
    const val binaryFloatRegex = "-?([01]+(\\.[01]*)?|\\.[01]+)"
    const val octalRegex = "-?[0-7]+"
    const val octalFloatRegex = "-?([0-7]+(\\.[0-7]*)?|\\.[0-7]+)"
    const val decimalRegex = "-?[0-9]+"
    const val decimalFloatRegex = "-?([0-9]+(\\.[0-9]*)?|\\.[0-9]+)"
    const val hexRegex = "-?[0-9A-Fa-f]+"
    const val hexFloatRegex = "-?([0-9A-Fa-f]+(\\.[0-9A-Fa-f]*)?|\\.[0-9A-Fa-f]+)"

    private const val DIGITS = "0123456789abcdefghijklmnopqrstuvwxyz"

    private fun digitClass(radix: Int): String {
        // The radix is clamped to 2..36 and that many leading characters are kept; their uppercase
        // letters are added, so 16 gives [0123456789abcdefABCDEF] and 10 gives [0123456789].
        val digits = DIGITS.take(radix.coerceIn(2, 36))
        return "[" + digits + digits.uppercase().filter { it.isLetter() } + "]"
    }

    fun buildIntegerRegex(radix: Int): String = "-?${digitClass(radix)}+"

    fun buildFloatRegex(radix: Int): String {
        val d = digitClass(radix)
        // Also accepts "7." and ".5", but not a lone point.
        return "-?($d+(\\.$d*)?|\\.$d+)"
    }

    /** True when [str] is one decimal digit. */
    fun isDigit(str: String): Boolean = str.length == 1 && str[0] in '0'..'9'
}
