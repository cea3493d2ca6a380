/*
 * Holds one feedback entry whose fields map to the JSON keys named in @SerializedName, with uid
 * defaulting to 0 when a caller leaves it out.
 */
package com.galsato.sdk.network

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class Feedback(
        @Expose @SerializedName("id") var id: Int,
        @Expose @SerializedName("uid") var uid: Int = 0,
        @Expose @SerializedName("title") var title: String,
        @Expose @SerializedName("content") var content: String,
        @Expose @SerializedName("contact") var contact: String,
        @Expose @SerializedName("reply") var reply: String,
        @Expose @SerializedName("brand") var brand: String,
        @Expose @SerializedName("model") var model: String,
        @Expose @SerializedName("ipaddr") var ipaddr: String,
        @Expose @SerializedName("create_time") var createTime: Long,
        @Expose @SerializedName("update_time") var updateTime: Long
) {

    companion object {
        const val TAG = "Feedback"
    }

    override fun toString(): String {
        // Joins all eleven fields in declaration order with single spaces and no labels, so an
        // empty string shows up only as a doubled space.
        return "" + id + " " + uid + " " + title + " " + content + " " + contact + " " + reply + " " + brand + " " + model + " " + ipaddr + " " + createTime + " " + updateTime
    }
}
