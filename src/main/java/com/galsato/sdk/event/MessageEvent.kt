/*
 * Defines an EventBus payload made of an int id, an optional message and an optional extra object.
 * The companion helpers build an event and post it on the default EventBus.
 */
package com.galsato.sdk.event

import androidx.annotation.Keep

@Keep
open class MessageEvent @JvmOverloads constructor(
    var id: Int = 0,
    var message: String? = "",
    var external: Any? = null
) {
    /**
     * Both secondary constructors set id to 0.
     */
    constructor(message: String) : this(0, message)
    constructor(message: String, external: Any) : this(0, message, external)

    companion object {
        // Fields left out default to an empty message and a null external.
        fun post(id: Int, message: String? = "", external: Any? = null) = org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent(id, message, external))

        // The posted event has message "" and external null.
        fun postId(id: Int) {
            org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent(id))
        }

        fun postMessage(id: Int, message: String) {
            org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent(id, message))
        }

        fun postWithExternal(id: Int, message: String, external: Any?) {
            org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent(id, message, external))
        }
    }
}
