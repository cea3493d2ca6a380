/*
 * Key that matches elements stored under itself or under the top key of its baseKey chain, and
 * narrows matched elements to E using the given safeCast.
 */
package app.coroutine.context

abstract class AbstractKey<B : CoroutineContext.Element, out E : B>(
    baseKey: CoroutineContext.Key,
    private val safeCast: (CoroutineContext.Element) -> CoroutineContext.Element?
) : CoroutineContext.Key {
    /**
     * 若 baseKey 本身是 [AbstractKey]，则沿用它的顶层 key
     */
    private val topKey: CoroutineContext.Key = if (baseKey is AbstractKey<*, *>) baseKey.topKey else baseKey

    @Suppress("UNCHECKED_CAST")
    internal fun tryCast(element: CoroutineContext.Element): @UnsafeVariance E? = safeCast(element) as? E

    internal fun isKeyOf(key: CoroutineContext.Key): Boolean = key === this || topKey === key
}
