/*
 * Declares the account operations a host app has to supply: payment setup, NTP time sync, data
 * sync, saving users and settings, building settings lists, and handling themes. Most members
 * return plain ints, strings or lists, and the interface leaves their meaning to each
 * implementation. Only redeemCodeEnabled and Availability.isAvailable carry code, and both return
 * true.
 */
package com.galsato.sdk.uiaccount.business;

import androidx.annotation.Keep;

import app.pay.PayHelper;
import app.pay.PayType;
import com.galsato.sdk.dataapi.IGoodsFuncItem;
import com.galsato.sdk.dataapi.IGoodsItem;
import com.galsato.sdk.dataapi.IGroupEntity;
import com.galsato.sdk.dataapi.IPayItem;
import com.galsato.sdk.model.User;
import com.galsato.unitconverter.model.AppTheme;

import java.util.List;

/**
 * 账户相关业务实现
 *
 */
@Keep
public interface IAccountBusiness {
    /**
     * 支付相关
     */
    int getPayWxPay();

    /**
     * Redeem codes are checked by the server, so the button is offered unless an implementation
     * turns it off.
     */
    default boolean redeemCodeEnabled() {
        return true;
    }

    int getVipPaySuccess();

    int getVipPayFailed();

    List<IPayItem> payItems();

    List<IGoodsItem> parseGoodsItems(String content);

    /**
     * The caller passes a PayType, so the PayHelper returned can depend on which type was chosen.
     */
    PayHelper preparePayHelper(PayType type);


    /**
     * 同步NTP服务器时间
     */
    int getSyncNtpServerTime();
    void asyncNtpServerTime();


    /**
     * 账号数据相关
     */
    int getDataSyncUpload();
    int getDataSyncSuccess();
    int getDataSyncFailed();

    String getVipServiceUrl();

    String getTableSuffix();

    /**
     * 账号信息相关
     */
    int getCaptchaSuccess();

    int getAccountChanged();

    int getAccountLogout();

    void saveUsername(String username);
    void saveUser(User user);
    String prepareUsername();

    boolean prepareAutoDataSync();
    void saveAutoDataSync(boolean autoSync);
    int getVipDateChanged();

    List<IGroupEntity> sectionSetting();
    List<IGroupEntity> userProfileSetting(String username, String email, String phone, String regionCode);

    List<IGoodsFuncItem> goodsFuncItems();

    /**
     * These three theme members have the same signatures as the ones in ICommonBusiness, so a
     * class that implements both interfaces writes each of them once.
     */
    AppTheme prepareTheme();
    int getThemeChanged();
    int getVoiceChanged();
    void onThemeChanged(AppTheme theme);

    abstract class Availability {
        /**
         * Returns true for any argument, including null, because the parameter is never read.
         */
        public static boolean isAvailable(IAccountBusiness business) {
            return true;
        }
    }
}
