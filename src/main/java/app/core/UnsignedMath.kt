/*
 * Treat the bits of a signed Int or Long as unsigned. The comparisons flip the sign bit so that
 * plain signed compareTo gives unsigned order.
 */
package app.core

fun compareUInts(a: Int, b: Int): Int {
    // For example, -1 xor MIN_VALUE is MAX_VALUE, so 0xFFFFFFFF sorts above 1.
    return (a xor Int.MIN_VALUE).compareTo(b xor Int.MIN_VALUE)
}

fun compareULongs(a: Long, b: Long): Int {
    return (a xor Long.MIN_VALUE).compareTo(b xor Long.MIN_VALUE)
}
fun unsignedLongToString(value: Long, base: Int): String {
    if (value >= 0) {
        return value.toString(base)
    } else {
        // unsigned value / base, followed by the last digit (unsigned value % base)
        var quotient = (value ushr 1) / base shl 1
        var remainder = value - quotient * base
        if (remainder >= base) {
            quotient++
            remainder -= base
        }

        return quotient.toString(base) + remainder.toString(base)
    }
}
