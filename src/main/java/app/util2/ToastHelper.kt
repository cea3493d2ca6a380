/*
 * Wraps ToastMaker in two groups of helpers. The first group uses the app-wide context and shows
 * the toast at once. The second takes a screen context and returns a Toast that has not been
 * shown. In the first group, the long path uses the error style and the short path the info style,
 * and the many aliases forward to these.
 */
package app.util2

import android.content.Context
import android.widget.Toast
import app.toast.ToastMaker
import com.galsato.unitconverter.app.AppContext

object ToastHelper {
    fun showShortToastFromRes(resId: Int) {
        // Resolves the resource id to text, then reuses the string path.
        showShortToast(context.getString(resId))
    }

    fun showShortToast(message: String) {
        ToastMaker.makeInfo(context, message).show()
    }


    fun showLongToastFromRes(resId: Int) {
        showLongToast(context.getString(resId))
    }

    fun showLongToast(message: String) {
        // The long path always goes through makeError.
        ToastMaker.makeError(context, message).show()
    }

    // Shown at once, with the app context: errors with the error style, the rest as info.
    fun showError(resId: Int) = showLongToastFromRes(resId)
    fun showError(message: String) = showLongToast(message)
    fun error(resId: Int) = showError(resId)
    fun showSuccess(resId: Int) = showShortToastFromRes(resId)
    fun success(resId: Int) = showSuccess(resId)
    fun showInfo(resId: Int) = showShortToastFromRes(resId)
    fun showWarning(resId: Int) = showShortToastFromRes(resId)
    fun showWarning(message: String) = showShortToast(message)
    fun showMessage(message: String) = showShortToast(message)

    // Built for the given screen; the caller shows them.
    fun makeText(context: Context, resId: Int): Toast = ToastMaker.makeText(context, resId)
    fun makeText(context: Context, message: String): Toast = ToastMaker.makeText(context, message)
    fun makeToast(context: Context, resId: Int): Toast = makeText(context, resId)
    fun makeToast(context: Context, message: String): Toast = makeText(context, message)
    fun createToast(context: Context, resId: Int): Toast = makeText(context, resId)
    fun showToast(context: Context, resId: Int): Toast = makeText(context, resId)
    /**
     * Success and warning variants that take a context use the info style, like their app-context
     * counterparts.
     */
    fun showSuccess(context: Context, message: String): Toast = ToastMaker.makeInfo(context, message)
    fun showSuccessToast(context: Context, message: String): Toast = ToastMaker.makeInfo(context, message)
    fun showSuccessToast(context: Context, resId: Int): Toast = showSuccessToast(context, context.getString(resId))
    fun showWarning(context: Context, message: String): Toast = ToastMaker.makeInfo(context, message)
    fun showWarningToast(context: Context, message: String): Toast = ToastMaker.makeInfo(context, message)
    fun showError(context: Context, message: String): Toast = ToastMaker.makeError(context, message)
    fun showErrorToast(context: Context, resId: Int): Toast = ToastMaker.makeError(context, context.getString(resId))

    /**
     * Fetched from AppContext on every access rather than stored.
     */
    val context: Context
        get() = AppContext.getAppContext()
}
