/*
 * Helps screens draw under the status bar: it measures the bar's height, pads views to clear it,
 * and sets or clears the light-status-bar flag. setStatusBarLightMode picks one of several ways to
 * set that flag from RomType checks, tried in a fixed order. Some of those paths delegate to
 * StatusBarIconHelper.
 */
package app.statusbar

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.Window

object StatusBarUtils {

    val jellyBeanSdk = 16
    val kitKatSdk = 19


    @SuppressLint("PrivateApi", "InlinedApi")
    fun getStatusBarHeight(context: Context): Int {
        // Uses the system dimen when the platform defines one. Otherwise it converts 24 dp with
        // the system density, so at density 3 the result is 72 px.
        val statusBarIdentifier =
            context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (statusBarIdentifier > 0) {
            context.resources.getDimensionPixelSize(statusBarIdentifier)
        } else {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics
            ).toInt()
        }
    }

    fun setLightStatusBar(window: Window, light: Boolean) {
        StatusBarIconHelper.setLightStatusBar(window, light)
    }

    fun setStatusBarLightMode(window: Window){
        if(RomType.isMarshmallowRom()){
            setMarshmallowLightMode(window, false)
        } else if(RomType.isDarkIconRom()){
            setLightStatusBar(window, false)
        } else if(RomType.isOreoRom()){
            setOreoLightMode(window, false)
        } else {
            setDefaultLightFlags(window,false)
        }
    }

    fun setMarshmallowLightMode(window: Window, isDark: Boolean) {
        setDefaultLightFlags(window, isDark)
    }

    fun setOreoLightMode(window: Window, isDark: Boolean) {
        val decorView = window.decorView
        val flags = decorView.systemUiVisibility
        // Sets or clears just the light-status-bar bit and keeps the other visibility flags.
        val newFlags = if (isDark) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())
        }
        decorView.systemUiVisibility = newFlags
    }

    /**
     * Unlike setOreoLightMode, this replaces all visibility flags with layout-fullscreen, plus the
     * light-status-bar flag when isDark is true.
     */
    fun setDefaultLightFlags(window: Window, isDark: Boolean) {
        if (isDark) {
            val flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.decorView.systemUiVisibility = (flags)
        } else {
            val flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.decorView.systemUiVisibility = (flags)
        }
    }

    /**
     * 为状态栏留出空间：增加视图高度和顶部内边距
     */
    fun addStatusBarPadding(context: Context, view: View) {
        // Runs only on API 19 and up. A fixed positive height grows by the bar height, while
        // negative values such as match-parent or wrap-content are left alone, and the top padding
        // always grows. Calling it twice adds the height twice: 150 px with a 72 px bar becomes
        // 222, then 294.
        if (android.os.Build.VERSION.SDK_INT >= kitKatSdk) {
            val params = view.layoutParams
            params?.let { layoutParams ->
                if (layoutParams.height > 0) {
                    layoutParams.height = layoutParams.height + getStatusBarHeight(context)
                }
            }
            view.setPadding(
                view.paddingLeft,
                view.paddingTop + getStatusBarHeight(context),
                view.paddingRight,
                view.paddingBottom
            )
        }
    }
}
