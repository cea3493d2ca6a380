/*
 * Rounds numbers half-up through BigDecimal and formats them for display in the default locale.
 * formatNumber rounds half-even instead, so 1.125 shows as 1.12.
 */
package app.util

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

object NumberFormatUtils {
    /** [value] rounded half-up to [scale] decimals. */
    fun trimDecimal(value: Number, scale: Int): Double {
        // Going through toString keeps the decimal text, so 2.675 becomes 2.68, whereas the binary
        // double alone would round to 2.67. Half-up also sends -2.5 to -3 at scale 0.
        return BigDecimal(value.toString()).setScale(scale, RoundingMode.HALF_UP).toDouble()
    }

    fun roundDecimal(value: BigDecimal, scale: Int): BigDecimal = value.setScale(scale, RoundingMode.HALF_UP)

    /** Grouped thousands with up to two decimals, e.g. 12345.5 -> "12,345.5". */
    fun formatNumber(value: Double): String = DecimalFormat("#,##0.##").format(value)

    /** Fixed [scale] decimals, e.g. (3.0, 2) -> "3.00". */
    fun formatDecimal(value: Double, scale: Int): String = String.format("%.${scale}f", value)
}
