/*
 * Looks up Throwable's getSuppressed and addSuppressed by reflection once, leaving null when the
 * runtime lacks them; addSuppressed calls the method only when it was found and otherwise does
 * nothing.
 */
package platform

import java.lang.reflect.Method
import store.SettingsStore
import store.UnitRegistry

internal abstract class SuppressHelper {
    open fun createStrategy(): SettingsStore {
        return UnitRegistry()
    }

    object SuppressReflection {
        @JvmField
        val getSuppressedMethod: Method? =
                Throwable::class.java.methods.firstOrNull {
                    it.name == "getSuppressed"
                }

        @JvmField
        val addSuppressedMethod: Method? =
                Throwable::class.java.methods.firstOrNull {
                    // The parameter check selects the overload that takes exactly one Throwable.
                    it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
                }
    }

    open fun addSuppressed(
        cause: Throwable,
        exception: Throwable
    ) {
        SuppressReflection.addSuppressedMethod?.invoke(cause, exception)
    }
}
