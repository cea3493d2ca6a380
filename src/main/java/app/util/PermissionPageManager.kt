/*
 * A stateless singleton with two checks that need every permission granted, and a dialog whose
 * positive button opens the system's details page for this package. PermissionUtils reuses
 * settingsIntent.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

/**
 * Permission checks, and a dialog that sends the user to this app's permission settings page.
 */
class PermissionPageManager private constructor() {

    /**
     * An empty array counts as all granted, since all() is true when there are no elements.
     */
    fun allGranted(grantResults: IntArray): Boolean = grantResults.all { it == PackageManager.PERMISSION_GRANTED }

    fun hasAllPermissions(context: Context, vararg permissions: String): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * The dialog does not report the outcome: the negative button only dismisses it, and the
     * positive one leaves the app for settings.
     */
    fun showPermissionDialog(activity: Activity, title: String, message: String, positive: String, negative: String) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positive) { _, _ -> activity.startActivity(settingsIntent(activity)) }
            .setNegativeButton(negative, null)
            .show()
    }

    companion object {
        private val instance = PermissionPageManager()

        @JvmStatic
        fun getInstance(): PermissionPageManager = instance

        /**
         * The package: URI names this app, so settings opens this app's own details page.
         */
        fun settingsIntent(context: Context): Intent =
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
    }
}
