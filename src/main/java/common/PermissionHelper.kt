package common

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import app.util.PermissionPageManager
import app.util.PermissionUtils

object PermissionHelper {
    fun hasPermissions(context: Context, permissions: List<String>): Boolean =
        PermissionUtils.hasPermissions(context, permissions)

    /** The sound-level meter records from the microphone. */
    fun decibelPermissions(): List<String> = listOf(Manifest.permission.RECORD_AUDIO)

    fun openPermissionSettings(activity: Activity, launcher: ActivityResultLauncher<Intent>) {
        launcher.launch(PermissionPageManager.settingsIntent(activity))
    }
}
