/*
 * Answers the account SDK's questions for this app: event codes, the stored theme, username and
 * sync settings, which pay methods and pay helper to use, the VIP feature table, and the settings
 * and profile menus. Reads and writes go through AppPreferences, and theme changes push the
 * primary color into KeyboardManager. payItems picks the pay options from channel checks, and
 * preparePayHelper turns a PayType into a helper by reflection. Server time arrives
 * asynchronously: asyncNtpServerTime hands NtpTimeCallback to NtpClient, and the callback posts
 * the result on the default EventBus.
 */
package app.account

import app.config.AppPreferences
import app.network.NtpClient
import app.pay.PayHelper
import app.pay.PayType
import app.tax.result.FuncItem
import app.tax.result.GroupEntity
import app.tax.result.PayItem
import app.util2.SystemUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galsato.sdk.callback.SingleCallback
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.model.User
import com.galsato.sdk.network.GoodsItem
import com.galsato.sdk.numberkeyboard.KeyboardManager
import com.galsato.sdk.pay.DefaultPayHelper
import com.galsato.sdk.uiaccount.business.IAccountBusiness
import com.galsato.unitconverter.R
import com.galsato.unitconverter.app.AppContext
import org.greenrobot.eventbus.EventBus
import com.galsato.unitconverter.model.AppTheme

class AccountBusinessImpl : IAccountBusiness {

    /**
     * Fixed integer codes the SDK uses to tell events apart. getThemeChanged returns 1102, the
     * same value CommonBusinessImpl uses, and getSyncNtpServerTime returns 100, the code
     * NtpTimeCallback posts with.
     */
    override fun getCaptchaSuccess(): Int = 1013
    override fun getVipDateChanged(): Int = 1008
    override fun getAccountChanged(): Int = 1104
    override fun getThemeChanged(): Int = 1102
    override fun getVipPaySuccess(): Int = 1201
    override fun getVipPayFailed(): Int = 1202
    override fun getPayWxPay(): Int = 1300
    override fun getAccountLogout(): Int = 1105
    override fun getVipServiceUrl(): String = "https://docs.qq.com/doc/example-vip-service"
    override fun getDataSyncSuccess(): Int = 1108
    override fun getVoiceChanged(): Int = 1111
    override fun getTableSuffix(): String = "_cal"
    override fun getDataSyncFailed(): Int = 1109
    override fun getDataSyncUpload(): Int = 1106
    override fun getSyncNtpServerTime(): Int = 100


    override fun prepareTheme(): AppTheme {
        return AppPreferences.loadTheme()
    }

    /**
     * Parses a JSON array into GoodsItem objects and keeps only those whose isEnabled is true.
     * Malformed JSON is caught and yields null, and an empty array yields an empty list.
     */
    override fun parseGoodsItems(jsonArr: String): MutableList<GoodsItem>? {
        val goodsItems: List<GoodsItem>? = try {
            // GoodsItemListToken carries the element type, so Gson builds GoodsItem objects rather
            // than generic maps.
            Gson().fromJson<List<GoodsItem>>(jsonArr, GoodsItemListToken().type)
        } catch (e: Exception) {
            null
        }
        return goodsItems?.filter { it.isEnabled }?.toMutableList()
    }

    override fun prepareUsername(): String {
        return AppPreferences.loadUsername()
    }

    /**
     * Maps the pay type to a helper class name and creates it by reflection through its public
     * no-argument constructor, so this code compiles without those helper classes.
     */
    override fun preparePayHelper(payType: PayType): PayHelper {
        val payHelperClass = when (payType) {
            PayType.GOOGLE -> "com.galsato.sdk.payimpl.oversea.BillingPayHelper"
            PayType.WXPAY -> "com.galsato.sdk.payimpl.WXPayHelper"
            PayType.ALIPAY -> "com.galsato.sdk.payimpl.AlipayHelper"
            else -> ""
        }

        // The exception is printed and DefaultPayHelper is returned if the class is absent from
        // the build, has no public no-argument constructor, or is not a PayHelper. Any other
        // PayType maps to an empty name, which Class.forName rejects, so it also ends in
        // DefaultPayHelper.
        return try {
            val clazz = Class.forName(payHelperClass)
            (clazz.getConstructor()).newInstance() as PayHelper
        } catch (e: Exception) {
            e.printStackTrace()
            DefaultPayHelper()
        }
    }

    override fun prepareAutoDataSync(): Boolean {
        return AppPreferences.isAutoDataSync
    }

    /**
     * Builds the payment choices from the channel. A secondary channel gets an empty list and the
     * primary channel gets only Google Pay. Any other channel gets WeChat Pay, then Alipay.
     */
    override fun payItems(): List<PayItem> {
        val list = ArrayList<PayItem>()
        if (SystemUtil.isNotSecondaryChannel(AppContext.getAppContext())) {
            if (SystemUtil.isPrimaryChannel(AppContext.getAppContext())) {
                list.add(
                    PayItem(
                        PayType.GOOGLE.id,
                        AppContext.getStringRes(R.string.google_pay),
                        R.mipmap.ic_google_pay
                    )
                )
            } else {
                list.add(
                    PayItem(
                        PayType.WXPAY.id,
                        AppContext.getStringRes(R.string.wechat_pay),
                        R.mipmap.ic_wechat_pay
                    )
                )
                list.add(
                    PayItem(
                        PayType.ALIPAY.id,
                        AppContext.getStringRes(R.string.alipay),
                        R.mipmap.ic_alipay
                    )
                )
            }
        }
        return list
    }

    /**
     * Adds nothing of its own; it returns whatever the inherited implementation returns.
     */
    override fun redeemCodeEnabled(): Boolean {
        return super.redeemCodeEnabled()
    }

    /**
     * Builds the rows of the VIP feature table in display order, each with a localized label and
     * the numeric arguments FuncItem takes.
     */
    override fun goodsFuncItems(): MutableList<FuncItem> {
        val list = mutableListOf<FuncItem>()
        list.add(FuncItem(AppContext.getStringRes(R.string.func_permissions), 1, 1, -1))
        list.add(FuncItem(AppContext.getStringRes(R.string.func_base), 1, 1))
        list.add(FuncItem(AppContext.getStringRes(R.string.func_remove_ad), 0, 1));
        list.add(FuncItem(AppContext.getStringRes(R.string.func_data_backup), 0, 1));
        list.add(FuncItem(AppContext.getStringRes(R.string.func_vip_theme), 0, 1))
        list.add(FuncItem(AppContext.getStringRes(R.string.func_custom_theme), 0, 1))
        list.add(FuncItem(AppContext.getStringRes(R.string.func_vip_audio), 0, 1))
        list.add(FuncItem(AppContext.getStringRes(R.string.broadcast), 0, 1))
        list.add(FuncItem(AppContext.getStringRes(R.string.func_vip_more), 0, 1))
        list.add(FuncItem(AppContext.getStringRes(R.string.func_vip_exchange), 50, 0, 1))
        list.add(FuncItem(AppContext.getStringRes(R.string.func_vip_formula), 30, 0, 1))
        return list
    }

    override fun onThemeChanged(appTheme: AppTheme) {
        KeyboardManager.themeColor = appTheme.primaryColor()
    }

    /**
     * Returns at once; the time is delivered later through NtpTimeCallback as an EventBus message.
     */
    override fun asyncNtpServerTime() {
        NtpClient.syncTime(NtpTimeCallback())
    }

    override fun saveAutoDataSync(autoDataSync: Boolean) {
        AppPreferences.saveAutoDataSync(autoDataSync)
    }

    override fun saveUsername(username: String) {
        AppPreferences.saveUsername(username)
    }

    /**
     * Only the text returned by user.encryptText() is stored, not the User object itself.
     */
    override fun saveUser(user: User) {
        AppPreferences.saveEncryptedUser(user.encryptText())
    }

    /**
     * Builds the settings menu. Each entry made with only sectionTitle opens a group, and the rows
     * after it carry a string key, a label, an empty value and an icon. The list order is the
     * display order.
     */
    override fun sectionSetting(): MutableList<GroupEntity> {
        val list = mutableListOf<GroupEntity>()
        list.add(GroupEntity(sectionTitle = AppContext.getStringRes(R.string.data_sync)))
        list.add(GroupEntity("data_sync", AppContext.getStringRes(R.string.func_data_backup), "", R.mipmap.ic_data_sync_upload));
        list.add(GroupEntity(sectionTitle = AppContext.getStringRes(R.string.encourageus)))
        list.add(GroupEntity("recommend_friends", AppContext.getStringRes(R.string.recommend_to_friends), "", R.mipmap.ic_recommend_friend))
        list.add(GroupEntity("encourage", AppContext.getStringRes(R.string.setting_encourage_us), "", R.mipmap.ic_thumbsup))
        list.add(GroupEntity(sectionTitle = AppContext.getStringRes(R.string.calculator)))
        list.add(GroupEntity("calculator_setting",AppContext.getStringRes(R.string.calculation_settings), "", R.mipmap.ic_calculator_setting))
        list.add(GroupEntity(sectionTitle = AppContext.getStringRes(R.string.exchange)))
        list.add(GroupEntity("master_bank", AppContext.getStringRes(R.string.master_bank), "", R.mipmap.ic_exchange_bank))
        list.add(GroupEntity(sectionTitle = AppContext.getStringRes(R.string.more)))
        list.add(GroupEntity("feedback", AppContext.getStringRes(R.string.setting_feedback), "", R.mipmap.ic_feedback_comment))
        list.add(GroupEntity("usage_help", AppContext.getStringRes(R.string.usage_help), "", R.mipmap.ic_usage_help))
        list.add(GroupEntity("contact_us", AppContext.getStringRes(R.string.contact_us), "", R.mipmap.ic_contact_us))
        list.add(GroupEntity("about", AppContext.getStringRes(R.string.about), "", R.mipmap.ic_info))
        return list
    }

    /**
     * Builds the profile menu in the same shape as sectionSetting. Here the account rows show the
     * passed-in username, nickname, mobile and email as their values, and the two security rows
     * get an empty value.
     */
    override fun userProfileSetting(
        username: String,
        nickname: String,
        mobile: String,
        email: String
    ): MutableList<GroupEntity> {
        val list = mutableListOf<GroupEntity>()
        list.add(GroupEntity(sectionTitle = AppContext.getStringRes(R.string.account_setting)))
        list.add(GroupEntity("username",AppContext.getStringRes(R.string.username), username, R.mipmap.ic_account_manager))
        list.add(GroupEntity("nickname",AppContext.getStringRes(R.string.nickname), nickname, R.mipmap.ic_user_edit))
        list.add(GroupEntity("mobile_bind",AppContext.getStringRes(R.string.mobile_bind), mobile, R.mipmap.ic_mobile_edit))
        list.add(GroupEntity("email_bind",AppContext.getStringRes(R.string.email_bind), email, R.mipmap.ic_email_edit))
        list.add(GroupEntity(sectionTitle = AppContext.getStringRes(R.string.account_security)))
        list.add(GroupEntity("modify_password", AppContext.getStringRes(R.string.modify_password), "", R.mipmap.ic_password_modify));
        list.add(GroupEntity("delete_account", AppContext.getStringRes(R.string.delete_account), "", R.mipmap.ic_delete_account, false));
        return list
    }

    /**
     * Receives the NTP result and republishes it, so any EventBus subscriber can pick it up
     * without a reference to this class.
     */
    class NtpTimeCallback : SingleCallback<Any> {

        override fun onCallback(t: Any?) {
            // The result is expected to be an Int or null. Null becomes 0, so subscribers then
            // receive the string "0".
            val newTime = (t as Int?) ?: 0
            // Code 100 matches getSyncNtpServerTime, and the time travels as its decimal string.
            EventBus.getDefault().post(
                MessageEvent(
                    100,
                    newTime.toString()
                )
            )
        }
    }

    /**
     * Subclassing TypeToken keeps the generic argument List<GoodsItem> available at runtime
     * despite erasure, so Gson can read it.
     */
    class GoodsItemListToken : TypeToken<List<GoodsItem>>() {

    }
}
