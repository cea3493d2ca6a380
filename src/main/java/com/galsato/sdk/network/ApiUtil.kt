/*
 * Wraps each call to the CloudApi backend that this SDK makes: accounts, verification codes,
 * profile fields, cloud records, data sync, goods, redeem codes and order placement. Nearly every
 * method follows the same path. It builds a JSONObject stamped with NetworkSdk.currentTime() and
 * serializes it. It then passes the text to NetworkSdk.encrypt with dbSecretKey() and serverIV(),
 * and computes a sign with NetworkSdk.md5 over dbApiKey(), the ciphertext and dbSecretKey().
 * Finally it posts the API key, ciphertext and sign. The result comes back on the main thread,
 * parsed by JsonUtil.fromJson into a RetrofitResult, or as null after a logged error. The object
 * keeps no state besides TAG and reads the rest from NetworkSdk and Build.
 */
package com.galsato.sdk.network

import android.os.Build
import android.util.Log
import androidx.annotation.Keep
import com.galsato.sdk.callback.SingleCallback
import com.galsato.sdk.network.business.NetworkSdk
import org.json.JSONException
import org.json.JSONObject
import app.network.CloudApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 接口调用工具类
 */
@Keep
@Suppress("CheckResult")
object ApiUtil {
    /**
     * Log tag written with every failed request below, just before that request's callback
     * receives null.
     */
    const val TAG = "ApiUtil"

    /**
     * 加密数据并生成签名
     */
    private fun generateSignature(data: String): Pair<String, String> {
        // Does the encrypt-then-sign step in one place. Only alipay and wxpay call this helper;
        // every other method repeats the same two steps inline, so a change to the scheme has to
        // be made at both kinds of site.
        val opr = NetworkSdk.run {
            // The ciphertext must exist before the sign, because the sign is computed over the
            // encrypted text and not over the plain JSON.
            val output = encrypt(dbSecretKey(), serverIV(), data)
            // The sign input is a plain concatenation with no separators. For example, dbApiKey()
            // "K", ciphertext "E" and dbSecretKey() "S" give md5 the string "KES".
            Pair(
                output, md5("${dbApiKey()}$output${dbSecretKey()}")
            )
        }
        // first is the ciphertext sent as the body value and second is the sign; callers unpack
        // them in that order.
        return opr
    }

    /**
     * 同步获取时间戳
     */
    fun currentTime() = NetworkSdk.currentTime()

    /**
     * 同步获取时间戳
     */
    fun currentTimeMillis() = NetworkSdk.currentTimeMillis()

    /**
     * 用户反馈
     *
     * @param uid 用户ID
     * @param title 用户反馈标题
     * @param content 用户反馈内容
     * @param contact 用户联系方式
     */
    fun addFeedback(
        uid: Int, title: String, content: String, contact: String, callback: SingleCallback<RetrofitResult>
    ) {
        // The payload carries appcode from NetworkSdk and the device brand and model as two
        // separate fields; cloudAdd instead joins them into one.
        val json = JSONObject()
        json.put("appcode", NetworkSdk.appCode)
        json.put("uid", uid)
        json.put("title", title)
        json.put("content", content)
        json.put("contact", contact)
        json.put("brand", Build.BRAND)
        json.put("model", Build.MODEL)
        // The timestamp is read while the payload is built, so it sits inside the encrypted text
        // and is covered by the sign like every other field.
        json.put("timestamp", currentTime())
        val jsonData = json.toString()
        val output = NetworkSdk.run {
            encrypt(dbSecretKey(), serverIV(), jsonData)
        }
        // The same apiKey + ciphertext + secretKey sign as generateSignature, computed inline.
        val sign = NetworkSdk.run {
            md5("${dbApiKey()}$output${dbSecretKey()}")
        }
        // A CloudApi service is asked of the RetrofitClient singleton on every call; nothing in
        // this object keeps a reference between calls.
        val api = RetrofitClient.getInstance().createService(CloudApi::class.java)
        // The API key goes out unencrypted beside the ciphertext and sign. The secret key and IV
        // are never passed to the API; they only feed the encryption and the sign.
        val observable = api.addFeedback(NetworkSdk.dbApiKey(), output, sign)
        // The request runs on the RxJava IO scheduler and both handlers run on the Android main
        // thread, so callbacks may touch views. The Disposable returned by subscribe is dropped,
        // which is what the CheckResult suppression covers, so nothing here cancels an issued
        // request. On error the throwable is logged under TAG and the callback gets null, so
        // callers must treat null as failure, apart from any parsed RetrofitResult.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ result: String ->
            callback.onCallback(JsonUtil.fromJson<RetrofitResult>(result))
        }, { e: Throwable -> Log.e(TAG, "request failed", e); callback.onCallback(null) })
    }

    /**
     * 阿里支付下单
     */
    fun alipay(
        uid: Int,
        appcode: String,
        appId: String,
        goodsCode: String,
        totalFee: String,
        payType: String,
        body: String,
        callback: SingleCallback<RetrofitResult>
    ) {
        // Unlike most calls, appcode comes from the caller and not from NetworkSdk.appCode.
        // totalFee is sent as the string given, with no numeric formatting or checking here.
        val json = JSONObject()
        json.put("uid", uid)
        json.put("appcode", appcode)
        json.put("app_id", appId)
        json.put("goods_code", goodsCode)
        json.put("total_fee", totalFee)
        json.put("pay_type", payType)
        json.put("body", body)
        json.put("timestamp", currentTime())
        val jsonData = json.toString()
        // Encryption and signing go through generateSignature; opr.first is the ciphertext and
        // opr.second the sign.
        val opr = generateSignature(jsonData)
        val output = opr.first
        val sign = opr.second
        val api = RetrofitClient.getInstance().createService(CloudApi::class.java)
        // Same envelope as the other signed calls, posted to alipayMakePay; the order reply comes
        // back as an ordinary RetrofitResult.
        val observable = api.alipayMakePay(NetworkSdk.dbApiKey(), output, sign)
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ result: String ->
            callback.onCallback(JsonUtil.fromJson<RetrofitResult>(result))
        }, { e: Throwable -> Log.e(TAG, "request failed", e); callback.onCallback(null) })
    }

    /**
     * 应用配置
     *
     * @param pkgname 包名
     */
    fun appConf(pkgname: String, callback: SingleCallback<RetrofitResult>) {
        // The payload holds only pkgname and timestamp; no appcode field is added for this
        // endpoint.
        val json = JSONObject()
        json.put("pkgname", pkgname)
        json.put("timestamp", currentTime())
        val jsonData = json.toString()
        val output = NetworkSdk.run {
            encrypt(dbSecretKey(), serverIV(), jsonData)
        }
        val sign = NetworkSdk.run {
            md5("${dbApiKey()}$output${dbSecretKey()}")
        }
        val api = RetrofitClient.getInstance().createService(CloudApi::class.java)
        val observable = api.getAppConfig(NetworkSdk.dbApiKey(), output, sign)
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ result: String ->
            callback.onCallback(JsonUtil.fromJson<RetrofitResult>(result))
        }, { e: Throwable -> Log.e(TAG, "request failed", e); callback.onCallback(null) })
    }

    /**
     * 应用版本
     */
    fun appVersion(callback: SingleCallback<RetrofitResult>) {
        // The payload is just the timestamp, in the form {"timestamp": currentTime()}, yet it is
        // still encrypted and signed like the rest.
        val json = JSONObject()
        json.put("timestamp", currentTime())
        val jsonData = json.toString()
        val output = NetworkSdk.run {
            encrypt(dbSecretKey(), serverIV(), jsonData)
        }
        val sign = NetworkSdk.run {
            md5("${dbApiKey()}$output${dbSecretKey()}")
        }
        val api = RetrofitClient.getInstance().createService(CloudApi::class.java)
        val observable = api.getAppVersion(NetworkSdk.dbApiKey(), output, sign)
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ result: String ->
            callback.onCallback(JsonUtil.fromJson<RetrofitResult>(result))
        }, { e: Throwable -> Log.e(TAG, "request failed", e); callback.onCallback(null) })
    }

    /**
     * 保存存储数据
     */
    fun cloudAdd(uid: Int, cate: String, text: String, callback: SingleCallback<RetrofitResult>) {
        // No appcode is sent. The payload holds uid, cate, text, a device label and the timestamp.
        val json = JSONObject()
        // Brand and model are joined with an underscore and sent under the single "model" key. For
        // example, brand "X" and model "Y1" give "X_Y1".
        val MODEL = Build.BRAND + "_" + Build.MODEL
        json.put("uid", uid)
        json.put("cate", cate)
        // text goes in as a JSON string value, so any structured content has to be serialized by
        // the caller first.
        json.put("text", text)
        json.put("model", MODEL)
        json.put("timestamp", currentTime())
        val jsonData = json.toString()
        val output = NetworkSdk.run {
            encrypt(dbSecretKey(), serverIV(), jsonData)
        }
        val sign = NetworkSdk.run {
            md5("${dbApiKey()}$output${dbSecretKey()}")
        }
        val api = RetrofitClient.getInstance().createService(CloudApi::class.java)
        val observable = api.addCloud(NetworkSdk.dbApiKey(), output, sign)
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ result: String ->
            callback.onCallback(JsonUtil.fromJson<RetrofitResult>(result))
        }, { e: Throwable -> Log.e(TAG, "request failed", e); callback.onCallback(null) })
    }

    /**
     * 获取存储数据列表
     */
    fun cloudSelect(cate: String, callback: SingleCallback<RetrofitResult>) {
        // Only cate and the timestamp are sent; this request carries neither uid nor appcode.
        val json = JSONObject()
        json.put("cate", cate)
        json.put("timestamp", currentTime())
        val jsonData = json.toString()
        val output = NetworkSdk.run {
            encrypt(dbSecretKey(), serverIV(), jsonData)
        }
        val sign = NetworkSdk.run {
            md5("${dbApiKey()}$output${dbSecretKey()}")
        }
        val api = RetrofitClient.getInstance().createService(CloudApi::class.java)
        val observable = api.selectCloud(NetworkSdk.dbApiKey(), output, sign)
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ result: String ->
            callback.onCallback(JsonUtil.fromJson<RetrofitResult>(result))
        }, { e: Throwable -> Log.e(TAG, "request failed", e); callback.onCallback(null) })
    }

    /**
     * 验证验证码
     * @param type 验证码类型
     * @param target 手机号码或邮箱地址
     * @param code 验证码
     * @param password 密码
     */
    fun codeVerify(type: Int, target: String, code: String, password: String, callback: SingleCallback<RetrofitResult>) {
        // The password is never sent as typed: md5Salt() is put in front of it and the result
        // passed through NetworkSdk.md5. For example, salt "s" and password "p" give md5("sp").
        // login, register, deleteUser and updatePwd apply the same transform, so they must stay in
        // step for passwords to match.
        val realPwd = NetworkSdk.run {
            md5("${md5Salt()}$password")
        }
        val json = JSONObject()
        json.put("appcode", NetworkSdk.appCode)
        json.put("code", code)
        json.put("target", target)
        // type is forwarded as the caller's integer; this file assigns no meaning to its values.
        json.put("type", type)
        json.put("password", realPwd)
        json.put("timestamp", currentTime())
        val jsonData = json.toString()
        // The salted password sits inside the plaintext, so it is encrypted along with the other
        // fields before sending.
        val output = NetworkSdk.run {
            encrypt(dbSecretKey(), serverIV(), jsonData)
        }
        val sign = NetworkSdk.run {
            md5("${dbApiKey()}$output${dbSecretKey()}")
        }
        val api = RetrofitClient.getInstance().createService(CloudApi::class.java)
        val observable = api.verifyCode(NetworkSdk.dbApiKey(), output, sign)
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ result: String ->
            callback.onCallback(JsonUtil.fromJson<RetrofitResult>(result))
        }, { e: Throwable -> Log.e(TAG, "request failed", e); callback.onCallback(null) })
    }

    /**
     * 数据同步-下载
     *
     * @param uid 用户id
     */
    fun dataSyncDownload(uid: Int, callback: SingleCallback<RetrofitResult>) {
        // Download and upload share the syncUserData endpoint; only the "type" field tells them
        // apart, 0 here and 1 in dataSyncUpload.
        val json = JSONObject()
        // A download payload carries appcode, type, uid and timestamp, but no settings or data.
        val apptype = 0
        json.put("appcode", NetworkSdk.appCode)
        json.put("type", apptype)
        json.put("uid", uid)
        json.put("timestamp", currentTime())
        val jsonData = json.toString()
        val output = NetworkSdk.run {
            encrypt(dbSecretKey(), serverIV(), jsonData)
        }
        val sign = NetworkSdk.run {
            md5("${dbApiKey()}$output${dbSecretKey()}")
        }
        val api = RetrofitClient.getInstance().createService(CloudApi::class.java)
        val observable = api.syncUserData(NetworkSdk.dbApiKey(), output, sign)
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ result: String ->
            callback.onCallback(JsonUtil.fromJson<RetrofitResult>(result))
        }, { e: Throwable -> Log.e(TAG, "request failed", e); callback.onCallback(null) })
    }

    /**
     * 数据同步-上传
     *
     * @param uid 用户id
     * @param settings 同步数据设置JSON
     * @param data 同步数据数据JSON
     */
    fun dataSyncUpload(
        uid: Int, settings: String, data: String, callback: SingleCallback<RetrofitResult>
    ) {
        // Same endpoint as dataSyncDownload, with type 1 and the two data strings added.
        val json = JSONObject()
        val apptype = 1
        json.put("appcode", NetworkSdk.appCode)
        json.put("type", apptype)
        json.put("uid", uid)
        // settings and data are Strings, so JSONObject stores them as escaped string values and
        // not as nested objects. JSON text passed in travels as text inside the payload.
        json.put("settings", settings)
        json.put("data", data)
        json.put("timestamp", currentTime())
        val jsonData = json.toString()
        val output = NetworkSdk.run {
            encrypt(dbSecretKey(), serverIV(), jsonData)
        }
        val sign = NetworkSdk.run {
            md5("${dbApiKey()}$output${dbSecretKey()}")
        }
        val api = RetrofitClient.getInstance().createService(CloudApi::class.java)
        // The same syncUserData call as dataSyncDownload; only the type value and the two extra
        // fields differ.
        val observable = api.syncUserData(NetworkSdk.dbApiKey(), output, sign)
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ result: String ->
            callback.onCallback(JsonUtil.fromJson<RetrofitResult>(result))
        }, { e: Throwable -> Log.e(TAG, "request failed", e); callback.onCallback(null) })
    }

    /**
     * 用户注销/删除
     */
    fun deleteUser(username: String, password: String, callback: SingleCallback<RetrofitResult>) {
        // Applies the same salted md5 transform as codeVerify before the password enters the
        // payload.
        val realPwd = NetworkSdk.run {
            md5("${md5Salt()}$password")
        }
        val json = JSONObject()
        json.put("appcode", NetworkSdk.appCode)
        json.put("username", username)
        json.put("password", realPwd)
        json.put("timestamp", currentTime())
        val jsonData = json.toString()
        val output = NetworkSdk.run {
            encrypt(dbSecretKey(), serverIV(), jsonData)
        }
        val sign = NetworkSdk.run {
            md5("${dbApiKey()}$output${dbSecretKey()}")
        }
        val api = RetrofitClient.getInstance().createService(CloudApi::class.java)
        // The delete request is posted to the endpoint named logout.
        val observable = api.logout(NetworkSdk.dbApiKey(), output, sign)
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ result: String ->
            callback.onCallback(JsonUtil.fromJson<RetrofitResult>(result))
        }, { e: Throwable -> Log.e(TAG, "request failed", e); callback.onCallback(null) })
    }

    /**
     * 获取所有产品
     */
    fun getAllGoods(callback: SingleCallback<RetrofitResult>) {
        // appcode and timestamp are the whole payload, so the goods list requested depends only on
        // NetworkSdk.appCode.
        val json = JSONObject()
        json.put("appcode", NetworkSdk.appCode)
        json.put("timestamp", currentTime())
        val jsonData = json.toString()
        val output = NetworkSdk.run {
            encrypt(dbSecretKey(), serverIV(), jsonData)
        }
        val sign = NetworkSdk.run {
            md5("${dbApiKey()}$output${dbSecretKey()}")
        }
        val api = RetrofitClient.getInstance().createService(CloudApi::class.java)
        val observable = api.getGoodsList(NetworkSdk.dbApiKey(), output, sign)
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ result: String ->
            callback.onCallback(JsonUtil.fromJson<RetrofitResult>(result))
        }, { e: Throwable -> Log.e(TAG, "request failed", e); callback.onCallback(null) })
    }

    /**
     * 获取时间戳
     */
    fun getTimestamp(callback: SingleCallback<String>) {
        // This is the only call here with no payload, no encryption and no sign.
        val api = RetrofitClient.getInstance().createService(CloudApi::class.java)
        val observable = api.getTimestamp()
        // The raw response string reaches the callback unparsed, or null after a logged error.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ result: String ->
            callback.onCallback(result)
        }, { e: Throwable -> Log.e(TAG, "request failed", e); callback.onCallback(null) })
    }

    /**
     * google登录
     */
    fun googleToken(
        code: String, clientId: String, clientSecret: String, callback: SingleCallback<RetrofitResult>
    ) {
        // Skips the encrypt-and-sign envelope: the grant type, code, client id and client secret
        // go straight to oauthToken as plain arguments.
        val api = RetrofitClient.getInstance().createService(CloudApi::class.java)
        // The first and last arguments are fixed strings; only code, clientId and clientSecret
        // vary per call.
        val observable = api.oauthToken(
            "authorization_code", code, clientId, clientSecret, "https://developers.google.com"
        )
        // The token response is still parsed by JsonUtil.fromJson into a RetrofitResult, like the
        // signed calls.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ result: String ->
            callback.onCallback(JsonUtil.fromJson<RetrofitResult>(result))
        }, { e: Throwable -> Log.e(TAG, "request failed", e); callback.onCallback(null) })
    }

    /**
     * 用户登录
     */
    fun login(username: String, password: String, type: Int, callback: SingleCallback<RetrofitResult>) {
        // Applies the same salted md5 transform as codeVerify.
        val realPwd = NetworkSdk.run {
            md5("${md5Salt()}$password")
        }
        val json = JSONObject()
        json.put("appcode", NetworkSdk.appCode)
        // type is taken from the caller here; reloadUser posts to this same endpoint with type
        // fixed at 2.
        json.put("type", type)
        json.put("username", username)
        json.put("password", realPwd)
        json.put("timestamp", currentTime())
        val jsonData = json.toString()
        val output = NetworkSdk.run {
            encrypt(dbSecretKey(), serverIV(), jsonData)
        }
        val sign = NetworkSdk.run {
            md5("${dbApiKey()}$output${dbSecretKey()}")
        }
        val api = RetrofitClient.getInstance().createService(CloudApi::class.java)
        // This login endpoint is shared with reloadUser.
        val observable = api.login(NetworkSdk.dbApiKey(), output, sign)
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ result: String ->
            callback.onCallback(JsonUtil.fromJson<RetrofitResult>(result))
        }, { e: Throwable -> Log.e(TAG, "request failed", e); callback.onCallback(null) })
    }

    /**
     * 用户兑换
     */
    fun payRedeem(code: String, uid: Int, callback: SingleCallback<RetrofitResult>) {
        // The redeem code and uid travel inside the encrypted payload, in the same envelope as the
        // other signed calls.
        val json = JSONObject()
        json.put("appcode", NetworkSdk.appCode)
        json.put("uid", uid)
        json.put("code", code)
        json.put("timestamp", currentTime())
        val jsonData = json.toString()
        val output = NetworkSdk.run {
            encrypt(dbSecretKey(), serverIV(), jsonData)
        }
        val sign = NetworkSdk.run {
            md5("${dbApiKey()}$output${dbSecretKey()}")
        }
        val api = RetrofitClient.getInstance().createService(CloudApi::class.java)
        val observable = api.redeemPay(NetworkSdk.dbApiKey(), output, sign)
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ result: String ->
            callback.onCallback(JsonUtil.fromJson<RetrofitResult>(result))
        }, { e: Throwable -> Log.e(TAG, "request failed", e); callback.onCallback(null) })
    }

    @Throws(JSONException::class)
    fun queryEmail(email: String, callback: SingleCallback<RetrofitResult>) {
        val json = mutableMapOf<String, Any>()
        json["column"] = "email"
        json["value"] = email
        queryUserAttr(json, callback)
    }

    /**
     * Same lookup as queryEmail, with column "mobile".
     */
    @Throws(JSONException::class)
    fun queryMobile(mobile: String, callback: SingleCallback<RetrofitResult>) {
        val json = mutableMapOf<String, Any>()
        json["column"] = "mobile"
        json["value"] = mobile
        queryUserAttr(json, callback)
    }

    /**
     * 获取用户属性
     */
    @Throws(JSONException::class)
    fun queryUserAttr(params: Map<String, Any>, callback: SingleCallback<RetrofitResult>) {
        // appcode and timestamp are put first and params after. JSONObject.put overwrites an
        // existing key, so a params key named "appcode" or "timestamp" replaces the default value.
        val jsonData = JSONObject()
        jsonData.put("appcode", NetworkSdk.appCode)
        jsonData.put("timestamp", currentTime())
        // Each entry goes through JSONObject.put, which throws JSONException for a non-finite
        // number value; that exception escapes before any request is made.
        params.forEach {
            jsonData.put(it.key, it.value)
        }
        // The payload is serialized inline here and not through a separate jsonData string.
        val output = NetworkSdk.run {
            encrypt(dbSecretKey(), serverIV(), jsonData.toString())
        }
        val sign = NetworkSdk.run {
            md5("${dbApiKey()}$output${dbSecretKey()}")
        }
        val api = RetrofitClient.getInstance().createService(CloudApi::class.java)
        val observable = api.queryAttr(NetworkSdk.dbApiKey(), output, sign)
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ result: String ->
            callback.onCallback(JsonUtil.fromJson<RetrofitResult>(result))
        }, { e: Throwable -> Log.e(TAG, "request failed", e); callback.onCallback(null) })
    }

    /**
     * 用户注册
     *
     * @param username 用户名
     * @param password 用户密码
     */
    fun register(username: String, password: String, callback: SingleCallback<RetrofitResult>) {
        // Applies the same salted md5 transform as codeVerify. Brand and model are then sent as
        // separate fields, as in addFeedback.
        val realPwd = NetworkSdk.run {
            md5("${md5Salt()}$password")
        }
        val json = JSONObject()
        json.put("appcode", NetworkSdk.appCode)
        json.put("username", username)
        json.put("password", realPwd)
        json.put("brand", Build.BRAND)
        json.put("model", Build.MODEL)
        json.put("timestamp", currentTime())
        val jsonData = json.toString()
        val output = NetworkSdk.run {
            encrypt(dbSecretKey(), serverIV(), jsonData)
        }
        val sign = NetworkSdk.run {
            md5("${dbApiKey()}$output${dbSecretKey()}")
        }
        val api = RetrofitClient.getInstance().createService(CloudApi::class.java)
        val observable = api.register(NetworkSdk.dbApiKey(), output, sign)
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ result: String ->
            callback.onCallback(JsonUtil.fromJson<RetrofitResult>(result))
        }, { e: Throwable -> Log.e(TAG, "request failed", e); callback.onCallback(null) })
    }

    /**
     * 刷新用户信息
     */
    fun reloadUser(token: String, callback: SingleCallback<RetrofitResult>) {
        // Reuses the login endpoint with type 2 and puts the token under the "username" key. No
        // password field is sent.
        val json = JSONObject()
        // Fixed at 2 here, whereas login takes its type from the caller.
        val type = 2
        json.put("appcode", NetworkSdk.appCode)
        json.put("type", type)
        json.put("username", token)
        json.put("timestamp", currentTime())
        val jsonData = json.toString()
        val output = NetworkSdk.run {
            encrypt(dbSecretKey(), serverIV(), jsonData)
        }
        val sign = NetworkSdk.run {
            md5("${dbApiKey()}$output${dbSecretKey()}")
        }
        val api = RetrofitClient.getInstance().createService(CloudApi::class.java)
        val observable = api.login(NetworkSdk.dbApiKey(), output, sign)
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ result: String ->
            callback.onCallback(JsonUtil.fromJson<RetrofitResult>(result))
        }, { e: Throwable -> Log.e(TAG, "request failed", e); callback.onCallback(null) })
    }

    /**
     * 发送验证码
     * @param type 验证码类型
     * @param target 手机号码或邮箱
     */
    fun sendVerifyCode(type: Int, target: String, callback: SingleCallback<RetrofitResult>) {
        // The payload carries the type and target but no code, unlike codeVerify, which sends back
        // the code received.
        val json = JSONObject()
        json.put("appcode", NetworkSdk.appCode)
        json.put("type", type)
        json.put("target", target)
        json.put("timestamp", currentTime())
        val jsonData = json.toString()
        val output = NetworkSdk.run {
            encrypt(dbSecretKey(), serverIV(), jsonData)
        }
        val sign = NetworkSdk.run {
            md5("${dbApiKey()}$output${dbSecretKey()}")
        }
        val api = RetrofitClient.getInstance().createService(CloudApi::class.java)
        val observable = api.sendCode(NetworkSdk.dbApiKey(), output, sign)
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ result: String ->
            callback.onCallback(JsonUtil.fromJson<RetrofitResult>(result))
        }, { e: Throwable -> Log.e(TAG, "request failed", e); callback.onCallback(null) })
    }

    /**
     * Thin wrapper that calls updateUserInfo with column "avatar".
     */
    fun updateAvatar(uid: Int, avatar: String, callback: SingleCallback<RetrofitResult>) {
        updateUserInfo(uid, "avatar", avatar, callback)
    }

    /**
     * Wrapper for column "email"; the address goes in as a string value.
     */
    fun updateEmail(uid: Int, email: String, callback: SingleCallback<RetrofitResult>) {
        updateUserInfo(uid, "email", email, callback)
    }

    /**
     * expireTime is a Long, so JSONObject stores it as a JSON number and not a string.
     */
    fun updateExpireTime(uid: Int, expireTime: Long, callback: SingleCallback<RetrofitResult>) {
        updateUserInfo(uid, "expire_time", expireTime, callback)
    }

    /**
     * Wrapper for column "mobile".
     */
    fun updateMobile(uid: Int, mobile: String, callback: SingleCallback<RetrofitResult>) {
        updateUserInfo(uid, "mobile", mobile, callback)
    }

    /**
     * Wrapper for column "nickname".
     */
    fun updateNickname(uid: Int, nickname: String, callback: SingleCallback<RetrofitResult>) {
        updateUserInfo(uid, "nickname", nickname, callback)
    }

    /**
     * Identifies the user by uid under key "id", paired with type 0.
     */
    fun updatePassword(
        uid: Int, password: String, passwordOld: String, callback: SingleCallback<RetrofitResult>
    ) {
        val params = mutableMapOf<String, Any>()
        params["id"] = uid
        updatePwd(0, params, password, passwordOld, callback)
    }

    /**
     * Identifies the user by email, paired with type 1.
     */
    fun updatePasswordForEmail(
        email: String, password: String, passwordOld: String, callback: SingleCallback<RetrofitResult>
    ) {
        val params = mutableMapOf<String, Any>()
        params["email"] = email
        updatePwd(1, params, password, passwordOld, callback)
    }

    /**
     * Identifies the user by mobile, paired with type 2. Each wrapper pairs the type number with
     * its matching key, so direct callers of updatePwd have to keep that pairing.
     */
    fun updatePasswordForMobile(
        mobile: String, password: String, passwordOld: String, callback: SingleCallback<RetrofitResult>
    ) {
        val params = mutableMapOf<String, Any>()
        params["mobile"] = mobile
        updatePwd(2, params, password, passwordOld, callback)
    }

    /**
     * 通过原密码修改密码
     * @param type 登录类型【0-用户id(uid);1-email;2-mobile】
     * @param params 登录参数
     * @param password 新密码
     * @param passwordOld 旧密码
     */
    fun updatePwd(
        type: Int, params: Map<String, Any>, password: String, passwordOld: String,
        callback: SingleCallback<RetrofitResult>
    ) {
        // The new and old passwords both go through the same salted md5. passwordOld must
        // therefore be given as typed, not already transformed, or it would be transformed twice.
        val realPwd = NetworkSdk.run {
            md5("${md5Salt()}$password")
        }
        val realPwdOld = NetworkSdk.run {
            md5("${md5Salt()}$passwordOld")
        }
        val jsonData = JSONObject()
        jsonData.put("appcode", NetworkSdk.appCode)
        jsonData.put("type", type)
        jsonData.put("password", realPwd)
        jsonData.put("password_old", realPwdOld)
        jsonData.put("timestamp", currentTime())
        // params are added after the fixed fields, so a params key such as "type" or "password"
        // would replace the value set above.
        params.forEach { (t, u) ->
            jsonData.put(t, u)
        }
        val data = jsonData.toString()
        val output = NetworkSdk.run {
            encrypt(dbSecretKey(), serverIV(), data)
        }
        val sign = NetworkSdk.run {
            md5("${dbApiKey()}$output${dbSecretKey()}")
        }
        val api = RetrofitClient.getInstance().createService(CloudApi::class.java)
        // Posted to the updatePassword endpoint in the usual encrypted, signed envelope.
        val observable = api.updatePassword(NetworkSdk.dbApiKey(), output, sign)
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ result: String ->
            callback.onCallback(JsonUtil.fromJson<RetrofitResult>(result))
        }, { e: Throwable -> Log.e(TAG, "request failed", e); callback.onCallback(null) })
    }

    /**
     * sex is an Int and is stored as a JSON number.
     */
    fun updateSex(uid: Int, sex: Int, callback: SingleCallback<RetrofitResult>) {
        updateUserInfo(uid, "sex", sex, callback)
    }

    /**
     * One generic update call serves every profile field: column names the field and value holds
     * its new content. The column strings in the wrappers are all that select the field. value is
     * Any and goes to JSONObject.put, so Int and Long become JSON numbers and String becomes a
     * JSON string.
     */
    fun updateUserInfo(uid: Int, column: String, value: Any, callback: SingleCallback<RetrofitResult>) {
        val json = JSONObject()
        json.put("appcode", NetworkSdk.appCode)
        json.put("id", uid)
        json.put("column", column)
        json.put("value", value)
        json.put("timestamp", currentTime())
        val jsonData = json.toString()
        // The local named encrypt holds the ciphertext and plays the role that output plays in the
        // other methods.
        val encrypt = NetworkSdk.run {
            encrypt(dbSecretKey(), serverIV(), jsonData)
        }
        val sign = NetworkSdk.run {
            md5("${dbApiKey()}$encrypt${dbSecretKey()}")
        }
        val api = RetrofitClient.getInstance().createService(CloudApi::class.java)
        // Every field update goes to the same updateAttr endpoint.
        val observable = api.updateAttr(NetworkSdk.dbApiKey(), encrypt, sign)
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ result: String ->
            callback.onCallback(JsonUtil.fromJson<RetrofitResult>(result))
        }, { e: Throwable -> Log.e(TAG, "request failed", e); callback.onCallback(null) })
    }

    /**
     * Wrapper for column "username".
     */
    fun updateUsername(uid: Int, username: String, callback: SingleCallback<RetrofitResult>) {
        updateUserInfo(uid, "username", username, callback)
    }

    /**
     * vipForever is an Int and is sent under column "vip_forever" as a JSON number.
     */
    fun updateVipForever(uid: Int, vipForever: Int, callback: SingleCallback<RetrofitResult>) {
        updateUserInfo(uid, "vip_forever", vipForever, callback)
    }

    /**
     * 微信支付下单
     */
    fun wxpay(
        uid: Int,
        appcode: String,
        appId: String,
        goodsCode: String,
        totalFee: String,
        payType: String,
        body: String,
        callback: SingleCallback<RetrofitResult>
    ) {
        // Same fields as alipay, with appcode supplied by the caller. Only the endpoint differs.
        val json = JSONObject()
        json.put("uid", uid)
        json.put("appcode", appcode)
        json.put("app_id", appId)
        json.put("goods_code", goodsCode)
        json.put("total_fee", totalFee)
        json.put("pay_type", payType)
        json.put("body", body)
        json.put("timestamp", currentTime())
        val jsonData = json.toString()
        // Encryption and signing go through generateSignature, as in alipay.
        val opr = generateSignature(jsonData)
        val output = opr.first
        val sign = opr.second
        val api = RetrofitClient.getInstance().createService(CloudApi::class.java)
        val observable = api.wxpayMakePay(NetworkSdk.dbApiKey(), output, sign)
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ result: String ->
            callback.onCallback(JsonUtil.fromJson<RetrofitResult>(result))
        }, { e: Throwable -> Log.e(TAG, "request failed", e); callback.onCallback(null) })
    }

    /**
     * The response handlers of the calls above, in the form the app.network *Observer classes call
     * them: each parses the decrypted body into a RetrofitResult (getTimestamp hands it on as is).
     */
    private fun deliver(callback: SingleCallback<RetrofitResult>, result: String) =
        callback.onCallback(JsonUtil.fromJson<RetrofitResult>(result))

    @JvmStatic
    fun getTimestampResult(callback: SingleCallback<String>, result: String) = callback.onCallback(result)

    /**
     * Each handler of this form only forwards to deliver. Its name pairs it with the request
     * method of the same stem.
     */
    @JvmStatic
    fun addFeedbackResult(callback: SingleCallback<RetrofitResult>, result: String) = deliver(callback, result)

    @JvmStatic
    fun alipayResult(callback: SingleCallback<RetrofitResult>, result: String) = deliver(callback, result)

    @JvmStatic
    fun appConfResult(callback: SingleCallback<RetrofitResult>, result: String) = deliver(callback, result)

    @JvmStatic
    fun appVersionResult(callback: SingleCallback<RetrofitResult>, result: String) = deliver(callback, result)

    @JvmStatic
    fun cloudAddResult(callback: SingleCallback<RetrofitResult>, result: String) = deliver(callback, result)

    @JvmStatic
    fun cloudSelectResult(callback: SingleCallback<RetrofitResult>, result: String) = deliver(callback, result)

    @JvmStatic
    fun codeVerifyResult(callback: SingleCallback<RetrofitResult>, result: String) = deliver(callback, result)

    /**
     * The two sync handlers parse identically; the download and upload replies differ only in
     * content.
     */
    @JvmStatic
    fun dataSyncDownloadResult(callback: SingleCallback<RetrofitResult>, result: String) = deliver(callback, result)

    /**
     * Same parse as dataSyncDownloadResult.
     */
    @JvmStatic
    fun dataSyncUploadResult(callback: SingleCallback<RetrofitResult>, result: String) = deliver(callback, result)

    @JvmStatic
    fun deleteUserResult(callback: SingleCallback<RetrofitResult>, result: String) = deliver(callback, result)

    @JvmStatic
    fun getAllGoodsResult(callback: SingleCallback<RetrofitResult>, result: String) = deliver(callback, result)

    @JvmStatic
    fun googleTokenResult(callback: SingleCallback<RetrofitResult>, result: String) = deliver(callback, result)

    /**
     * loginResult and reloadUserResult parse the same way, since both requests hit the login
     * endpoint.
     */
    @JvmStatic
    fun loginResult(callback: SingleCallback<RetrofitResult>, result: String) = deliver(callback, result)

    @JvmStatic
    fun payRedeemResult(callback: SingleCallback<RetrofitResult>, result: String) = deliver(callback, result)

    @JvmStatic
    fun queryUserAttrResult(callback: SingleCallback<RetrofitResult>, result: String) = deliver(callback, result)

    @JvmStatic
    fun registerResult(callback: SingleCallback<RetrofitResult>, result: String) = deliver(callback, result)

    /**
     * Same parse as loginResult.
     */
    @JvmStatic
    fun reloadUserResult(callback: SingleCallback<RetrofitResult>, result: String) = deliver(callback, result)

    @JvmStatic
    fun sendVerifyCodeResult(callback: SingleCallback<RetrofitResult>, result: String) = deliver(callback, result)

    @JvmStatic
    fun updatePwdResult(callback: SingleCallback<RetrofitResult>, result: String) = deliver(callback, result)

    @JvmStatic
    fun updateUserInfoResult(callback: SingleCallback<RetrofitResult>, result: String) = deliver(callback, result)

    /**
     * The last handler parses the wxpay order reply exactly as alipayResult does.
     */
    @JvmStatic
    fun wxpayResult(callback: SingleCallback<RetrofitResult>, result: String) = deliver(callback, result)
}
