/*
 * init has an empty body, so calling it once or many times changes nothing.
 */
package app.util2

/**
 * Start-up hook for the util classes, run once from AppContext.onCreate before the SDK facades.
 * The util classes in this tree read the application through AppContext on each use and keep no
 * state that must be prepared, so there is nothing to set up here.
 */
object UtilBootstrap {
    fun init() {
    }
}
