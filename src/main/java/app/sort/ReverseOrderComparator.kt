/*
 * Swaps the arguments to b.compareTo(a), giving descending order, so 3 sorts before 1. reversed()
 * returns NaturalOrderComparator.
 */
package app.sort

import java.util.Comparator

object ReverseOrderComparator : Comparator<Comparable<Any>> {
    private fun compareReverse(a: Comparable<Any>, b: Comparable<Any>): Int {
        return b.compareTo(a)
    }
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return compareReverse(a, b)
    }
    override fun reversed(): Comparator<Comparable<Any>> {
        return NaturalOrderComparator
    }
}
