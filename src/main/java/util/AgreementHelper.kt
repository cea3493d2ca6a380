/*
 * Masks a bound account number or address for display.
 */
package util

/**
 * Display helpers for the account screens.
 */
object AgreementHelper {

    /**
     * Hides the middle of a bound mobile number or e-mail address: "13812345678" shows as
     * "138****5678", "alice@example.com" as "al***@example.com". Null or empty gives "".
     */
    fun mask(text: String?): String {
        if (text.isNullOrEmpty()) return ""
        val at = text.indexOf('@')
        if (at >= 0) {
            val keep = minOf(2, at)
            return text.substring(0, keep) + "***" + text.substring(at)
        }
        if (text.length < 7) return text
        return text.substring(0, 3) + "****" + text.substring(text.length - 4)
    }
}
