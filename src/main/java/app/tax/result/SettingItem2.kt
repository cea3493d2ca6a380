/*
 * Describes one settings-menu row and builds two lists of such rows. Every secondary constructor
 * funnels through the five-argument one into the primary, so sectionTitle stays empty and order is
 * 0 unless given. mainSettings uses compiled string and mipmap ids, while getResourceSettings
 * resolves them by name at run time through the given Context.
 */
package app.tax.result

import android.content.Context
import com.galsato.unitconverter.R
import com.galsato.unitconverter.app.AppContext
import app.util2.SystemUtil

class SettingItem2(
    var identifier: String = "",
    var order: Int = 0,
    var sectionTitle: String = "",
    var title: String = "",
    var subtitle: String = "",
    var icon: Int = 0
) {
    /**
     * Subtitle stays empty and order is 0.
     */
    constructor(identifier: String, title: String, icon: Int): this(identifier, 0, title, "", icon)

    constructor(identifier: String, title: String, subtitle: String, icon: Int = 0): this(identifier, 0, title, subtitle, icon)

    /**
     * Every secondary constructor ends here, which always leaves sectionTitle empty.
     */
    constructor(identifier: String, order: Int, title: String, subtitle: String, icon: Int): this(identifier, order, "", title, subtitle, icon)

    companion object {
        // Rebuilt on each access, so strings are reread every time; the result has 6 items, or 7
        // with feedback in third place.
        val mainSettings: List<SettingItem2>
            get() {
                val list: MutableList<SettingItem2> = arrayListOf()
                list.add(SettingItem2("account_manager", AppContext.getStringRes(R.string.account_manager), R.mipmap.ic_account_manager))
                list.add(SettingItem2("theme_management", AppContext.getStringRes(R.string.theme_management), R.mipmap.ic_theme_management))
                //反馈只有中国大陆用户才显示。
                if (SystemUtil.isMainlandChina(AppContext.getAppContext())) {
                    list.add(
                        SettingItem2(
                            identifier = "feedback",
                            title = AppContext.getStringRes(R.string.setting_feedback),
                            icon = R.mipmap.ic_feedback_comment
                        )
                    )
                }
                list.add(SettingItem2("contact_us", AppContext.getStringRes(R.string.contact_us), R.mipmap.ic_contact_us))
                list.add(SettingItem2("privacy", AppContext.getStringRes(R.string.privacy_policy), R.mipmap.ic_privacy_agreement))
                list.add(SettingItem2("setting", AppContext.getStringRes(R.string.setting), R.mipmap.ic_setting))
                list.add(SettingItem2("exit", AppContext.getStringRes(R.string.exit), R.mipmap.ic_exit))
                return list
            }

        // Pairs resources[i] with icons[i], so both arrays must keep the same length and order;
        // the items come back in array order.
        fun getResourceSettings(context: Context): List<SettingItem2> {
            val resources = arrayOf("share", "keyboard_sound", "usage_help", "restore_settings", "setting_encourage_us", "setting_feedback", "privacy_policy", "setting_about")
            val icons = arrayOf("ic_recommend_friend", "ic_audio_effect", "ic_usage_help", "ic_setting_clear", "ic_thumbsup", "ic_feedback_comment", "ic_privacy_agreement", "ic_info")
            val list: MutableList<SettingItem2> = ArrayList()
            for (i in resources.indices) {
                val idStr = resources[i]
                // getIdentifier yields 0 for an unknown name, so each string name must exist for
                // getString to succeed; a missing mipmap just leaves icon 0.
                val id = context.resources.getIdentifier(idStr, "string", context.packageName)
                val iconId = context.resources.getIdentifier(icons[i], "mipmap", context.packageName)
                // The resource name doubles as identifier, e.g. "setting_feedback" rather than the
                // "feedback" used by mainSettings.
                val item2 = SettingItem2(idStr, context.getString(id), "")
                item2.icon = iconId
                list.add(item2)
            }
            return list
        }
    }
}
