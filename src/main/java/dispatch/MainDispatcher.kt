package dispatch

import c9.p0_2
import c9.y_2

/**
 * Abstract base for the dispatcher that MainDispatcherLoader creates on the main looper.
 */
internal abstract class MainDispatcher : p0_2(), y_2
