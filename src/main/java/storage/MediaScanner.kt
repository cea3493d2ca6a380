package storage

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import app.mime.MimeTypes
import java.io.File

/**
 * Asks the system media scanner to index the media files in the shared picture, camera, movie and
 * download folders, so the picker's media-store query finds them.
 */
object MediaScanner {

    /**
     * mimeTypes are the MIME patterns of MimeTypes.getMimeType (image, video and so on, any
     * subtype), matched against each file's. The callback runs once per scanned file, on the scanner's thread, with the
     * file's path and its media-store Uri (null when it could not be added).
     */
    fun scan(context: Context, mimeTypes: Array<String>, callback: (String, Uri?) -> Unit) {
        val folders = arrayOf(
            Environment.DIRECTORY_DCIM,
            Environment.DIRECTORY_PICTURES,
            Environment.DIRECTORY_MOVIES,
            Environment.DIRECTORY_DOWNLOADS
        )
        val paths = ArrayList<String>()
        for (folder in folders) {
            val dir = Environment.getExternalStoragePublicDirectory(folder) ?: continue
            dir.walkTopDown()
                .filter { it.isFile && !it.name.startsWith(".") && MimeTypes.getMimeType(it.name) in mimeTypes }
                .mapTo(paths, File::getAbsolutePath)
        }
        MediaScannerConnection.scanFile(
            context.applicationContext,
            paths.toTypedArray(),
            null
        ) { path, uri -> callback(path, uri) }
    }
}
