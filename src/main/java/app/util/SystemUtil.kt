/*
 * Stateless helpers: manifest meta-data and version lookups through PackageManager, a main-process
 * test, clipboard read and write, and a full-screen window setup. The extra names are aliases of
 * these.
 */
package app.util

import android.app.Activity
import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import android.view.Window
import android.view.WindowManager

/**
 * Device, package and window helpers.
 */
object SystemUtil {

    /** Manifest <meta-data> value under [key], or "" when it is absent. */
    fun getMetaData(context: Context, key: String): String {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // metaData is null when the manifest declares no meta-data; a non-string value such as
            // the number 5 comes back as "5".
            info.metaData?.get(key)?.toString() ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun getMetaDataString(context: Context, key: String): String = getMetaData(context, key)

    fun readMetaData(context: Context, key: String): String = getMetaData(context, key)

    fun getVersionName(context: Context): String {
        return try {
            // A package without a versionName yields the empty string, as does any lookup failure.
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /** True when this process is the app's main process (its name is the package name). */
    fun isMainProcess(context: Context): Boolean {
        // Returns true whenever the answer cannot be found, so an unknown process is treated as
        // the main one; a process named like the package plus ":remote" is not the main one.
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager? ?: return true
        val pid = Process.myPid()
        val name = manager.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName ?: return true
        return name == context.packageName
    }

    /** Text on the clipboard, or "" when there is none. */
    fun loadText(context: Context): String {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = manager.primaryClip
        if (clip == null || clip.itemCount == 0) return ""
        // Only the first clip item is read; coerceToText also turns a URI or intent item into
        // text.
        return clip.getItemAt(0).coerceToText(context)?.toString() ?: ""
    }

    fun copyText(context: Context, text: String) {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label is the package name.
        manager.setPrimaryClip(ClipData.newPlainText(context.packageName, text))
    }

    fun copyToClipboard(context: Context, text: String) = copyText(context, text)

    /** Full screen without a title; call before the content is set. */
    fun setFullScreen(activity: Activity) {
        // The title feature can only be requested before content is added to the window; otherwise
        // the window throws.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE)
        activity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    fun applyWindowStyle(activity: Activity) = setFullScreen(activity)

    fun setupActivity(activity: Activity) = setFullScreen(activity)
}
