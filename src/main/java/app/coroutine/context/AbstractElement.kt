package app.coroutine.context

/**
 * @see CoroutineContext.Element
 */
abstract class AbstractElement(override val key: CoroutineContext.Key) : CoroutineContext.Element
