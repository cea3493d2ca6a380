/*
 * Models the server's JSON envelope of code, msg, data and status, and pulls typed values out of
 * its data element. Most accessors expect data to be an object holding a "data" array and read one
 * key from that array's first element. preparedTradeOrder, preparedToken and preparedPassword
 * instead read keys directly on data. Each accessor catches every exception, so a wrong shape,
 * missing key or bad value yields null, an empty string or 0 rather than an error.
 */
package com.galsato.sdk.network

import android.text.TextUtils
import androidx.annotation.Keep
import app.network.CloudData
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Locale

@Keep
class RetrofitResult(
    @Expose @SerializedName("code") var code: Int,
    @Expose @SerializedName("msg") var msg: String,
    @Expose @SerializedName("data") var data: JsonElement? = null,
    @Expose @SerializedName("status") var status: Int = 0
) {

    /**
     * Only code 1 counts as success; for example, code 0 or code 200 gives false.
     */
    val isSuccess: Boolean
        get() = code == 1

    val isPaySuccess: Boolean
        get() = code == 1

    /**
     * A missing trade_no or order_info key, or a value that is null or not a primitive, throws
     * inside the try and yields null.
     */
    fun preparedTradeOrder(): Pair<String, String>? {
        return try {
            // The local copy lets the smart cast to JsonObject hold, since the mutable property
            // could change between the check and its use.
            val data = data
            if (data != null && data is JsonObject) {
                val tradeNo = data["trade_no"].asString
                val orderInfo = data["order_info"].asString
                Pair(tradeNo, orderInfo)
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun preparedCloudData(): CloudData? {
        return try {
            val data = data
            if (data != null && data is JsonObject) {
                // getAsJsonArray returns null when the key is absent, so isEmpty then throws and
                // the outer catch returns null; a non-array value ends the same way.
                val array = (data as JsonObject).getAsJsonArray("data")
                if (array.isEmpty) {
                    return null
                }

                // Only the first element is used: it is turned back into JSON text and parsed with
                // the type from CloudDataToken.
                val json = array[0].asJsonObject.toString()
                val type = CloudDataToken().type
                var cloudData: CloudData? = null
                try {
                    cloudData = Gson().fromJson<CloudData>(json, type)
                } catch (e: Exception) {
                    // a parse failure leaves the result null
                }
                cloudData
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Uses the same steps as preparedCloudData, with RedeemCode as the target type.
     */
    fun preparedRedeemCode(): RedeemCode? {
        return try {
            val data = data
            if (data != null && data is JsonObject) {
                val array = (data as JsonObject).getAsJsonArray("data")
                if (array.isEmpty) {
                    return null
                }

                val json = array[0].asJsonObject.toString()
                val type = RedeemCodeToken().type
                var redeemCode: RedeemCode? = null
                try {
                    redeemCode = Gson().fromJson<RedeemCode>(json, type)
                } catch (e: Exception) {
                    // a parse failure leaves the result null
                }
                redeemCode
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    /**
     * Reads token directly on the data object, not inside the nested array; any failure gives an
     * empty string rather than null.
     */
    fun preparedToken(): String {
        return try {
            val data = data
            if (data != null && data is JsonObject) {
                data["token"].asString
            } else {
                ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Reads email from the first element of the nested data array; an empty array gives null, and
     * so does a missing email key, through the catch.
     */
    fun preparedEmail(): String? {
        return try {
            val data = data
            if (data != null && data is JsonObject) {
                val array = data["data"].asJsonArray
                if (array.size() == 0) {
                    return null
                }

                val item = array[0].asJsonObject
                return item["email"].asString
            }
            null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun preparedMobile(): String? {
        return try {
            val data = data
            if (data != null && data is JsonObject) {
                val array = data["data"].asJsonArray
                if (array.size() == 0) {
                    return null
                }

                val item = array[0].asJsonObject
                return item["mobile"].asString
            }
            null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun preparedPassword(): String {
        return try {
            val data = data
            if (data != null && data is JsonObject) {
                data["password"].asString
            } else {
                ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Reads remain_interval as a Long; 0 is also the fallback for an empty array, a wrong shape or
     * a non-numeric value.
     */
    fun preparedVerifyInterval(): Long {
        return try {
            val data = data
            if (data != null && data is JsonObject) {
                val array = data["data"].asJsonArray
                if (array.size() == 0) {
                    return 0
                }

                val item = array[0].asJsonObject
                return item["remain_interval"].asLong
            }
            0
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    /**
     * Example: data {"data":[{"uid":42}]} gives 42, {"data":[]} gives 0, and a data value that is
     * an array rather than an object also gives 0.
     */
    fun preparedUid(): Int {
        return try {
            val data = data
            if (data != null && data is JsonObject) {
                val array = data["data"].asJsonArray
                if (array.size() == 0) {
                    return 0
                }

                val item = array[0].asJsonObject
                return item["uid"].asInt
            }
            0
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    /**
     * Reads expire_time as a Long, with the same fallbacks as preparedUid.
     */
    fun preparedExpireTime(): Long {
        return try {
            val data = data
            if (data != null && data is JsonObject) {
                val array = data["data"].asJsonArray
                if (array.size() == 0) {
                    return 0
                }

                val item = array[0].asJsonObject
                return item["expire_time"].asLong
            }
            0
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    /**
     * Settings must be a JSON primitive, because an object value makes asString throw and the
     * method then returns null.
     */
    fun preparedSettings(): String? {
        return try {
            val data = data
            if (data != null && data is JsonObject) {
                val array = data["data"].asJsonArray
                if (array.size() == 0) {
                    return null
                }

                val item = array[0].asJsonObject
                return item["settings"].asString
            }
            null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Reads the key named data inside the first element of the data object's own data array, so
     * the string sits three levels named data deep.
     */
    fun preparedCalculateData(): String? {
        return try {
            val data = data
            if (data != null && data is JsonObject) {
                val array = data["data"].asJsonArray
                if (array.size() == 0) {
                    return null
                }

                val item = array[0].asJsonObject
                return item["data"].asString
            }
            null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The test is a case-sensitive prefix match, and an empty msg gives false.
     */
    val isServerError: Boolean
        get() = if (TextUtils.isEmpty(msg)) {
            false
        } else msg.startsWith("fail to connect database")

    /**
     * The test is a case-insensitive substring match. Locale.ROOT keeps lowercasing independent of
     * the device locale, so "Duplicate entry" gives true everywhere.
     */
    val isDuplicate: Boolean
        get() = if (TextUtils.isEmpty(msg)) {
            false
        } else msg.lowercase(Locale.ROOT).contains("duplicate")

    /**
     * The status field is not included in the output.
     */
    override fun toString(): String {
        return "code: $code msg: $msg data: $data"
    }
}
