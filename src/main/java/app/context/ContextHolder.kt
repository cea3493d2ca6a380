/*
 * Keeps the latest Context passed to dispatchContext and forwards it to every registered listener.
 * A listener added after a dispatch is called at once with the held context, and clearContext
 * drops it without notifying anyone.
 */
package app.context

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener
import java.util.concurrent.CopyOnWriteArraySet

internal class ContextHolder {
    @Volatile
    var context: Context? = null
        private set
    /**
     * The copy-on-write set lets dispatch iterate while listeners are added or removed, and it
     * ignores duplicate registrations.
     */
    private val listeners = CopyOnWriteArraySet<OnContextAvailableListener>()

    fun clearContext() {
        context = null
    }

    fun addOnContextAvailableListener(listener: OnContextAvailableListener) {
        val current = context
        if (current != null) {
            listener.onContextAvailable(current)
        }
        listeners.add(listener)
    }

    fun dispatchContext(context: Context) {
        this.context = context
        for (listener in listeners) {
            listener.onContextAvailable(context)
        }
    }

    fun removeOnContextAvailableListener(listener: OnContextAvailableListener) {
        listeners.remove(listener)
    }
}
