package picker

import app.media.MediaResolver

/** What the image picker lists and accepts. */
object PickerConfig {
    /** Pictures only: the palette samples colours from an image. */
    fun defaultConfig(): Int = MediaResolver.imageType
}
