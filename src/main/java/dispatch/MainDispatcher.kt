/*
 * Main-thread coroutine dispatcher type that also supports delays.
 */
package dispatch

import kotlinx.coroutines.Delay
import kotlinx.coroutines.MainCoroutineDispatcher

internal abstract class MainDispatcher : MainCoroutineDispatcher(), Delay
