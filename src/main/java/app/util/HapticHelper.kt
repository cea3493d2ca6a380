/*
 * Triggers the virtual-key haptic on a view, asking for it even when the system's touch-feedback
 * setting is off.
 */
package app.util

import android.view.HapticFeedbackConstants
import android.view.View

object HapticHelper {
    fun performHaptic(view: View) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
    }
}
