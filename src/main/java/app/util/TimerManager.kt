/*
 * Keeps one repeating task per key in a process-wide singleton; scheduling the same key again
 * replaces its timer.
 */
package app.util

import android.os.Handler

/**
 * Repeating timers on a handler, one per key: the task runs every delay until cancelled.
 */
class TimerManager private constructor() {
    private val timers = HashMap<String, Pair<Handler, Runnable>>()

    fun scheduleOnHandler(key: String, handler: Handler, task: Runnable, delayMillis: Long) {
        cancelTimer(key)
        val repeating = object : Runnable {
            override fun run() {
                task.run()
                // Reposts only while this runnable is still the one stored for the key, so a
                // cancel or replacement during task.run stops it. The period is delayMillis plus
                // the time the task takes to run.
                if (timers[key]?.second === this) handler.postDelayed(this, delayMillis)
            }
        }
        timers[key] = Pair(handler, repeating)
        handler.postDelayed(repeating, delayMillis)
    }

    fun cancelTimer(key: String) {
        timers.remove(key)?.let { (handler, runnable) -> handler.removeCallbacks(runnable) }
    }

    companion object {
        private val instance = TimerManager()

        @JvmStatic
        fun getInstance(): TimerManager = instance
    }
}
