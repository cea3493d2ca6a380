/*
 * Reports which of three status-bar icon mechanisms the device offers. The two version checks
 * never overlap (API 23 to 25, then 26 and up), but isDarkIconRom can be true alongside either of
 * them.
 */
package app.statusbar

import android.os.Build

/**
 * Which way the system offers to switch the status bar icons: the light-bar flag of Android 6 and
 * 7, a ROM's own setStatusBarDarkIcon (found by StatusBarIconHelper), or the flag of Android 8 on.
 */
object RomType {
    fun isMarshmallowRom(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O

    fun isDarkIconRom(): Boolean =
        StatusBarIconHelper.setDarkIconIntMethod != null || StatusBarIconHelper.setDarkIconBoolMethod != null

    fun isOreoRom(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}
