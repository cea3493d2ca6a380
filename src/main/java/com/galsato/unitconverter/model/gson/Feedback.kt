/*
 * Holds one feedback record for Gson. Each constructor argument seeds a mutable property of the
 * same name. @SerializedName sets the JSON key, so the two timestamps travel as create_time and
 * update_time while the other fields keep their Kotlin names. Every property carries @Expose, so a
 * Gson limited to exposed fields still reads and writes all of them, and @Keep stops shrinking
 * from removing the class.
 */
package com.galsato.unitconverter.model.gson

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class Feedback(
        id: Int,
        uid: Int = 0,
        title: String,
        content: String,
        contact: String,
        reply: String,
        brand: String,
        model: String,
        ipaddr: String,
        createTime: Long,
        updateTime: Long) {
    @Expose
    @SerializedName("id")
    var id: Int = id

    @Expose
    @SerializedName("uid")
    var uid: Int = uid

    @Expose
    @SerializedName("title")
    var title: String = title

    @Expose
    @SerializedName("content")
    var content: String = content

    @Expose
    @SerializedName("contact")
    var contact: String = contact

    @Expose
    @SerializedName("reply")
    var reply: String = reply

    @Expose
    @SerializedName("brand")
    var brand: String = brand

    @Expose
    @SerializedName("model")
    var model: String = model

    @Expose
    @SerializedName("ipaddr")
    var ipaddr: String = ipaddr

    @Expose
    @SerializedName("create_time")
    var createTime: Long = createTime

    @Expose
    @SerializedName("update_time")
    var updateTime: Long = updateTime

    /**
     * Joins all eleven fields in constructor order, separated by single spaces, for logging.
     */
    override fun toString(): String {
        return "$id $uid $title $content $contact $reply $brand $model $ipaddr $createTime $updateTime"
    }

    companion object {
        const val TAG = "Feedback"
    }
}
