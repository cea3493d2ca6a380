/*
 * Adapts analytics calls for UmengAnalytics through the AnalysisLoader contract. initialize must
 * run first, because it stores the application in the lateinit field that both uploadEvent methods
 * read. It then logs a label built from the app name, package and version, and starts asynchronous
 * init. onPause and onResume forward the caller's own context instead.
 */
package com.galsato.sdk.analysisimpl

import android.app.Application
import android.content.Context
import androidx.annotation.Keep
import app.analytics.stub.AnalysisLoader
import app.analytics.umeng.UmengAnalytics

@Keep
class UmengAnalysisLoader : AnalysisLoader {

    /**
     * Only initialize assigns this field, so an event upload before initialize throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mApplication: Application
    /**
     * Reads the label resource id from the package info and resolves it through the resources; any
     * exception is caught and leaves the empty string.
     */
    fun appName(context: Context): String {
        var name: String = ""
        try {
            val packageManager = context.applicationContext.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            val labelRes = packageInfo.applicationInfo!!.labelRes
            name = context.resources.getString(labelRes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return name
    }

    /**
     * A null versionName fails the !! assertion, which is caught, so the result is then an empty
     * string.
     */
    fun versionName(context: Context): String {
        var name: String = ""
        try {
            val packageManager = context.applicationContext.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            name = packageInfo.versionName!!
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return name
    }

    override fun initialize(context: Context, appKey: String, channel: String) {
        this.mApplication = context.applicationContext as Application
        val appName = appName(mApplication)
        val packageName = context.packageName
        // For example, this gives "Demo(com.example.app+1.2.0)".
        UmengAnalytics.logApplicationInfo(mApplication, "$appName($packageName+${versionName(mApplication)})")
        UmengAnalytics.initAsync(mApplication, appKey, channel)
    }

    /**
     * Sends the event with an empty params string.
     */
    fun uploadEvent(eventId: String) {
        UmengAnalytics.logEvent(mApplication, eventId, "")
    }

    override fun uploadEvent(eventId: String, params: String) {
        UmengAnalytics.logEvent(mApplication, eventId, params)
    }

    override fun onPause(context: Context) {
        UmengAnalytics.onPausePage(context)
    }

    override fun onResume(context: Context) {
        UmengAnalytics.onResumePage(context)
    }
}
