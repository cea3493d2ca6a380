/*
 * Holds one process-wide context and one business implementation, and forwards every query about
 * theme, app name, icon, help and legal URLs, flavor and uid to that implementation. initialize
 * must be called before any other member, because both properties are lateinit and throw if they
 * are read earlier.
 */
package com.galsato.sdk.uicommon.business

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import com.galsato.unitconverter.model.AppTheme

@SuppressLint("StaticFieldLeak")
@Keep
object CommonSdk {

    lateinit var mContext: Context
    lateinit var mCommonBusinessImpl: ICommonBusiness

    /**
     * 初始化SDK
     */
    fun initialize(context: Context, businessImpl: ICommonBusiness) {
        // Only an application context is stored, never an activity, so this static reference is
        // not tied to any one screen's lifetime.
        mContext = when (context) {
            is Application-> context
            else-> context.applicationContext
        }
        mCommonBusinessImpl = businessImpl
    }

    /**
     * 准备主题
     */

    fun prepareTheme(): AppTheme {
        return mCommonBusinessImpl.prepareTheme()
    }

    /**
     * 更新主题
     */

    fun onThemeChanged(appTheme: AppTheme) {
        mCommonBusinessImpl.onThemeChanged(appTheme)
    }

    fun getThemeChanged(): Int {
        return mCommonBusinessImpl.getThemeChanged()
    }

    /**
     * AppName
     */

    fun getAppName(): String {
        return mCommonBusinessImpl.getAppName()
    }

    /**
     * AppIcon
     */
    @get:DrawableRes
    val appIcon: Int get() {
        return mCommonBusinessImpl.getAppIcon()
    }

    /**
     * "帮助"的跳转URL
     */

    fun getUsageHelpUrl(): String {
        return mCommonBusinessImpl.getUsageHelpUrl()
    }

    /**
     * "隐私政策"的跳转URL
     */

    fun getPrivacyUrl(): String {
        return mCommonBusinessImpl.getPrivacyUrl()
    }

    /**
     * "服务协议"的跳转URL
     */

    fun getTermsUrl(): String {
        return mCommonBusinessImpl.getTermsUrl()
    }

    /**
     * "flavor"
     */

    val flavor: String get() {
        return mCommonBusinessImpl.getFlavor()
    }

    /**
     * "uid"
     */

    fun getUid(): Int {
        return mCommonBusinessImpl.getUid()
    }
}
