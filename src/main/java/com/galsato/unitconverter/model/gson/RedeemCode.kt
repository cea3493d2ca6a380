/*
 * Holds one redeem code record exchanged through Gson, with its owner uid, a numeric type and
 * status, an amount and a description; RetrofitResult.preparedRedeemCode builds it from the first
 * element of a reply's data array.
 */
package com.galsato.unitconverter.model.gson

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class RedeemCode(
        id: Int,
        code: String,
        type: Int,
        amount: Long,
        describe: String,
        status: Int,
        uid: Int) {
    @Expose
    @SerializedName("id")
    var id: Int = id

    @Expose
    @SerializedName("uid")
    var uid: Int = uid

    @Expose
    @SerializedName("code")
    var code: String = code

    @Expose
    @SerializedName("type")
    var type: Int = type

    @Expose
    @SerializedName("amount")
    var amount: Long = amount

    @Expose
    @SerializedName("describe")
    var describe: String = describe

    @Expose
    @SerializedName("status")
    var status: Int = status

    /**
     * Space-joined id, uid, code, type, amount, describe and status, for logs.
     */
    override fun toString(): String {
        return "$id $uid $code $type $amount $describe $status"
    }

    companion object {
        const val TAG = "RedeemCode"
    }
}
