/*
 * Context element that wraps continuations and is found under its companion Key. Its get also
 * answers a polymorphic AbstractKey whose chain reaches this element's key, narrowing through that
 * key's cast, and returns null for any other key.
 */
package app.coroutine.context

import kotlin.coroutines.Continuation

/**
 * Continuation 拦截器。
 */
interface ContinuationInterceptor : CoroutineContext.Element {

    companion object Key : CoroutineContext.Key

    fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T>

    fun releaseInterceptedContinuation(continuation: Continuation<*>)

    @Suppress("UNCHECKED_CAST")
    override fun <E: CoroutineContext.Element> get(key: CoroutineContext.Key): E? {
        if (key is AbstractKey<*, *>) {
            @Suppress("ReplaceSingleLineLet")
            return if (key.isKeyOf(this.key)) key.tryCast(this) as? E else null
        }
        @Suppress("ReplaceSingleLineLet")
        return if (Key === key) this as? E else null
    }
}
