/*
 * Reads a raw resource as a whole into UTF-8 text, closing the stream afterwards.
 */
package app.util

import android.content.Context

object RawResourceReader {
    fun readText(context: Context, resId: Int): String {
        return context.resources.openRawResource(resId).use { it.readBytes().toString(Charsets.UTF_8) }
    }
}
