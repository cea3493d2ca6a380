/*
 * Context with no elements: get always returns null, fold returns initial unchanged, plus yields
 * the other context, and minusKey yields itself.
 */
package app.coroutine.context

import java.io.Serializable

/**
 * 空的 [CoroutineContext] 实现
 */
object EmptyCoroutineContext : CoroutineContext, Serializable {

    private const val serialVersionUID: Long = 0

    /**
     * Deserialization returns the singleton instead of creating a second instance.
     */
    private fun readResolve(): Any = EmptyCoroutineContext

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key): E? = null

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = initial

    operator fun plus(context: CoroutineContext): CoroutineContext = context

    fun minusKey(key: CoroutineContext.Key): CoroutineContext = this

    override fun hashCode(): Int = 0

    override fun toString(): String = "EmptyCoroutineContext"
}
