/*
 * Keeps the most recently resumed activity in a process-wide field. An instance from create() must
 * be registered as activity lifecycle callbacks on the Application for the field to be updated.
 */
package app.tracker

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Tracks the activity in front for the whole process.
 */
class ActivityTracker private constructor() : Application.ActivityLifecycleCallbacks {

    companion object {
        var current: Activity? = null
            private set

        fun create(): ActivityTracker = ActivityTracker()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    /**
     * The field is set on resume and not cleared on pause, so a paused activity stays current
     * until another one resumes.
     */
    override fun onActivityResumed(activity: Activity) {
        current = activity
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // The field is cleared only when the destroyed activity is the current one: if B resumes
        // over A and A is then destroyed, current stays B.
        if (current === activity) current = null
    }
}
