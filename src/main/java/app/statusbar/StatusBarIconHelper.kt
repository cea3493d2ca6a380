/*
 * Adjusts the status bar through APIs looked up by reflection, so it runs even where they are
 * missing. The init block looks up two setStatusBarDarkIcon methods on Activity, the
 * statusBarColor field of window layout parameters, and the light-status-bar flag on View.
 * Anything absent leaves its holder null or 0. setLightStatusBar sets or clears that flag on the
 * decor view, then writes the status bar color through the reflected field.
 */
package app.statusbar

import android.app.Activity
import android.view.View
import android.view.Window
import android.view.WindowManager
import java.lang.reflect.Field
import java.lang.reflect.Method

object StatusBarIconHelper {

    var setDarkIconIntMethod: Method? = null

    var setDarkIconBoolMethod: Method? = null

    var statusBarColor: Field? = null

    /**
     * Stays 0 when the constant is not found, which makes updateLightStatusFlag change nothing.
     */
    var systemUiLightFlag = 0

    init {
        try {
            setDarkIconIntMethod = Activity::class.java.getMethod(
                "setStatusBarDarkIcon",
                *arrayOf(Integer.TYPE)
            )
        } catch (ignored: NoSuchMethodException) {
        }

        try {
            setDarkIconBoolMethod = Activity::class.java.getMethod(
                "setStatusBarDarkIcon",
                *arrayOf(java.lang.Boolean.TYPE)
            )
        } catch (ignored: NoSuchMethodException) {
        }

        try {
            statusBarColor = WindowManager.LayoutParams::class.java.getField("statusBarColor")
        } catch (ignored: NoSuchFieldException) {
        }

        try {
            val lightField = View::class.java.getField("SYSTEM_UI_FLAG_LIGHT_STATUS_BAR")
            systemUiLightFlag = lightField.getInt(null)
        } catch (ignored: NoSuchFieldException) {
        } catch (ignored: IllegalAccessException) {
        }

    }

    fun applyStatusBarColor(window: Window, color: Int) {
        // The color is written only when it differs. The attributes are then assigned back to the
        // window so it applies the change.
        val attrs = window.attributes
        if (statusBarColor != null) {
            try {
                val currentColor = statusBarColor!!.getInt(attrs)
                if (currentColor != color) {
                    statusBarColor!!.set(attrs, color)
                    window.attributes = attrs
                }
            } catch (ignored: IllegalAccessException) {
            }

        }
    }

    fun updateLightStatusFlag(decorView: View, light: Boolean) {
        val oldVisibility = decorView.systemUiVisibility
        // Only the flag bit changes. With old visibility 5 and a flag of 8, true gives 13 and
        // false gives 5 again.
        val newVisibility = if (light) {
            oldVisibility or systemUiLightFlag
        } else {
            oldVisibility and systemUiLightFlag.inv()
        }
        if (newVisibility != oldVisibility) {
            decorView.systemUiVisibility = newVisibility
        }
    }


    fun setLightStatusBar(window: Window, light: Boolean) {
        val decorView = window.decorView
        updateLightStatusFlag(decorView, light)
        if (light) {
            applyStatusBarColor(window, 0)
        } else {
            applyStatusBarColor(window, 0)
        }
    }
}
