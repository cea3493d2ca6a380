/*
 * Creates Toast objects with the app's durations and returns them without showing them, so each
 * caller must call show().
 */
package app.toast

import android.content.Context
import android.widget.Toast

/**
 * Builds the app's toasts; the caller shows them. Info toasts stay briefly, error toasts longer.
 */
object ToastMaker {
    fun makeText(context: Context, text: CharSequence, duration: Int = Toast.LENGTH_SHORT): Toast =
        Toast.makeText(context, text, duration)

    /**
     * Resolves the resource to text first, so the toast gets the short duration of the text
     * overload.
     */
    fun makeText(context: Context, resId: Int): Toast = makeText(context, context.getString(resId))

    fun makeInfo(context: Context, text: CharSequence): Toast = makeText(context, text)

    fun makeError(context: Context, text: CharSequence): Toast = makeText(context, text, Toast.LENGTH_LONG)
}
