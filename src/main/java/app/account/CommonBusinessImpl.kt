/*
 * Supplies the shared SDK layer with app-level values: legal and help links, the channel from
 * manifest meta-data, the current user's id, and the app name, icon and theme. Theme handling is
 * identical to AccountBusinessImpl.
 */
package app.account

import app.config.AppPreferences
import app.util.SystemUtil
import app.util2.LegalLinks
import com.galsato.sdk.model.User
import com.galsato.sdk.numberkeyboard.KeyboardManager
import com.galsato.sdk.uicommon.business.ICommonBusiness
import com.galsato.unitconverter.R
import com.galsato.unitconverter.app.AppContext
import com.galsato.unitconverter.model.AppTheme

class CommonBusinessImpl : ICommonBusiness {

    override fun getTermsUrl(): String = LegalLinks.getUserTermsUrl(AppContext.getAppContext())
    override fun getPrivacyUrl(): String = LegalLinks.getPrivacyPolicyUrl(AppContext.getAppContext())
    override fun getUsageHelpUrl(): String = "https://docs.qq.com/doc/example-usage-help"
    /**
     * Reads the manifest meta-data entry named UMENG_CHANNEL_NAME.
     */
    override fun getFlavor(): String = SystemUtil.getMetaData(AppContext.getAppContext(), "UMENG_CHANNEL_NAME")
    /**
     * Falls back to 0 when there is no current user.
     */
    override fun getUid(): Int = User.getCurrent()?.uid ?: 0
    override fun getThemeChanged(): Int = 1102
    override fun getAppName(): String = AppContext.getStringRes(R.string.app_name)
    override fun getAppIcon(): Int = R.mipmap.ic_launcher_300

    override fun onThemeChanged(appTheme: AppTheme) {
        KeyboardManager.themeColor = appTheme.primaryColor()
    }

    override fun prepareTheme(): AppTheme {
        return AppPreferences.loadTheme()
    }
}
