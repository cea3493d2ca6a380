/*
 * Orders Comparable values by their own compareTo. reversed() returns ReverseOrderComparator, so
 * each object flips into the other.
 */
package app.sort

import java.util.Comparator

object NaturalOrderComparator : Comparator<Comparable<Any>> {
    private fun compareNatural(a: Comparable<Any>, b: Comparable<Any>): Int {
        return a.compareTo(b)
    }
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return compareNatural(a, b)
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        return ReverseOrderComparator
    }
}
