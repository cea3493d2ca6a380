package app.mime

import java.util.Locale

object MimeTypes {
    const val tag = "FileManager"

    fun getMimeType(file: String): String {
        // With no dot, lastIndexOf gives -1, so the whole name becomes the extension; "Photo.JPG"
        // yields "jpg".
        val extension = file.substring(file.lastIndexOf(".") + 1).lowercase(Locale.getDefault())
        val type = when (extension) {
            "apk" -> return "application/vnd.android.package-archive"
            "3gp", "avi", "mp4", "rmvb" -> "video"
            "m4a", "mid", "mp3", "ogg", "wav", "xmf" -> "audio"
            "bmp", "gif", "jpg", "png", "jpeg" -> "image"
            "log", "txt" -> "text"
            else -> "*"
        }
        return "$type/*"
    }
}
