/*
 * Answers the network SDK's questions from app state. Each setting is a string resource read
 * afresh through the application context, times come from NtpClient, and the user record is kept
 * in the account preference of AppPreferences. Hashing is done here with MessageDigest, while
 * encryption and decryption go to AesCipher. Analytics, theme, web page and data recovery calls
 * are handed straight to the app's own helpers.
 */
package app.account

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import app.config.AppConfig
import app.config.AppPreferences
import app.config.DataSync
import app.network.NtpClient
import app.util2.SystemUtil
import com.galsato.sdk.model.User
import com.galsato.sdk.network.business.INetworkBusiness
import com.galsato.sdk.uicommon.NormalWebActivity
import com.galsato.unitconverter.R
import com.galsato.unitconverter.app.AppContext
import com.galsato.unitconverter.model.AppTheme
import crypto.AesCipher
import java.security.MessageDigest

/**
 * The app's side of the network SDK. The server address, app code, keys, IVs and salt are the
 * settings of res/values/cloud_settings.xml, which the replacement server (stubs/server) reads too.
 */
class NetworkBusinessImpl : INetworkBusiness {

    /**
     * Looked up on every access; no Context is kept in the instance.
     */
    private val context: Context
        get() = AppContext.getAppContext()

    private fun setting(id: Int): String = context.getString(id)

    override fun getBaseUrl(): String = setting(R.string.cloud_base_url)

    override fun getAppCode(): String = setting(R.string.cloud_app_code)

    override fun getVersionName(): String {
        return try {
            // A null versionName or any lookup failure, such as a missing package, gives "".
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    override fun getTableSuffix(): String = "_cal"

    override fun dbSecretKey(): String = setting(R.string.cloud_secret_key)

    override fun dbApiKey(): String = setting(R.string.cloud_api_key)

    override fun serverIV(): String = setting(R.string.cloud_server_iv)

    override fun md5Salt(): String = setting(R.string.cloud_md5_salt)

    override fun cacheSecret(): String = setting(R.string.cache_secret)

    override fun cacheIV(): String = setting(R.string.cache_iv)

    override fun getAlipayAppId(): String = setting(R.string.alipay_app_id)

    override fun getWxAppId(): String = setting(R.string.wx_app_id)

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    override fun md5(origin: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(origin.toByteArray())
        // Each byte becomes two hex digits, negatives as their unsigned value: 0x0A gives "0a" and
        // -1 gives "ff", so the result is always 32 characters.
        return digest.joinToString("") { "%02x".format(it) }
    }

    /**
     * NetworkSdk passes (key, iv, text) in that order.
     */
    override fun encrypt(secret: String, iv: String, content: String): String =
        AesCipher.encrypt(secret, iv, content)

    /**
     * Empty or undecryptable text gives "" (a cold start with no cached user passes "").
     */
    override fun decrypt(secret: String, iv: String, content: String): String {
        // This check runs before AesCipher is called, so empty text never reaches it.
        if (content.isEmpty()) return ""
        return try {
            AesCipher.decrypt(secret, iv, content)
        } catch (e: Exception) {
            // Failures are printed and turned into "", the same value as empty input, so callers
            // cannot tell the two apart.
            e.printStackTrace()
            ""
        }
    }

    override fun isPayEnabled(): Boolean = AppConfig.enabled

    /**
     * True only when the installed app carries FLAG_DEBUGGABLE.
     */
    override fun isEnvDev(): Boolean =
        (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    override fun isGoogleChannel(): Boolean = SystemUtil.isSecondaryChannel(context)

    override fun isZhCN(context: Context): Boolean = SystemUtil.isChineseLocale(context)

    override fun onResumeAnalysis(activity: Activity) {
        // The analytics loader is fetched from the app context on each call, here and in
        // onPauseAnalysis.
        AppContext.getAppContext().getAnalysisLoader().onResume(activity)
    }

    override fun onPauseAnalysis(activity: Activity) {
        AppContext.getAppContext().getAnalysisLoader().onPause(activity)
    }

    override fun prepareTheme(): AppTheme {
        return AppPreferences.loadTheme()
    }

    /**
     * Unix seconds, the unit of the payload timestamp and of cloud/api/timestamp.
     */
    override fun currentTime(): Long = NtpClient.getCurrentSeconds()

    /**
     * The synced server time in milliseconds, or -1 before any sync.
     */
    override fun ntpServerTime(): Long = NtpClient.getBaseTime()

    override fun currentTimeMillis(): Long = NtpClient.getCurrentMillis()

    override fun startUserTerms(context: Context) {
        NormalWebActivity.startTermsOfService(context)
    }

    override fun startPrivacy(context: Context) {
        NormalWebActivity.startPrivacyPolicy(context)
    }

    override fun getPlatformCode(): String = "android"

    override fun saveUser(user: String) {
        // Stores the text as given; cacheUser writes the encrypted current user into the same
        // preference, so the later of the two calls wins.
        AppPreferences.account = user
    }

    /**
     * Stores the current user encrypted with the cache key, or clears it when nobody is logged in.
     */
    override fun cacheUser() {
        AppPreferences.account = User.getCurrent()?.encryptText() ?: ""
    }

    override fun dataAsyncRecovery(url: String?, result: String?) {
        // Nulls are passed on unchanged; DataSync decides what they mean.
        DataSync.applyAllAsync(url, result)
    }

    override fun sharedContext(): Context = context

    override fun getToken(): String = User.getCurrentToken()

    override fun getLocale(): String = AppContext.getLocale()
}
