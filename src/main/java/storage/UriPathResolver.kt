/*
 * Resolves a Uri from a picker to a file path. resolve checks the scheme, then asks the provider
 * for the media data column through queryColumn. Only when that gives no existing file does it
 * fall back to copyToCache, which reuses queryColumn for the display name and streams the content
 * into the cache. Read failures end in null rather than an exception.
 */
package storage

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File

/**
 * Turns a picked content or file Uri into a path on disk.
 */
object UriPathResolver {

    /**
     * A file Uri gives its own path; a content Uri gives the media store's data column when the
     * provider has one, else its content is copied into the app's cache and that copy's path is
     * returned. Null when nothing can be read.
     */
    fun resolve(context: Context, uri: Uri): String? {
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return uri.path
        }
        if (ContentResolver.SCHEME_CONTENT != uri.scheme) {
            return null
        }
        val dataPath = queryColumn(context, uri, MediaStore.MediaColumns.DATA)
        // The column can be null, empty or name a file that no longer exists, so only a path whose
        // file exists is returned.
        if (!dataPath.isNullOrEmpty() && File(dataPath).exists()) {
            return dataPath
        }
        return copyToCache(context, uri)
    }

    private fun queryColumn(context: Context, uri: Uri, column: String): String? {
        try {
            // The return inside the lambda leaves queryColumn because use is inline, and use still
            // closes the cursor on that return and on a throw.
            context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use { cursor ->
                val index = cursor.getColumnIndex(column)
                if (index >= 0 && cursor.moveToFirst()) {
                    return cursor.getString(index)
                }
            }
        } catch (e: Exception) {
            // Providers without the column throw; the copy below is tried instead.
        }
        return null
    }

    private fun copyToCache(context: Context, uri: Uri): String? {
        // The name is cut to its last segment, and an empty, "." or ".." name falls back to
        // "picked", so the copy lands directly inside the picked directory: "a/b.pdf" becomes
        // "b.pdf".
        val name = (queryColumn(context, uri, OpenableColumns.DISPLAY_NAME)
            ?: uri.lastPathSegment?.substringAfterLast('/'))
            ?.substringAfterLast('/')
            ?.takeUnless { it.isEmpty() || it == "." || it == ".." }
            ?: "picked"
        val dir = File(context.cacheDir, "picked")
        dir.mkdirs()
        val file = File(dir, name)
        return try {
            val input = context.contentResolver.openInputStream(uri) ?: return null
            // outputStream truncates an existing file, so a later pick with the same name replaces
            // the earlier copy.
            input.use { source -> file.outputStream().use { source.copyTo(it) } }
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
