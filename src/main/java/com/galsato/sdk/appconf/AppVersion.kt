package com.galsato.sdk.appconf

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import com.google.gson.JsonObject

/**
 * The newest published version, from cloud/api/appversion:
 * {"version_code": Int, "version_name": String, "content": String}.
 */
class AppVersion(json: JsonObject) {
    val versionCode: Long = json.get("version_code")?.asLong ?: 0L
    val versionName: String = json.get("version_name")?.asString ?: ""
    val content: String = json.get("content")?.asString ?: ""

    /**
     * True when the published version code is above the installed one.
     */
    fun hasNewVersion(context: Context?): Boolean {
        if (context == null) return false
        return try {
            val info: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            @Suppress("DEPRECATION")
            val installed = if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else info.versionCode.toLong()
            versionCode > installed
        } catch (e: Exception) {
            false
        }
    }
}
