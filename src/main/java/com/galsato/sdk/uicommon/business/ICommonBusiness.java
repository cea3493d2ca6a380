/*
 * Declares app-wide values a host app supplies: a uid, icon, name, flavor, policy and help
 * addresses, and theme handling. Its three theme members have the same signatures as the ones in
 * IAccountBusiness, so one class can satisfy both interfaces.
 */
package com.galsato.sdk.uicommon.business;

import androidx.annotation.Keep;

import com.galsato.unitconverter.model.AppTheme;

/**
 * 如果项目中有需要用到的通用业务，可以在这个业务接口中定义
 */
@Keep
public interface ICommonBusiness {
    int getUid();

    /**
     * 产品图标
     */
    int getAppIcon();

    /**
     * 产品名称
     */
    String getAppName();

    /**
     * 变种
     */
    String getFlavor();

    /**
     * 获取隐私协议地址
     */
    String getPrivacyUrl();

    /**
     * 获取服务协议地址
     */
    String getTermsUrl();

    /**
     * 使用帮助
     */
    String getUsageHelpUrl();

    /**
     * 主题切换
     */
    int getThemeChanged();

    AppTheme prepareTheme();

    void onThemeChanged(AppTheme theme);
}
