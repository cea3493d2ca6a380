/*
 * Connects the AnalysisLoader interface to UmengSdk. initialize stores the application context and
 * passes it to UmengSdk with a label built from app name, package and version. onResume and
 * onPause forward the given context, while both uploadEvent overloads use the stored application.
 */
package com.galsato.analysisimpl

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import androidx.annotation.Keep
import analysiscore.AnalysisLoader
import umengcore.UmengSdk

@Keep
class UmengAnalysisLoader : AnalysisLoader {
    /**
     * Set only in initialize, so initialize must run before either uploadEvent overload, or
     * reading this lateinit field throws.
     */
    private lateinit var mApplication: Application

    fun appName(context: Context): String {
        var appName = ""
        try {
            // Reads the label resource id from the package info, then resolves it against this
            // context's resources; a literal label is used when there is no resource id.
            val appInfo = context.applicationContext.packageManager.getPackageInfo(context.packageName, 0).applicationInfo
            val labelRes = appInfo.labelRes
            // When the label has no resource id and no literal text, the name falls back to the
            // empty string.
            appName = if (labelRes != 0) context.resources.getString(labelRes) else appInfo.nonLocalizedLabel?.toString() ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return appName
    }

    /**
     * Returns the empty string when the package cannot be found.
     */
    fun versionName(context: Context): String {
        var versionName = ""
        try {
            val packageInfo = context.applicationContext.packageManager.getPackageInfo(context.packageName, 0)
            versionName = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionName
    }

    override fun initialize(context: Context) {
        mApplication = context.applicationContext as Application
        // For label Notes, package com.example.notes and version 1.2 the tag is
        // Notes(com.example.notes+1.2).
        UmengSdk.setup(mApplication, "${appName(mApplication)}(${context.packageName}+${versionName(mApplication)})")
        UmengSdk.setApplication(mApplication)
    }

    override fun onResume(context: Context) {
        UmengSdk.onResume(context)
    }

    override fun onPause(context: Context) {
        UmengSdk.onPause(context)
    }

    override fun uploadEvent(eventId: String) {
        // Sends an empty string as params.
        UmengSdk.uploadEvent(mApplication, eventId, "")
    }

    override fun uploadEvent(eventId: String, params: String) {
        UmengSdk.uploadEvent(mApplication, eventId, params)
    }
}
