package app.talleria

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment

/**
 * Base of the calculator pages shown in a screen's tabs. The screen hands its theme colours to
 * every page through applyTheme; a page whose views are not created yet retries later on the
 * main thread handler.
 */
open class BaseFragment : Fragment() {
    private val handler = Handler(Looper.getMainLooper())

    fun handler(): Handler = handler

    fun mainHandler(): Handler = handler

    open fun applyTheme(primaryColor: Int, secondaryColor: Int) {}
}
