/*
 * Builds the main-thread coroutine dispatcher from a Handler on the main Looper, asking for an
 * async Handler. On API 28 and above it uses the static Handler.createAsync. Below that it tries
 * the hidden three-argument constructor, and if that is absent it uses a plain Handler.
 */
package dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor
import java.lang.reflect.Method

internal object MainDispatcherLoader {
    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * Any failure while building the handler or dispatcher leaves this null instead of throwing
     * during object init.
     */
    val mainDispatcher: MainDispatcher? =
        runCatching { HandlerContext(Looper.getMainLooper().createHandler(true)) }.getOrNull()

    fun Looper.createHandler(async: Boolean): Handler {
        if (async) {
            if (Build.VERSION.SDK_INT >= 28) {
                val methodHandlerAsync: Method =
                    Handler::class.java.getDeclaredMethod(
                        "createAsync",
                        Looper::class.java,
                    )
                // createAsync is static, so the receiver is null and the Looper is the only
                // argument.
                val method = methodHandlerAsync.invoke(null, this)
                return method as Handler
            }
            val handlerAsyncConstructor: Constructor<Handler> = try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType,
                )
            } catch (e: NoSuchMethodException) {
                // Hidden constructor absent. Fall back to non-async constructor.
                return Handler(this)
            }
            // Null callback and true for async, on the Looper this extension was called on.
            return handlerAsyncConstructor.newInstance(this, null, true)
        }
        return Handler(this)
    }
}
