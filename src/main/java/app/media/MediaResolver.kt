/*
 * Reads photo and video entries from the device media store, or the metadata of a single file, and
 * turns them into AssetInfo records tagged with a type constant. queryAssets picks by type which
 * of queryImages and queryVideos to run and concatenates their lists. Each of those walks every
 * cursor row and keeps only rows whose MIME type is in its own list; videos also need a non-zero
 * duration and may need a minimum one. Each list is then sorted newest first by modification date.
 * readMetadata bypasses the store and reads one path directly, and the object holds no mutable
 * state, so calls can come in any order.
 */
package app.media

import android.app.Activity
import android.media.MediaMetadataRetriever
import android.provider.MediaStore
import com.galsato.sdk.imagepicker.model.AssetInfo
import java.io.File

object MediaResolver {
    // AssetsTypeUnknown
    private const val TYPE_NONE = -1
    // AssetsTypePhoto
    const val TYPE_IMAGE = 0
    const val TYPE_VIDEO = 1
    /**
     * No when branch in queryAssets names this value; it falls to the else branch, which returns
     * images followed by videos, as does any other unlisted value including TYPE_NONE.
     */
    const val TYPE_ALL = 2

    private const val TAG = "MediaResolver"

    // 图片 MIME 类型
    private val IMAGE_MIME_TYPES = arrayOf(
        "image/jpg",
        "image/jpeg",
        "image/png",
        "image/*"
    )

    // 视频 MIME 类型
    private val VIDEO_MIME_TYPES = arrayOf(
        "video/mp4",
        "video/quicktime",
        "video/mpeg",
        "video/3gpp",
        "video/x-msvideo"
    )

    // 音频 MIME 类型
    private val AUDIO_MIME_TYPES = arrayOf(
        "audio/mpeg",
        "audio/aac",
        "audio/mp4",
        "audio/ogg",
        "audio/x-wav",
        "audio/x-aac"
    )

    /**
     * Read-only access to the type codes; unknownType is the only way outside this object to
     * obtain TYPE_NONE, which is private.
     */
    val unknownType
        get() = TYPE_NONE
    val imageType
        get() = TYPE_IMAGE
    val videoType
        get() = TYPE_VIDEO

    /**
     * Gives descending order, since a positive result puts o1 after o2. Example: o1 modified at
     * 100 and o2 at 200 gives 100, so o2, the newer one, comes first.
     */
    private fun compareImagesByDateDesc(o1: AssetInfo, o2: AssetInfo) =
        (o2.dateModified - o1.dateModified).toInt()

    /**
     * Same newest-first rule as the image comparator, used for the video list.
     */
    private fun compareVideosByDateDesc(o1: AssetInfo, o2: AssetInfo) =
        (o2.dateModified - o1.dateModified).toInt()


    /**
     * Compares whole strings ignoring case, with no wildcard handling: "IMAGE/PNG" matches, while
     * "image/webp" matches no entry, so queryImages drops such rows.
     */
    fun isImageMimeType(mimeType: String): Boolean {
        for (type in IMAGE_MIME_TYPES) {
            if (type.equals(mimeType, ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    /**
     * Same whole-string, case-insensitive match against the video list; "video/webm", for example,
     * returns false.
     */
    fun isVideoMimeType(mimeType: String): Boolean {
        for (type in VIDEO_MIME_TYPES) {
            if (type.equals(mimeType, ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    /**
     * 查询相册资源
     * @param context 上下文环境
     * @param type 资源类型
     * @param minDurationMillis 最小视频时长（ms）
     */
    fun queryAssets(
        context: Activity,
        type: Int,
        vararg minDurationMillis: Long
    ): List<AssetInfo> {
        // Each query returns null when its cursor is null or empty; a null is skipped here, so the
        // caller gets an empty list rather than null.
        val allAssets = mutableListOf<AssetInfo>()
        // In the else branch images come first and then videos; the two lists are sorted
        // separately and never merged, so the combined result is not newest-first as a whole.
        when (type) {
            TYPE_IMAGE -> queryImages(context)?.run {
                allAssets.addAll(this)
            }
            // queryVideos reads only the first minDurationMillis value; extra values are passed
            // through and ignored.
            TYPE_VIDEO -> queryVideos(context, *minDurationMillis)?.run {
                allAssets.addAll(this)
            }
            else -> {
                queryImages(context)?.run {
                    allAssets.addAll(this)
                }
                queryVideos(context, *minDurationMillis)?.run {
                    allAssets.addAll(this)
                }
            }
        }
        return allAssets
    }

    /**
     * 查询媒体库中的图片资源
     */
    fun queryImages(context: Activity): MutableList<AssetInfo>? {
        // No projection, selection or sort order is given, so every column and row of external
        // images is returned and ordering is done afterwards in memory.
        val images = context.managedQuery(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            null,
            null,
            null,
            null
        )
        // Null is returned only here; a cursor whose rows all fail the MIME check yields an empty,
        // non-null list.
        if (images == null || images.count == 0) {
            return null
        }

        val assets = mutableListOf<AssetInfo>()
        // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent, which
        // aborts the whole query rather than skipping one row.
        for (index in 0 until images.count) {
            images.moveToPosition(index)
            // Null text columns become empty strings so AssetInfo always receives non-null text;
            // numeric columns are read as they are.
            val path = images.getString(images.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                ?: ""
            val name = images.getString(images.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE))
                ?: ""
            val filename =
                images.getString(images.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME))
                    ?: ""
            val width = images.getInt(images.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH))
            val height = images.getInt(images.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT))
            val mimeType =
                images.getString(images.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE))
                    ?: ""
            val dateModified =
                images.getLong(images.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED))
            val size = images.getLong(images.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE))
            val orientation =
                images.getInt(images.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION))
            // Images pass 0L in the duration slot and the orientation column in the last slot.
            if (isImageMimeType(mimeType)) {
                assets.add(
                    AssetInfo(
                        TYPE_IMAGE,
                        name,
                        filename,
                        path,
                        mimeType,
                        width,
                        height,
                        dateModified,
                        size,
                        0L,
                        orientation
                    )
                )
            }
        }

        assets.sortWith { o1, o2 ->
            compareImagesByDateDesc(o1, o2)
        }
        return assets
    }

    /**
     * 查询媒体库中的视频资源
     */
    fun queryVideos(context: Activity, vararg minDurationMillis: Long): MutableList<AssetInfo>? {
        // Same unfiltered query as queryImages, run against the external video table.
        val videos = context.managedQuery(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            null,
            null,
            null,
            null
        )
        if (videos == null || videos.count == 0) {
            return null
        }

        val assets = mutableListOf<AssetInfo>()
        for (index in 0 until videos.count) {
            videos.moveToPosition(index)
            val path = videos.getString(videos.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                ?: ""
            val name = videos.getString(videos.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE))
                ?: ""
            val filename =
                videos.getString(videos.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME))
                    ?: ""
            val width = videos.getInt(videos.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH))
            val height = videos.getInt(videos.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT))
            val mimeType =
                videos.getString(videos.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE))
                    ?: ""
            val dateModified =
                videos.getLong(videos.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED))
            val size = videos.getLong(videos.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE))
            // Video rows supply a duration but no orientation, so 0 fills the last AssetInfo slot
            // below.
            val duration =
                videos.getLong(videos.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))
            // Rows with a zero duration are dropped even when no minimum is given.
            if (isVideoMimeType(mimeType) && duration != 0L) {
                if (minDurationMillis.isNotEmpty()) {
                    // The bound is inclusive: with a minimum of 3000, a 3000 ms video is kept and
                    // a 2999 ms one is dropped.
                    if (duration >= minDurationMillis[0]) {
                        assets.add(
                            AssetInfo(
                                TYPE_VIDEO,
                                name,
                                filename,
                                path,
                                mimeType,
                                width,
                                height,
                                dateModified,
                                size,
                                duration,
                                0
                            )
                        )
                    }
                } else {
                    // With no minimum given, every row that passes the MIME and duration checks is
                    // kept.
                    assets.add(
                        AssetInfo(
                            TYPE_VIDEO,
                            name,
                            filename,
                            path,
                            mimeType,
                            width,
                            height,
                            dateModified,
                            size,
                            duration,
                            0
                        )
                    )
                }
            }
        }
        assets.sortWith { o1, o2 ->
            compareVideosByDateDesc(o1, o2)
        }
        return assets
    }

    /**
     * The result is tagged with the given type argument, a video when none is given.
     */
    fun readMetadata(path: String, type: Int = TYPE_VIDEO): AssetInfo {
        val retriever = MediaMetadataRetriever()
        // setDataSource throws IllegalArgumentException if the path is invalid, before any field
        // is read.
        retriever.setDataSource(path)
        // Each of these four keys is forced with !!, so a file lacking any of them throws
        // NullPointerException, and a non-numeric value throws NumberFormatException during
        // conversion.
        val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!
            .toInt()
        val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!
            .toInt()
        val orientation =
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)!!.toInt()
        val duration =
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong()
        // Size comes from the file system, not the retriever; File.length returns 0 when the path
        // does not exist.
        val size = File(path).length()
        // Only the MIME type may be missing; it falls back to an empty string.
        val mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE) ?: ""
        // Name, display name and modification date are not read here, so empty strings and 0L are
        // passed.
        return AssetInfo(
            type,
            "",
            "",
            path,
            mimeType,
            width,
            height,
            0L,
            size,
            duration,
            orientation
        )
    }
}
