/*
 * Holds one redeem code record mapped from JSON by the @SerializedName keys, with toString listing
 * its fields for logs.
 */
package com.galsato.sdk.network

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class RedeemCode(
        @Expose @SerializedName("id") var id: Int,
        @Expose @SerializedName("code") var code: String,
        @Expose @SerializedName("type") var type: Int,
        @Expose @SerializedName("amount") var amount: Long,
        @Expose @SerializedName("describe") var describe: String,
        @Expose @SerializedName("status") var status: Int,
        @Expose @SerializedName("uid") var uid: Int
) {

    companion object {
        const val TAG = "RedeemCode"
    }

    override fun toString(): String {
        // Prints id and uid first, then the remaining fields, separated by single spaces and
        // without labels.
        return "" + id + " " + uid + " " + code + " " + type + " " + amount + " " + describe + " " + status
    }
}
