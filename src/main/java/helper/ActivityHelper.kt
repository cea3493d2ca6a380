package helper

import android.app.Activity
import android.content.Intent

object ActivityHelper {
    /** Starts [intent]; with [finishCurrent] the calling screen closes behind it. */
    fun startActivity(activity: Activity, intent: Intent, finishCurrent: Boolean) {
        activity.startActivity(intent)
        if (finishCurrent) activity.finish()
    }
}
