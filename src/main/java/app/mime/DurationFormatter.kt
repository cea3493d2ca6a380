/*
 * Splits whole seconds into hours, minutes and seconds, then picks one of two US-locale patterns
 * by whether hours is nonzero.
 */
package app.mime

import java.util.Locale

/**
 * Formats a media duration for the picker's video badge.
 */
object DurationFormatter {

    /**
     * Milliseconds to "m:ss", or "h:mm:ss" from one hour up: 65000 gives "1:05", 3723000 gives
     * "1:02:03". Negative values count as zero.
     */
    fun formatDuration(millis: Long): String {
        // Integer division drops the remainder, so 1999 ms shows as 0:01.
        val totalSeconds = if (millis > 0) millis / 1000 else 0
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) {
            String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.US, "%d:%02d", minutes, seconds)
        }
    }
}
