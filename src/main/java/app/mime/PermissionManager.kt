/*
 * A single instance, made when the class loads, forwards both checks to PermissionPageManager and
 * builds the rationale dialog itself.
 */
package app.mime

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.util.PermissionPageManager
import com.galsato.sdk.imagepicker.R

/**
 * The image picker's permission checks; the checks and the settings page come from
 * PermissionPageManager.
 */
class PermissionManager private constructor() {

    fun checkPermissions(context: Context, permissions: List<String>): Boolean =
        PermissionPageManager.getInstance().hasAllPermissions(context, *permissions.toTypedArray())

    fun hasGrantedResults(grantResults: IntArray): Boolean =
        PermissionPageManager.getInstance().allGranted(grantResults)

    /**
     * Explains why the permission is needed and offers this app's settings page.
     */
    fun showRationale(activity: Activity, message: String) {
        // The go_now button opens the settings intent from PermissionPageManager; cancel only
        // dismisses the dialog, since its listener is null.
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(R.string.go_now) { _, _ ->
                activity.startActivity(PermissionPageManager.settingsIntent(activity))
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    companion object {
        /**
         * Created eagerly with the companion, so getInstance always returns this same object.
         */
        private val instance = PermissionManager()

        @JvmStatic
        fun getInstance(): PermissionManager = instance
    }
}
