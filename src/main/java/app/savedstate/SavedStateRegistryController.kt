/*
 * Ties a SavedStateRegistry to an owner's lifecycle. create builds the controller, and
 * performAttach must run while the lifecycle is still INITIALIZED. performRestore attaches on
 * demand and must come before STARTED, and performSave writes the registry's state into the
 * outgoing bundle.
 */
package app.savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistry

class SavedStateRegistryController private constructor(private val owner: SavedStateOwner) {
    private var attached = false

    val savedStateRegistry = SavedStateRegistry()

    fun performAttach() {
        owner.run {
            val mLifecycle = owner.lifecycle
            if (mLifecycle.currentState != Lifecycle.State.INITIALIZED) {
                throw IllegalStateException("Restarter must be created only during owner's initialization stage".toString())
            }
            // A Recreator is registered before the registry attaches, and attached is set only
            // after both steps succeed, so performRestore attaches lazily if performAttach was
            // never called.
            mLifecycle.addObserver(Recreator(owner))
            savedStateRegistry.performAttach(mLifecycle)
            attached = true
        }
    }

    fun performRestore(savedInstanceState: Bundle?) {
        if (!attached) {
            performAttach()
        }
        owner.run {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                throw IllegalStateException("performRestore cannot be called when owner is ${lifecycle.currentState}".toString())
            }
            savedStateRegistry.performRestore(savedInstanceState)
        }
    }

    fun performSave(outBundle: Bundle) {
        savedStateRegistry.performSave(outBundle)
    }

    companion object Factory {
        @JvmStatic
        fun create(owner: SavedStateOwner): SavedStateRegistryController {
            return SavedStateRegistryController(owner)
        }
    }
}
