/*
 * Gives each calculator page one main-looper Handler, a theme hook that does nothing until a page
 * overrides it, and the host screen's accent colour.
 */
package app.talleria

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import theme.ThemeLoader

/**
 * Base of the calculator pages shown in a screen's tabs. The screen hands its theme colours to
 * every page through applyTheme; a page whose views are not created yet retries later on the
 * main thread handler.
 */
open class BaseFragment : Fragment() {
    private val handler = Handler(Looper.getMainLooper())

    /**
     * handler() and mainHandler() return the same instance, so a callback posted through either
     * can be removed through the other.
     */
    fun handler(): Handler = handler

    fun mainHandler(): Handler = handler

    open fun applyTheme(primaryColor: Int, secondaryColor: Int) {}

    /** The host screen's accent colour, the one its pages are themed with, e.g. for the page's dialogs. */
    fun themeColor(): Int = (requireActivity() as ThemeLoader).accentColor()
}
