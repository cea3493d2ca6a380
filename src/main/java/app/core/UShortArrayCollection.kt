/*
 * Wraps a ShortArray as a read-only Collection of UShort by reinterpreting each element bit for
 * bit. contains searches for the signed equivalent, and the iterator converts each element back to
 * UShort as it reads it. The inline class holds only the array reference, so size and emptiness
 * read the array directly.
 */
package app.core

@JvmInline
value class UShortArrayCollection (val storage: ShortArray) : Collection<UShort> {

    override val size: Int get() = storage.size

    override fun toString(): String = "UShortArray(storage=${storage.contentToString()})"

    override fun contains(element: UShort): Boolean = storage.contains(element.toShort())

    override fun containsAll(elements: Collection<UShort>): Boolean =
        (elements as Collection<*>).all { it is UShort && storage.contains(it.toShort()) }

    override fun isEmpty(): Boolean = storage.size == 0

    override fun iterator(): Iterator<UShort> = UShortArrayIterator(storage)

    class UShortArrayIterator(private val array: ShortArray) : Iterator<UShort> {
        private var index = 0

        fun nextShort(): UShort {
            // The exception message carries the index that was past the end once the array is
            // exhausted.
            if (index >= array.size) throw NoSuchElementException(index.toString())
            return array[index++].toUShort()
        }

        override fun hasNext(): Boolean = index < array.size
        override fun next(): UShort = nextShort()
    }
}
