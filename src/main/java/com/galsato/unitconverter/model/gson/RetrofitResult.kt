/*
 * Wraps a server reply made of a numeric code, a message and an optional JSON payload, and offers
 * typed readers for that payload. The status helpers judge the reply from code or msg alone. Most
 * prepared readers expect data to be an object holding a "data" array and read only its first
 * element, either as a whole Gson-mapped object or as one named field. The payment readers instead
 * read keys straight off the data object. Every reader returns null, 0 or 0L instead of throwing
 * when the payload is missing or shaped differently.
 */
package com.galsato.unitconverter.model.gson

import android.text.TextUtils

import androidx.annotation.Keep

import c4.CloudData

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import p3.PayOrder

@Keep
class RetrofitResult(
        @field:Expose @field:SerializedName("code") var code: Int,
        @field:Expose @field:SerializedName("msg") var msg: String,
        @field:Expose @field:SerializedName("data") var data: JsonElement? = null) {

    /**
     * A code of 1 counts as success; any other value, including 0, does not.
     */
    fun isSuccess(): Boolean {
        return code == 1
    }

    /**
     * Uses the same code == 1 test as isSuccess.
     */
    fun isPaySuccess(): Boolean {
        return code == 1
    }

    /**
     * Detects a database connection failure by a case-sensitive prefix of msg; an empty msg gives
     * false.
     */
    fun isServerError(): Boolean {
        if (TextUtils.isEmpty(msg)) {
            return false
        }

        return msg.startsWith("fail to connect database")
    }

    /**
     * Lowercases msg before searching, so both "Duplicate entry" and "DUPLICATE" give true; an
     * empty msg gives false.
     */
    fun isDuplicate(): Boolean {
        if (TextUtils.isEmpty(msg)) {
            return false
        }

        return msg.lowercase().contains("duplicate")
    }

    /**
     * Returns the first element of the "data" array mapped to CloudData, or null when the array is
     * empty. A missing or non-array "data" key throws inside the outer try, which logs it. A first
     * element that Gson cannot map returns null without logging.
     */
    fun preparedCloudData(): CloudData? {
        try {
            if (data != null && data is JsonObject) {
                val objectData = data as JsonObject
                val jsonArray = objectData.getAsJsonArray("data")
                return if (jsonArray.isEmpty) null else try {
                    // The element is turned back into a JSON string and parsed again with the
                    // CloudDataType token.
                    val result = Gson().fromJson<CloudData>(jsonArray[0].asJsonObject.toString(), CloudDataType().type)
                    result
                } catch (e: Exception) {
                    null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        return null
    }

    /**
     * Follows the same path as preparedCloudData, but maps the first array element to RedeemCode.
     */
    fun preparedRedeemCode(): RedeemCode? {
        try {
            if (data != null && data is JsonObject) {
                val objectData = data as JsonObject
                val jsonArray = objectData.getAsJsonArray("data")
                return if (jsonArray.isEmpty) null else try {
                    val result = Gson().fromJson<RedeemCode>(jsonArray[0].asJsonObject.toString(), RedeemCodeType().type)
                    result
                } catch (e: Exception) {
                    null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        return null
    }

    /**
     * Reads uid from the first array element as an Int. An empty array gives 0. A missing uid key
     * or a non-numeric value throws, is caught and also gives 0, so 0 cannot be told apart from a
     * failure.
     */
    fun preparedUid(): Int {
        try {
            if (data != null && data is JsonObject) {
                val objectData = data as JsonObject
                val jsonArray = objectData.getAsJsonArray("data")
                return if (jsonArray.isEmpty) 0 else jsonArray[0].asJsonObject["uid"].asInt
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }

        return 0
    }

    /**
     * Reads email from the first array element as a string; an absent email key makes the lookup
     * null, which throws and yields null.
     */
    fun preparedEmail(): String? {
        try {
            if (data != null && data is JsonObject) {
                val objectData = data as JsonObject
                val jsonArray = objectData.getAsJsonArray("data")
                return if (jsonArray.isEmpty) null else jsonArray[0].asJsonObject["email"].asString
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        return null
    }

    /**
     * Works like preparedEmail, but reads the mobile field.
     */
    fun preparedMobile(): String? {
        try {
            if (data != null && data is JsonObject) {
                val objectData = data as JsonObject
                val jsonArray = objectData.getAsJsonArray("data")
                return if (jsonArray.isEmpty) null else jsonArray[0].asJsonObject["mobile"].asString
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        return null
    }

    /**
     * Uses asString, so a settings value sent as a JSON object throws and yields null instead of
     * its JSON text.
     */
    fun preparedSettings(): String? {
        try {
            if (data != null && data is JsonObject) {
                val objectData = data as JsonObject
                val jsonArray = objectData.getAsJsonArray("data")
                return if (jsonArray.isEmpty) null else jsonArray[0].asJsonObject["settings"].asString
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        return null
    }

    /**
     * Follows the same path as preparedCloudData, mapping to User through the UserType token.
     */
    fun preparedUser(): User? {
        try {
            if (data != null && data is JsonObject) {
                val objectData = data as JsonObject
                val jsonArray = objectData.getAsJsonArray("data")
                return if (jsonArray.isEmpty) null else try {
                    val result = Gson().fromJson<User>(jsonArray[0].asJsonObject.toString(), UserType().type)
                    result
                } catch (e: Exception) {
                    null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        return null
    }

    /**
     * Reads eight keys directly off the data object rather than from a nested array. All eight are
     * read before the PayOrder is created, so a single missing key returns null instead of a
     * partly filled order.
     */
    fun preparedPayReq(): PayOrder? {
        try {
            if (data != null && data is JsonObject) {
                val objectData = data as JsonObject
                val outTradeNo = objectData["out_trade_no"].asString
                val appId = objectData["appid"].asString
                val partnerid = objectData["partnerid"].asString
                val prepayId = objectData["prepayid"].asString
                val nonceStr = objectData["noncestr"].asString
                val timeStamp = objectData["timestamp"].asString
                val packageValue = objectData["package"].asString
                val sign = objectData["sign"].asString

                val payOrder = PayOrder()
                payOrder.setAppId(appId)
                payOrder.setPartnerId(partnerid)
                payOrder.setPrepayId(prepayId)
                payOrder.setNonceStr(nonceStr)
                payOrder.setTimeStamp(timeStamp)
                payOrder.setPackageValue(packageValue)
                payOrder.setSign(sign)
                payOrder.setOutTradeNo(outTradeNo)
                return payOrder
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        return null
    }

    //trade_no,order_info
    fun preparedTradeOrder(): Pair<String?, String?>? {
        try {
            if (data != null && data is JsonObject) {
                val objectData = data as JsonObject
                val outTradeNo = objectData["trade_no"].asString
                val orderInfo = objectData["order_info"].asString
                return Pair(outTradeNo, orderInfo)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        return null
    }

    /**
     * Reads the inner "data" field of the first array element, so the value sits three levels
     * deep: data object, then data array, then data string.
     */
    fun preparedCalculateData(): String? {
        try {
            if (data != null && data is JsonObject) {
                val objectData = data as JsonObject
                val jsonArray = objectData.getAsJsonArray("data")
                return if (jsonArray.isEmpty) null else jsonArray[0].asJsonObject["data"].asString
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        return null
    }

    /**
     * Returns expire_time of the first array element as a Long; 0L stands for an empty array or
     * any failed read.
     */
    fun preparedVerifyExpireTime(): Long {
        try {
            if (data != null && data is JsonObject) {
                val objectData = data as JsonObject
                val jsonArray = objectData.getAsJsonArray("data")
                return if (jsonArray.isEmpty) 0L else jsonArray[0].asJsonObject["expire_time"].asLong
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return 0L
        }
        return 0L
    }

    /**
     * Works like preparedVerifyExpireTime, but reads remain_interval.
     */
    fun preparedVerifyInterval(): Long {
        try {
            if (data != null && data is JsonObject) {
                val objectData = data as JsonObject
                val jsonArray = objectData.getAsJsonArray("data")
                return if (jsonArray.isEmpty) 0L else jsonArray[0].asJsonObject["remain_interval"].asLong
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return 0L
        }
        return 0L
    }

    /**
     * A JsonElement prints as compact JSON, and an absent payload prints as null.
     */
    override fun toString(): String {
        return "code: $code msg: $msg data: $data"
    }
}
