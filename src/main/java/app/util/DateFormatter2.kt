/*
 * Formats epoch milliseconds as the date plus 24-hour time with seconds, through DateFormatter.
 */
package app.util

object DateFormatter2 {
    fun formatDateTime(timeMillis: Long): String = DateFormatter.format(timeMillis, "yyyy-MM-dd HH:mm:ss")
}
