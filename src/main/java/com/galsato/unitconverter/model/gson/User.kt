/*
 * Holds one account's profile, VIP and ad-free state as a Gson-mapped, Parcelable object, and
 * keeps the process's current user in the companion. Gson maps fields by their @SerializedName
 * keys, while Parcel transport writes and reads the same sixteen fields in one fixed order. A
 * session round trip goes cache() → encryptText() (Gson JSON, then AesCipher with AppConfig's key
 * and IV) → ThemeManager session text, and back through loadSession() → decryptUser() →
 * setCurrent(). The companion's isCurrent… getters, currentToken and currentModnTime read that
 * shared current user and fall back to false, an empty string or 0 when none is set.
 */
package com.galsato.unitconverter.model.gson

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.galsato.unitconverter.app.AppSettings
import crypto.AesCipher
import config.AppConfig
import config.ThemeManager

/**
 * 用户模型，用于存储用户信息
 */
@Keep
class User : Parcelable {
    /**
     * 用户ID
     */
    @SerializedName("id")
    @Expose
    var uid: Int = 0

    /**
     * 用户名
     */
    @SerializedName("username")
    @Expose
    var username: String = ""

    /**
     * 用户密码
     */
    @SerializedName("password")
    @Expose
    var password: String = ""

    /**
     * 用户昵称
     */
    @SerializedName("nickname")
    @Expose
    var nickname: String = ""

    /**
     * 手机号
     */
    @SerializedName("mobile")
    @Expose
    var mobile: String = ""

    /**
     * 邮箱
     */
    @SerializedName("email")
    @Expose
    var email: String = ""

    /**
     * 头像url地址
     */
    @SerializedName("avatar")
    @Expose
    var avatar: String = ""

    /**
     * 设备品牌
     */
    @SerializedName("brand")
    @Expose
    var brand: String = ""

    /**
     * 设备型号
     */
    @SerializedName("model")
    @Expose
    var model: String = ""

    /**
     * 性别
     */
    @SerializedName("sex")
    @Expose
    var sex: Int = 0

    /**
     * 有效期
     */
    @SerializedName("expire_time")
    @Expose
    var expireTime: Long = 0

    /**
     * 是否永久VIP
     */
    @SerializedName("vip_forever")
    @Expose
    var vipForever: Int = 0

    /**
     * 是否去广告（大于0：去广告）
     */
    @SerializedName("ad_free")
    @Expose
    var adFree: Int = 0

    /**
     * 苹果登录参数
     */
    @SerializedName("apple_user")
    @Expose
    var appleUser: String = ""

    /**
     * 应用token
     */
    @SerializedName("token")
    @Expose
    var token: String = ""

    /**
     * 修改时间
     */
    @SerializedName("modn_time")
    @Expose
    var modnTime: Long = 0

    constructor(
        uid: Int, username: String, password: String, nickname: String, mobile: String, email: String, avatar: String,
        brand: String, model: String, sex: Int, expireTime: Long, vipForever: Int, adFree: Int, appleUser: String,
        token: String, modnTime: Long
    ) {
        this.uid = uid
        this.username = username
        this.password = password
        this.nickname = nickname
        this.mobile = mobile
        this.email = email
        this.avatar = avatar
        this.brand = brand
        this.model = model
        this.sex = sex
        this.expireTime = expireTime
        this.vipForever = vipForever
        this.adFree = adFree
        this.appleUser = appleUser
        this.token = token
        this.modnTime = modnTime
    }

    /**
     * Defaults every string to empty and every number to 0, except sex, which is -1 here rather
     * than the field initializer's 0; the Parcel constructor starts from this and then overwrites
     * every field.
     */
    constructor() : this(0, "", "", "", "", "", "", "", "", -1, 0L, 0, 0, "", "", 0L)

    /**
     * 获取用户的昵称（昵称>用户名>手机号>邮箱>空字符串）
     */
    fun getDisplayName(): String {
        // Returns the first non-empty of nickname, username, mobile and email. For example, an
        // empty nickname and username with a mobile set returns the mobile, and all four empty
        // yields "".
        return if (!TextUtils.isEmpty(nickname)) nickname else if (!TextUtils.isEmpty(username)) username else if (!TextUtils.isEmpty(
                mobile
            )
        ) mobile else if (!TextUtils.isEmpty(email)) email else ""
    }

    /**
     * 是否已去广告
     */
    fun isAdFree(): Boolean {
        // Any positive adFree counts; 0 and negative values are not ad-free.
        return adFree > 0
    }

    /**
     * uid > 0 表示用户有效
     */
    fun isValid(): Boolean {
        return uid > 0
    }

    /**
     * 是否正确的VIP可用
     */
    fun isValidVIP(): Boolean {
        // An invalid user (uid ≤ 0) is never a VIP. Otherwise a positive vipForever or an
        // expireTime later than AppSettings.now() qualifies, so uid 5 with vipForever 0 needs an
        // expireTime ahead of now.
        return if (!isValid()) {
            false
        } else vipForever > 0 || expireTime > AppSettings.now()
    }

    override fun toString(): String {
        // Leaves out token and adFree, and prints *** where the password would go.
        return "$uid $username *** $nickname $mobile $email $avatar $brand $model $sex $expireTime $vipForever $appleUser $modnTime ***"
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or moving a field
     * must change both together. Each string read is asserted non-null with !!.
     */
    constructor(`in`: Parcel) : this() {
        `in`.let {
            uid = it.readInt()
            username = it.readString()!!
            password = it.readString()!!
            nickname = it.readString()!!
            mobile = it.readString()!!
            email = it.readString()!!
            avatar = it.readString()!!
            brand = it.readString()!!
            model = it.readString()!!
            sex = it.readInt()
            expireTime = it.readLong()
            vipForever = it.readInt()
            adFree = it.readInt()
            appleUser = it.readString()!!
            token = it.readString()!!
            modnTime = it.readLong()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order is the contract with the Parcel constructor above.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(uid)
        dest.writeString(username)
        dest.writeString(password)
        dest.writeString(nickname)
        dest.writeString(mobile)
        dest.writeString(email)
        dest.writeString(avatar)
        dest.writeString(brand)
        dest.writeString(model)
        dest.writeInt(sex)
        dest.writeLong(expireTime)
        dest.writeInt(vipForever)
        dest.writeInt(adFree)
        dest.writeString(appleUser)
        dest.writeString(token)
        dest.writeLong(modnTime)
    }

    /**
     * 缓存
     */
    fun cache() {
        // Persists the encrypted JSON as session text. setCurrent() never does this itself, so the
        // stored session changes only when cache() is called.
        ThemeManager.writeSessionText(encryptText())
    }

    /**
     * 加密User
     */
    fun encryptText(): String {
        // Serializes every mapped field, password and token included, and encrypts the JSON with
        // the key and IV from aesKey()/aesIv() resolved in the AppConfig scope. The return inside
        // run leaves the function directly.
        var json: String
        AppConfig.run {
            val gson = Gson()
            json = gson.toJson(this@User, User::class.java)
            return AesCipher.encrypt(aesKey(), aesIv(), json)
        }
    }

    /**
     * Named CREATOR so the Android Parcelable machinery finds it; it also holds the process-wide
     * current user.
     */
    companion object CREATOR : Parcelable.Creator<User> {
        const val TAG = "User"

        /**
         * Held in memory only; it is kept in the session text only if cache() has been called.
         */
        private var current: User? = null

        override fun createFromParcel(parcel: Parcel): User {
            return User(parcel)
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }

        /**
         * 获取当前用户
         */
        fun getCurrent(): User? {
            return current
        }

        /**
         * 设置当前用户
         */
        fun setCurrent(user: User?) {
            current = user
        }

        /**
         * 从缓存中解析当前用户
         */
        fun loadSession() {
            // Replaces current with whatever decryptUser yields, including null when the stored
            // text does not parse.
            setCurrent(decryptUser(ThemeManager.readSessionText()))
        }

        /**
         * 清除本地用户会话
         */
        fun clearSession() {
            // Clears the in-memory user and overwrites the stored session text, so a later
            // loadSession() cannot restore the previous user.
            setCurrent(null)
            ThemeManager.writeSessionText("")
        }

        /**
         * 判断当前用户是否有效
         */
        val isCurrentValid: Boolean
            get() = if (getCurrent() == null) false else getCurrent()!!.isValid()

        /**
         * 判断当前用户是否为正确的VIP
         */
        val isCurrentValidVip: Boolean
            get() = if (getCurrent() == null) false else getCurrent()!!.isValidVIP()

        /**
         * 判断当前用户是否已去广告
         */
        val isCurrentAdFree: Boolean
            get() = if (getCurrent() == null) false else getCurrent()!!.isAdFree()

        /**
         * 获取当前用户的Token
         */
        val currentToken: String
            get() = if (getCurrent() == null) "" else getCurrent()!!.token

        /**
         * 获取当前用户的最后修改时间
         */
        val currentModnTime: Long
            get() = if (getCurrent() == null) 0 else getCurrent()!!.modnTime

        /**
         * 解密并解析用户
         */
        fun decryptUser(content: String): User? {
            var user: User? = null
            var json: String? = ""
            AppConfig.run {
                json = AesCipher.decrypt(aesKey(), aesIv(), content)
            }
            // Only Gson parsing failures inside this try become null; the decrypt call runs before
            // it.
            try {
                val gson = Gson()
                val type = object : TypeToken<User?>() {}.type
                user = gson.fromJson(json, type)
                return user
            } catch (e: Exception) {
                user = null
            }
            return user
        }
    }
}
