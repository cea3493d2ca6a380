/*
 * Holds one media item's metadata and moves it between components as a Parcelable. writeToParcel
 * and the Parcel constructor must keep the same field order. loadDimensions fills a missing width
 * or height by reading the file header.
 */
package com.galsato.sdk.imagepicker.model

import android.graphics.BitmapFactory
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.os.Parcel
import android.os.Parcelable
import media.MediaSizeReader
import java.io.File

/**
 * 多媒体资产的信息类
 *
 */
class AssetInfo : Parcelable {

    /**
     * loadDimensions treats 0 as an image and any other value as a type read by MediaSizeReader.
     */
    var type: Int = 0
    /**
     * Both constructors assign these fields.
     */
    lateinit var title: String
    lateinit var displayName: String
    lateinit var path: String
    lateinit var mimeType: String
    var width: Int = 0
    var height: Int = 0
    var dateModified: Long = 0
    var size: Long = 0
    var duration: Long = 0
    var orientation: Int = 0
    var dateAdded: Long = 0
    /**
     * Starts equal to duration in the field constructor.
     */
    var remainingDuration: Long = 0
    /**
     * rect is not written to the parcel, so it is null after a parcel round trip.
     */
    var rect: Rect? = null

    constructor(type: Int, title: String, displayName: String, path: String, mimeType: String, width: Int, height: Int, dateModified: Long, size: Long, duration: Long, orientation: Int) {
        this.type = type
        this.title = title
        this.displayName = displayName
        this.path = path
        this.mimeType = mimeType
        this.width = width
        this.height = height
        this.dateModified = dateModified
        this.size = size
        this.duration = duration
        this.orientation = orientation
        this.dateAdded = 0
        this.remainingDuration = duration
    }

    /**
     * The reads must follow writeToParcel's exact order; a null string from the parcel fails the
     * !! assertion.
     */
    constructor(parcel: Parcel) {
        type = parcel.readInt()
        title = parcel.readString()!!
        displayName = parcel.readString()!!
        path = parcel.readString()!!
        mimeType = parcel.readString()!!
        width = parcel.readInt()
        height = parcel.readInt()
        dateModified = parcel.readLong()
        size = parcel.readLong()
        duration = parcel.readLong()
        orientation = parcel.readInt()
        dateAdded = parcel.readLong()
        remainingDuration = parcel.readLong()
    }

    /**
     * 判断path中的文件是否存在
     *
     * @return 是否存在
     */
    fun fileExists(): Boolean {
        return File(this.path).exists()
    }

    /**
     * Probes the file only when width or height is 0, so sizes that are already set are kept. For
     * example, width 1080 and height 0 triggers a read.
     */
    fun loadDimensions(): Boolean {

        if (this.width == 0 || this.height == 0) {
            if (this.type == 0) {
                val options = BitmapFactory.Options()
                // Only the bounds are decoded, so no pixel memory is allocated.
                options.inJustDecodeBounds = true           //设置inJustDecodeBounds为true后，decodeFile并不分配空间，即[BitmapFactory.decodeFile(path)==null],但是可以计算图片大小
                BitmapFactory.decodeFile(this.path, options)

                this.width = options.outWidth
                this.height = options.outHeight
            } else {
                // The pair gives width first and height second.
                val size = MediaSizeReader.readSize(MediaMetadataRetriever(), this.path)
                this.width = size.first
                this.height = size.second
            }
        }
        // Returns true only when both sides are nonzero after the probe.
        return this.width != 0 && this.height != 0
    }

    override fun toString(): String {
        // dateAdded, remainingDuration and rect are not included.
        return "type: $type title: $title displayName: $displayName path: $path mimeType: $mimeType width: $width height: $height dateModified: $dateModified size: $size duration: $duration orientation: $orientation"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order: type, four strings, width, height, dateModified, size, duration, orientation,
     * dateAdded, remainingDuration.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.type)
        dest.writeString(this.title)
        dest.writeString(this.displayName)
        dest.writeString(this.path)
        dest.writeString(this.mimeType)
        dest.writeInt(this.width)
        dest.writeInt(this.height)
        dest.writeLong(this.dateModified)
        dest.writeLong(this.size)
        dest.writeLong(this.duration)
        dest.writeInt(this.orientation)
        dest.writeLong(this.dateAdded)
        dest.writeLong(this.remainingDuration)
    }

    /**
     * The companion is named CREATOR, which lets the Parcelable machinery find the factory.
     */
    companion object CREATOR : Parcelable.Creator<AssetInfo> {

        val TAG = "AssetInfo"

        override fun createFromParcel(parcel: Parcel): AssetInfo {
            return AssetInfo(parcel)
        }

        override fun newArray(size: Int): Array<AssetInfo?> {
            // The slots start null and are filled by the caller.
            return arrayOfNulls(size)
        }
    }
}
