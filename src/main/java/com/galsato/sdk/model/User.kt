/*
 * Models an account as a Gson-mapped record and keeps one process-wide current user in the
 * companion. A server reply becomes a User through parseFromResponse, which takes the first object
 * of the "data" array and hands its JSON text to parse. A cached copy goes through encryptText and
 * parseEncrypted, which encrypt or decrypt that JSON with the NetworkSdk cache secret and IV. The
 * static getters read the current user and give false, "" or 0 until setCurrent stores one.
 */
package com.galsato.sdk.model

import android.text.TextUtils
import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.galsato.sdk.network.business.NetworkSdk

@Keep
class User(
        @Expose
        @SerializedName("id") var uid: Int,
        @Expose
        @SerializedName("username") var username: String,
        @Expose
        @SerializedName("password") var password: String,
        @Expose
        @SerializedName("nickname") var nickname: String,
        @Expose
        @SerializedName("mobile") var mobile: String,
        @Expose
        @SerializedName("email") var email: String,
        @Expose
        @SerializedName("avatar") var avatar: String,
        @Expose
        @SerializedName("brand") var brand: String,
        @Expose
        @SerializedName("model") var model: String,
        @Expose
        @SerializedName("sex") var sex: Int,
        @Expose
        @SerializedName("expire_time") var expireTime: Long,
        @Expose
        @SerializedName("vip_forever") var vipForever: Int,
        @Expose
        @SerializedName("ad_free") var adFree: Int,
        @Expose
        @SerializedName("apple_user") var appleUser: String,
        @Expose
        @SerializedName("token") var token: String,
        @Expose
        @SerializedName("modn_time") var modnTime: Long,
        @Expose
        @SerializedName("status") var status: Int
) {

    /**
     * Gson uses this no-arg constructor, so a key missing from the JSON keeps these defaults: uid
     * 0 makes the user invalid, sex stays -1 and status 0 counts as enabled.
     */
    constructor() : this(
            0,
            "", "", "", "", "", "",
            "", "", -1, 0, 0, 0,
            "", "", 0, 0
    )

    companion object {
        const val TAG = "User"
        // Kept only in memory; it stays null until setCurrent, and setCurrent(null) clears it
        // again.
        private var current: User? = null

        fun getCurrent(): User? {
            return current
        }

        fun setCurrent(user: User?) {
            current = user
        }

        fun isCurrentValid(): Boolean {
            return current?.isValid ?: false
        }

        fun getCurrentToken(): String {
            return current?.token ?: ""
        }

        fun getCurrentModnTime(): Long {
            return current?.modnTime ?: 0L
        }

        fun isCurrentAdFree(): Boolean {
            return current?.isAdFree ?: false
        }

        fun isCurrentValidVIP(): Boolean {
            return current?.isValidVIP ?: false
        }

        /**
         * Reads the user from the first element of the response's "data" array.
         */
        fun parseFromResponse(data: Any?): User? {
            var user: User? = null
            try {
                // Any data that is not a JsonObject, including null, skips parsing and returns
                // null.
                if (data != null && data is JsonObject) {
                    // A missing or non-array "data" member, or a first element that is not an
                    // object, throws here or below; the catch turns that into a null result.
                    val dataArray = data.getAsJsonArray("data")
                    if (dataArray.isEmpty()) return null
                    // Only the first element is read; any further entries in the array are
                    // ignored.
                    val element = dataArray[0].asJsonObject
                    user = parse(element.toString())
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            return user
        }

        private fun parse(original: String?): User? {
            var obj: User? = null
            val gson = Gson()
            try {
                val type = object : TypeToken<User>() {}.type
                // Unparsable text is caught below, and a null string gives null from Gson, so
                // callers get null rather than an exception.
                obj = gson.fromJson(original, type)
            } catch (e: Exception) {
                // unparsable text yields null
            }
            return obj
        }

        /**
         * Decrypts the cached text and parses the user from it.
         */
        fun parseEncrypted(text: String): User? {
            // Reverses encryptText, so it needs the same cache secret and IV that were used when
            // the text was written.
            val decrypt = NetworkSdk.decrypt(NetworkSdk.cacheSecret(), NetworkSdk.cacheIV(), text)
            if (NetworkSdk.isEnvDev()) {
                // the decrypted text holds the password and token and is not printed
            }
            val gson = Gson()
            var model: User? = null
            try {
                val type = object : TypeToken<User?>() {}.type
                model = gson.fromJson(decrypt, type)
            } catch (e: Exception) {
                // unparsable text yields null
            }
            return model
        }
    }

    /**
     * Only a positive server id counts, so a default-built user with uid 0 is never valid.
     */
    val isValid: Boolean
        get() = uid > 0

    val isAdFree :Boolean
        get() = adFree > 0

    /**
     * Only status 0 is enabled; any other value, such as 1, is not.
     */
    val isEnabled: Boolean
        get() = status == 0

    val isValidVIP: Boolean
        get() {
            if (!isValid) {
                return false
            }
            // expireTime is compared directly with NetworkSdk's clock: with vipForever 0,
            // expireTime 1000 and a clock of 2000 this is false, while vipForever 1 makes it true
            // whatever the expiry.
            return vipForever > 0 || expireTime > NetworkSdk.currentTimeMillis()
        }

    fun encryptText(): String {
        val gson = Gson()
        // Every field is serialized, password and token included, before the JSON is encrypted.
        val text: String = gson.toJson(this, User::class.java)
        return NetworkSdk.encrypt(NetworkSdk.cacheSecret(), NetworkSdk.cacheIV(), text)
    }

    val displayName: String
        get() {
            // Fallback order is nickname, username, mobile, then email; a user with only username
            // "u1" and mobile set shows "u1", and one with all four empty shows "".
            if (!TextUtils.isEmpty(nickname)) {
                return nickname
            }
            if (!TextUtils.isEmpty(username)) {
                return username
            }
            return if (!TextUtils.isEmpty(mobile)) {
                mobile
            } else {
                if (!TextUtils.isEmpty(email)) {
                    email
                } else ""
            }
        }

    override fun toString(): String {
        // Password and token are masked, and adFree is not printed.
        return "uid:$uid username:$username password:*** nickname:$nickname mobile:$mobile email:$email avatar:$avatar brand:$brand model:$model sex:$sex expireTime:$expireTime vipForever:$vipForever appleUser:$appleUser modnTime:$modnTime status:$status token:***"
    }
}
