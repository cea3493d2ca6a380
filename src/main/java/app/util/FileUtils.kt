/*
 * Loads the whole stream into memory before decoding it; bytes that are not valid UTF-8 become
 * replacement characters.
 */
package app.util

import java.io.InputStream

object FileUtils {
    /** Reads the whole stream as UTF-8 text and closes it. */
    fun readStream(inputStream: InputStream): String {
        return inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }
}
