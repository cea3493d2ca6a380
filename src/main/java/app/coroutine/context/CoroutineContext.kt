package app.coroutine.context

/**
 * 上下文元素的集合
 */
interface CoroutineContext {

    /**
     * 提供一个初始值 [initial] 和一个函数 [operation]，
     * 对上下文中的元素依次进行累积计算。
     */
    fun <R> fold(initial: R, operation: (R, Element) -> R): R

    /**
     * 根据指定 Key 从当前上下文集合中获取对应的 Element
     */
    fun <E : Element> get(key: Key): E?

    /**
     * Key 主要用来指定 Element 从 CoroutineContext 提取对应的 Element。
     */
    interface Key

    /**
     * 上下文中的单个元素，本身也是一个 CoroutineContext
     */
    interface Element : CoroutineContext {
        val key: Key

        @Suppress("UNCHECKED_CAST")
        override fun <E : Element> get(key: Key): E? {
            // A lone element matches only its own key, compared with equals.
            return if (this.key == key) {
                this as? E
            } else {
                null
            }
        }

        /**
         * A single element folds exactly once. For example, fold(0) { acc, _ -> acc + 1 } returns
         * 1.
         */
        override fun <R> fold(initial: R, operation: (R, Element) -> R): R
                = operation(initial, this)

    }

}
