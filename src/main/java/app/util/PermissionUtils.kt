/*
 * Picks the storage permissions for the API level and checks them. It can also open this app's
 * settings through an activity-result launcher, so the caller gets a callback when the user
 * returns.
 */
package app.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat

object PermissionUtils {
    /** Permissions that the image picker checks on this API level: on 33 and above, images and video. */
    fun storagePermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= 33) arrayOf("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * An empty list counts as granted.
     */
    fun hasPermissions(context: Context, permissions: List<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * Every listed permission must be granted: on API 33 and up, the images permission is not
     * enough without the video one.
     */
    fun hasStoragePermission(context: Context): Boolean = hasPermissions(context, storagePermissions().toList())

    /** Opens this app's settings page through [launcher]. */
    fun openSettings(activity: Activity, launcher: ActivityResultLauncher<Intent>) {
        launcher.launch(PermissionPageManager.settingsIntent(activity))
    }
}
