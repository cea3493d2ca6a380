/*
 * Static entry point for the account UI module that forwards every call to one IAccountBusiness
 * implementation supplied by the host. initialize must run first: it stores an application-level
 * Context and the implementation, and every other function or property reads mAccountBusiness, so
 * an earlier call throws UninitializedPropertyAccessException. No other state is kept here; theme,
 * user, sync, payment, settings and the various Int codes all come from the implementation on each
 * call.
 */
package com.galsato.sdk.uiaccount.business

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import androidx.annotation.Keep
import com.galsato.sdk.dataapi.IGoodsFuncItem
import com.galsato.sdk.dataapi.IGoodsItem
import com.galsato.sdk.dataapi.IGroupEntity
import com.galsato.sdk.dataapi.IPayItem
import com.galsato.sdk.model.User
import app.pay.PayHelper
import app.pay.PayType
import com.galsato.unitconverter.model.AppTheme

/**
 * The object holds a Context in a static field; initialize stores only the application context, so
 * the field does not keep an Activity alive.
 */
@SuppressLint("StaticFieldLeak")
@Keep
object AccountSdk {
    /**
     * Set only by initialize; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
    /**
     * Every member of this object delegates to this instance, so a second initialize call changes
     * the behavior of all later calls.
     */
    lateinit var mAccountBusiness : IAccountBusiness

    /**
     * 初始化业务实现类
     */
    fun initialize(context: Context, businessImpl: IAccountBusiness) {
        // An Application is kept as is; any other Context, such as an Activity, is swapped for its
        // application context.
        mContext = if (context is Application) {
            context
        } else {
            context.applicationContext
        }

        mAccountBusiness = businessImpl;
    }

    /**
     * 准备Theme
     */
    fun prepareTheme() : AppTheme {
        return mAccountBusiness.prepareTheme()
    }

    /**
     * 主题变化
     */
    fun onThemeChanged(appTheme: AppTheme) {
        mAccountBusiness.onThemeChanged(appTheme)
    }

    /**
     * 用户信息存储
     */
    fun saveUser(user : User) {
        mAccountBusiness.saveUser(user)
    }

    /**
     * 用户信息存储
     */
    fun saveUsername(username: String) {
        mAccountBusiness.saveUsername(username)
    }

    /**
     * 准备用户名
     */
    fun prepareUsername() : String? {
        return mAccountBusiness.prepareUsername()
    }

    /**
     * 是否支持自动同步
     */
    fun prepareAutoDataSync() : Boolean {
        return mAccountBusiness.prepareAutoDataSync()
    }

    /**
     * 保存自动同步
     */
    fun saveAutoDataSync(shouldAuto: Boolean) {
        mAccountBusiness.saveAutoDataSync(shouldAuto)
    }

    /**
     * 创建PayHelper
     */
    fun preparePayHelper(payType: PayType) : PayHelper {
        return mAccountBusiness.preparePayHelper(payType)
    }

    /**
     * setting中分组
     */
    fun sectionSetting() : List<IGroupEntity> {
        return mAccountBusiness.sectionSetting()
    }

    /**
     * 是否启用兑换码
     */
    fun redeemCodeEnabled() : Boolean {
        return mAccountBusiness.redeemCodeEnabled()
    }

    /**
     * 重新同步NTP服务器时间
     */
    fun asyncNtpServerTime() {
        mAccountBusiness.asyncNtpServerTime()
    }

    /**
     * 商品FuncItems
     */
    fun goodsFuncItems() : List<IGoodsFuncItem> {
        return mAccountBusiness.goodsFuncItems()
    }


    /**
     * 个人描述设置
     */
    fun userProfileSetting(username: String, nickname: String, mobile: String, email: String) : MutableList<IGroupEntity> {
        return mAccountBusiness.userProfileSetting(username, nickname, mobile, email)
    }

    /**
     * 支付项
     */
    fun payItems() : MutableList<IPayItem> {
        return mAccountBusiness.payItems()
    }

    /**
     * 解析goods json
     */
    fun parseGoodsItems(jsonArr: String) : MutableList<IGoodsItem> {
        // The JSON text is passed through unchanged; how a malformed array is handled is up to the
        // implementation.
        return mAccountBusiness.parseGoodsItems(jsonArr)
    }

    /**
     * 同步时间变化
     */
    fun getSyncNtpServerTime() : Int {
        return mAccountBusiness.getSyncNtpServerTime()
    }

    /**
     * 获取tableSuffix
     */
    fun getTableSuffix() : String? {
        return mAccountBusiness.getTableSuffix()
    }

    /**
     * 主题变化
     */
    val themeChanged : Int get() {
        return mAccountBusiness.getThemeChanged()
    }

    /**
     * 用户退出
     */
    val accountLogout : Int get() {
        return mAccountBusiness.getAccountLogout()
    }

    /**
     * 账号切换
     */
    val accountChanged : Int get() {
        return mAccountBusiness.getAccountChanged()
    }

    /**
     * VIP开通成功
     */
    val vipPaySuccess : Int get() {
        return mAccountBusiness.getVipPaySuccess()
    }

    /**
     * VIP开通失败
     */
    val vipPayFailed : Int get() {
        return mAccountBusiness.getVipPayFailed()
    }

    /**
     * VIP过期变化
     */
    val vipDateChanged : Int get() {
        return mAccountBusiness.getVipDateChanged()
    }

    /**
     * 微信支付变化
     */
    val payWxPay : Int get() {
        return mAccountBusiness.getPayWxPay()
    }

    /**
     * 语音变化
     */
    val voiceChanged : Int get() {
        return mAccountBusiness.getVoiceChanged()
    }

    /**
     * VIP服务地址
     */
    val vipServiceUrl : String get() {
        return mAccountBusiness.getVipServiceUrl()
    }

    /**
     * 数据同步上传
     */
    fun getDataSyncUpload() : Int {
        return mAccountBusiness.getDataSyncUpload()
    }

    /**
     * 数据同步成功
     */
    fun getDataSyncSuccess() : Int {
        return mAccountBusiness.getDataSyncSuccess()
    }

    /**
     * 数据同步失败
     */
    fun getDataSyncFailed() : Int {
        return mAccountBusiness.getDataSyncFailed()
    }

    /**
     * 图形验证码校验成功
     */
    val captchaSuccess : Int get() {
        return mAccountBusiness.getCaptchaSuccess()
    }
}
