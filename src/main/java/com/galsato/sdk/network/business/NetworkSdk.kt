/*
 * Holds one process-wide INetworkBusiness implementation and an application context, and forwards
 * every property and function to that implementation. initialize must run before any other member
 * is touched. Until then both lateinit fields are unset, and any access throws
 * UninitializedPropertyAccessException. The getters are computed on each read, so values such as
 * token or baseUrl show what the implementation returns at that moment, not a stored copy.
 */
package com.galsato.sdk.network.business

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.annotation.Keep
import com.galsato.unitconverter.model.AppTheme

@Keep
@SuppressLint("StaticFieldLeak")
object NetworkSdk {

    /**
     * Only ever assigned an Application or an application context by initialize, so this static
     * reference does not hold on to an Activity.
     */
    lateinit var mContext: Context

    lateinit var mBusinessImpl: INetworkBusiness

    /**
     * Calling it again replaces both the context and the implementation for all later calls.
     */
    fun initialize(context: Context, businessImpl: INetworkBusiness) {
        // An Activity passed here is stored as its applicationContext, while an Application is
        // kept as it is.
        mContext = if (context is Application) context else context.applicationContext
        mBusinessImpl = businessImpl
    }

    val baseUrl: String get() = mBusinessImpl.getBaseUrl()

    fun sharedContext(): Context = mContext

    val versionName: String get() = mBusinessImpl.getVersionName()

    val appCode: String get() = mBusinessImpl.getAppCode()

    fun getPlatformCode(): String = mBusinessImpl.getPlatformCode()

    fun cacheSecret(): String = mBusinessImpl.cacheSecret()

    fun serverIV(): String = mBusinessImpl.serverIV()

    fun cacheIV(): String = mBusinessImpl.cacheIV()

    /**
     * Takes the key and IV explicitly and does no processing of its own before delegating.
     */
    fun encrypt(secret: String, serverIV: String, text: String): String =
        mBusinessImpl.encrypt(secret, serverIV, text)

    fun decrypt(secret: String, serverIV: String, text: String): String =
        mBusinessImpl.decrypt(secret, serverIV, text)

    val locale: String get() = mBusinessImpl.getLocale()

    fun isZhCN(context: Context): Boolean = mBusinessImpl.isZhCN(context)

    fun md5(text: String): String = mBusinessImpl.md5(text)

    fun md5Salt(): String = mBusinessImpl.md5Salt()

    fun isGoogleChannel(): Boolean = mBusinessImpl.isGoogleChannel()

    fun dbSecretKey(): String = mBusinessImpl.dbSecretKey()

    fun dbApiKey(): String = mBusinessImpl.dbApiKey()

    fun currentTimeMillis(): Long = mBusinessImpl.currentTimeMillis()

    fun currentTime(): Long = mBusinessImpl.currentTime()

    /**
     * The synced server time in milliseconds, or -1 while none is known.
     */
    fun ntpServerTime(): Long = mBusinessImpl.ntpServerTime()

    fun getTableSuffix(): String = mBusinessImpl.getTableSuffix()

    val token: String get() = mBusinessImpl.getToken()

    fun cacheUser() = mBusinessImpl.cacheUser()

    fun saveUser(text: String) {
        mBusinessImpl.saveUser(text)
    }

    fun startPrivacy(context: Context) {
        mBusinessImpl.startPrivacy(context)
    }

    fun startUserTerms(context: Context) {
        mBusinessImpl.startUserTerms(context)
    }

    fun prepareTheme(): AppTheme = mBusinessImpl.prepareTheme()

    val wxAppId: String get() = mBusinessImpl.getWxAppId()

    fun isPayEnabled(): Boolean = mBusinessImpl.isPayEnabled()

    val alipayAppId: String get() = mBusinessImpl.getAlipayAppId()

    fun onResumeAnalysis(activity: Activity) {
        mBusinessImpl.onResumeAnalysis(activity)
    }

    fun onPauseAnalysis(activity: Activity) {
        mBusinessImpl.onPauseAnalysis(activity)
    }

    /**
     * Both arguments may be null and are passed through unchanged.
     */
    fun dataAsyncRecovery(key: String?, data: String?) {
        mBusinessImpl.dataAsyncRecovery(key, data)
    }

    fun isEnvDev(): Boolean = mBusinessImpl.isEnvDev()


}
