package helper

/**
 * Checks the targets the account screens send codes to or bind.
 */
object InputValidator {
    private val EMAIL = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")

    // Mainland China mobile numbers: 11 digits starting with 1 and a second digit 3-9.
    private val MOBILE = Regex("^1[3-9]\\d{9}$")

    fun isEmail(text: String?): Boolean = text != null && EMAIL.matches(text.trim())

    fun isMobile(text: String?): Boolean = text != null && MOBILE.matches(text.trim())
}
