/*
 * Formats epoch milliseconds with a new SimpleDateFormat on each call, using the device's locale
 * and time zone.
 */
package app.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormatter {
    fun format(timeMillis: Long, pattern: String = "yyyy-MM-dd"): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timeMillis))
    }
}
