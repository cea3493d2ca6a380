/*
 * Persists user settings as strings in one private SharedPreferences file named "LineCalculator",
 * through companion-object accessors that resolve the app context on each call. Every value,
 * whether a boolean, int, long, float or list, is written as a string and parsed back in its
 * getter, which falls back to a fixed default when the key is absent, empty or unparsable. A few
 * getters combine stored values with outside state. Voice effect and theme are downgraded for
 * non-members via User.isCurrentValidVIP(), and the rating prompt and the update flag are keyed by
 * the installed version name. The one-line functions at the end give screens other names for the
 * same keys.
 */
package app.config

import android.content.Context
import android.text.TextUtils
import app.tax.result.SoundOption
import com.galsato.unitconverter.model.AppTheme as ThemeStyle
import app.util.SystemUtil
import com.galsato.sdk.model.User
import com.galsato.unitconverter.R
import com.galsato.unitconverter.app.AppContext
import com.galsato.unitconverter.model.AppTheme

/**
 * Holds no instance state; everything lives in the companion object.
 */
abstract class AppPreferences {
    companion object {

        /**
         * Booleans are stored as the text "true" or "false", so getBoolean reads them back through
         * getString rather than through SharedPreferences' own boolean type.
         */
        fun putBoolean(key: String, value: Boolean) {
            putString(key, value.toString())
        }

        /**
         * commit() writes synchronously on the calling thread; this returns false only when an
         * exception is thrown.
         */
        fun putString(prefName: String, value: String): Boolean {
            return try {
                val sp = context.getSharedPreferences("LineCalculator", Context.MODE_PRIVATE)
                sp.edit().let {
                    it.putString(prefName, value)
                    it.commit()
                }
                true
            } catch (exception: Exception) {
                exception.printStackTrace()
                false
            }
        }

        /**
         * Appends a comma after each item, so ["USD","EUR"] becomes "USD,EUR,", which
         * getStringArray splits back apart. A null or empty array writes nothing and returns
         * false, leaving any earlier value in place.
         */
        fun putStringArray(prefName: String, value: Array<String>?): Boolean {
            value?.takeIf { it.isNotEmpty() }?.let {
                var valueStr = ""
                for (item in value) {
                    valueStr += "$item,"
                }
                return try {
                    val sp = context.getSharedPreferences("LineCalculator", Context.MODE_PRIVATE)
                    sp.edit().let {
                        it.putString(prefName, valueStr)
                        it.commit()
                    }
                    true
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    false
                }
            }
            return false
        }

        fun putStringList(prefName: String, value: List<String>): Boolean {
            return putStringArray(prefName, value.toTypedArray())
        }

        /**
         * Removes every key in the file, including counters, theme, account and sort orders, not
         * just one group.
         */
        fun clear() {
            val editor = context.getSharedPreferences("LineCalculator", Context.MODE_PRIVATE).edit()
            editor.clear()
            editor.commit()
        }

        /**
         * toBoolean() yields true only for "true" in any letter case, so a missing key (read as
         * "") or any other text gives false.
         */
        fun getBoolean(key: String): Boolean {
            return getString(key)?.let {
                try {
                    it.toBoolean()
                } catch (exception: Exception) {
                    false
                }
            } ?: false
        }

        /**
         * A missing key reads as "", which fails toLong(), and the catch turns that into 0L.
         */
        fun getLong(key: String): Long {
            return getString(key)?.let {
                try {
                    it.toLong()
                } catch (exception: Exception) {
                    0L
                }
            } ?: 0L
        }

        /**
         * Absent keys come back as the "" default, and a read failure also yields "", so callers
         * test for emptiness rather than null.
         */
        fun getString(prefName: String): String? {
            return try {
                context.getSharedPreferences(
                    "LineCalculator", Context.MODE_PRIVATE
                ).getString(prefName, "")
            } catch (exception: Exception) {
                exception.printStackTrace()
                ""
            }
        }

        /**
         * A stored "" gives null, not an empty array. "a,b," splits into ["a","b",""], and
         * dropLastWhile removes only the trailing empties, so "a,,b," keeps its middle empty item.
         */
        fun getStringArray(prefName: String): Array<String>? {
            return try {
                var stringArray: Array<String>? = null
                context.getSharedPreferences("LineCalculator", Context.MODE_PRIVATE).getString(prefName, "")?.let {
                    if ("" != it) {
                        // 去掉末尾的空项
                        val listStr = it.split(",".toRegex()).dropLastWhile { item -> item.isEmpty() }
                        stringArray = listStr.toTypedArray()
                    }
                }
                stringArray
            } catch (exception: Exception) {
                exception.printStackTrace()
                null
            }
        }

        fun getStringList(prefName: String): List<String>? {
            return getStringArray(prefName)?.asList()
        }

        /**
         * Resolved through AppContext.getAppContext() on every access rather than cached here.
         */
        val context: AppContext
            get() = AppContext.getAppContext()


        /**
         * An unset key counts as available; a stored "false", or any other text that is not
         * "true", hides the formula.
         */
        fun isFormulaAvailable(identifier: String): Boolean {
            val key = "formula_$identifier"
            val value = getString(key)
            return if (TextUtils.isEmpty(value)) true else getBoolean(key)
        }

        /**
         * Enabling a formula that was never set writes nothing, because an absent key already
         * reads as available. Disabling writes "false", and enabling afterwards writes "true"
         * because the key is then non-empty.
         */
        fun setFormulaEnabled(identifier: String, enabled: Boolean) {
            val key = "formula_$identifier"
            if (enabled && TextUtils.isEmpty(getString(key))) {
                return
            }
            putBoolean(key, enabled)
        }

        /**
         * Missing or non-numeric text reads as 0; the setter stores the decimal string.
         */
        var exchangeCount: Int
            get() = getString("exchange_count").takeIf {
                !it.isNullOrEmpty()
            }?.let {
                try {
                    it.toInt()
                } catch (exception: NumberFormatException) {
                    exception.printStackTrace()
                    0
                }
            } ?: 0
            set(value) {
                putString("exchange_count", value.toString())
            }

        /**
         * Reads the current count and stores count + 1, so a stored "4" becomes "5", and a missing
         * value counts from 0 and stores "1".
         */
        fun incrementExchangeCount() {
            exchangeCount = exchangeCount.plus(1)
        }

        /**
         * Uses the same parsing and default of 0 as exchangeCount, under its own key
         * "formula_count".
         */
        var formulaCount: Int
            get() = getString("formula_count").takeIf {
                !it.isNullOrEmpty()
            }?.let {
                try {
                    it.toInt()
                } catch (exception: NumberFormatException) {
                    exception.printStackTrace()
                    0
                }
            } ?: 0
            set(value) {
                putString("formula_count", value.toString())
            }

        fun incrementFormulaCount() {
            formulaCount = formulaCount.plus(1)
        }

        /**
         * Audio defaults when unset or unparsable are 0.5 for pitch, 0.4 for speed rate and 1.0
         * for volume.
         */
        var audioPitch: Float
            get() = getString("audio_pitch").takeIf {
                TextUtils.isEmpty(it).not()
            }?.let {
                try {
                    it.toFloat()
                } catch (exception: NumberFormatException) {
                    exception.printStackTrace()
                    .5f
                }
            } ?: .5f
            set(value) {
                putString("audio_pitch", value.toString())
            }

        var audioSpeedRate: Float
            get() = getString("audio_speed_rate").takeIf {
                TextUtils.isEmpty(it).not()
            }?.let {
                try {
                    it.toFloat()
                } catch (exception: NumberFormatException) {
                    exception.printStackTrace()
                    .4f
                }
            } ?: .4f
            set(value) {
                putString("audio_speed_rate", value.toString())
            }

        var audioVolume: Float
            get() = getString("audio_volume").takeIf {
                TextUtils.isEmpty(it).not()
            }?.let {
                try {
                    it.toFloat()
                } catch (exception: NumberFormatException) {
                    exception.printStackTrace()
                    1f
                }
            } ?: 1f
            set(value) {
                putString("audio_volume", value.toString())
            }

        /**
         * The key embeds the current version name, so after a version change the new key is unset
         * and this reads false again.
         */
        var isUpdatePrompted: Boolean
            get() = "update_${SystemUtil.getVersionName(context)}".also {
                "key===$it"
            }.let {
                getBoolean(it)
            }
            set(value) {
                putBoolean("update_${SystemUtil.getVersionName(context)}", value)
            }


        /**
         * Active when the countdown is below 20 hours, i.e. 72,000,000 ms (20 × 60 × 60 × 1000).
         */
        val isRewardActive: Boolean
            get() = getRewardCountdown() < 20 * 60 * 60 * 1000

        // 获取激励时间
        fun getRewardDatetime(): Long {
            return getLong("reward_datetime")
        }

        /**
         * Gives the milliseconds from now until the stored reward time. Anything above 24 hours
         * (86,400,000 ms) is returned as 0, and a time already past gives a negative value, which
         * is not clamped.
         */
        fun getRewardCountdown(): Long {
            val countdown = getRewardDatetime().minus(System.currentTimeMillis())
            return if (countdown > 24 * 60 * 60 * 1000) 0 else countdown
        }

        /**
         * Clamps to 0 once cal_vip_expire has passed, so this never returns a negative remainder.
         */
        fun getVipRemaining(): Long {
            val countdown = vipExpire.minus(System.currentTimeMillis())
            return if (countdown < 0) 0 else countdown
        }


        val isVipForever: Boolean
            get() {
                return getBoolean("vip_forever")
            }

        val vipExpire: Long
            get() {
                return getLong("cal_vip_expire")
            }

        val utilitiesData: List<String>?
            get() = getStringList("utilities_data")

        fun setUtilitiesData(utilities: List<String>) {
            putStringList("utilities_data", utilities)
        }


        /**
         * numericalResult defaults to 16 and numericalCurrent to 10 when unset or unparsable.
         */
        var numericalResult: Int
            get() {
                return getString("numerical_result").takeIf {
                    !it.isNullOrEmpty()
                }?.let {
                    try {
                        it.toInt()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                        16
                    }
                } ?: 16
            }
            set(value) {
                putString("numerical_result", value.toString())
            }

        var numericalCurrent: Int
            get() {
                return getString("numerical_current").takeIf {
                    !it.isNullOrEmpty()
                }?.let {
                    try {
                        it.toInt()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                        10
                    }
                } ?: 10
            }
            set(value) {
                putString("numerical_current", value.toString())
            }

        // 设置当前软件版本的提示状态，-1 表示不再提示
        fun setVersionState(agree: Boolean) {
            // Writes to the bare version-name key that shouldShowPromptForVersion counts on. true
            // stores -1; false stores 0, which that method's modulo test treats as due, and it
            // then stores 1.
            try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                val versionName = packageInfo.versionName
                val state = if (agree) -1 else 0
                // An empty or null version name returns without writing, because the name itself
                // would be the key.
                if (TextUtils.isEmpty(versionName)) {
                    return
                }
                AppPreferences.putString(versionName!!, "$state")
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Returns the stored text, or "" when unset.
         */
        var addef: String
            get() {
                return getString("addef").takeIf {
                    !it.isNullOrEmpty()
                }?.let {
                    it
                } ?: ""
            }
            set(value) {
                AppPreferences.putString("addef", value)
            }

        /**
         * Defaults to 5 when unset or unparsable.
         */
        var autoSave: Int
            get() = getString("auto_save").takeIf {
                !it.isNullOrEmpty()
            }?.let {
                try {
                    it.toInt()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    5
                }
            } ?: 5
            set(value) {
                AppPreferences.putString("auto_save", "$value")
            }


        /**
         * Defaults to "functions" when nothing is stored.
         */
        var homepage: String
            get() = getString("homepage").takeIf {
                !it.isNullOrEmpty()
            }?.let {
                it
            } ?: "functions"
            set(value) {
                putString("homepage", value)
            }

        /**
         * An unset key reads as "" and is replaced with "BOC"; buildBankUrl appends this code to
         * the rates URL.
         */
        val bankCode: String? //银行
            get() {
                val code = AppPreferences.getString("bank_code")
                return if ("" == code) "BOC" else code
            }

        fun setBankCode(bankCode: String) {
            putString("bank_code", bankCode)
        }

        val sortCurrency: kotlin.Array<String>?
            get() {
                return getStringArray("sort_currency")
            }

        fun getSortUnit(unitName: String): kotlin.Array<String>? {
            return getStringArray("sort_unit_$unitName")
        }

        /**
         * Maps a calculator tag to its key: "" gives "showcase_calculator_percentage",
         * "scientific" gives "showcase_calculator_scientific_percentage", and "tax" would give
         * "showcase_calculator_percentage_tax".
         */
        fun getPercentageKey(tag: String): String {
            return when {
                TextUtils.isEmpty(tag) -> "showcase_calculator_percentage"
                TextUtils.equals("scientific", tag) -> "showcase_calculator_scientific_percentage"
                else -> "showcase_calculator_percentage_$tag"
            }
        }

        fun isPercentageEnabled(tag: String): Boolean {
            val key = getPercentageKey(tag)
            return getBoolean(key)
        }

        fun setPercentageEnabled(enabled: Boolean, tag: String) {
            val key = getPercentageKey(tag)
            putBoolean(key, enabled)
        }

        /**
         * Each sort setter returns false without writing when the array is empty, as
         * putStringArray does.
         */
        fun setSortCode(sortingFunc: Array<String>): Boolean {
            return putStringArray("sort_code", sortingFunc)
        }

        fun setSortCurrency(sortingCurrency: Array<String>): Boolean {
            return putStringArray("sort_currency", sortingCurrency)
        }

        fun setSortUnit(unitName: String, sortingUnit: Array<String>): Boolean {
            return putStringArray("sort_unit_$unitName", sortingUnit)
        }

        /**
         * The !! throws if bankCode is null; the getter substitutes "BOC" only for "".
         */
        fun buildBankUrl(): String {
            // The exchange-rate service comes from the setting rates_url (res/values/cloud_settings.xml).
            return "${AppContext.getStringRes(R.string.rates_url)}${bankCode!!}"
        }


        /**
         * Parses the same way as getBoolean, so a missing key reads as false.
         */
        var isPrivacyAgree: Boolean
            get() {
                return getString("privacy_agree")?.let {
                    try {
                        it.toBoolean()
                    } catch (exception: Exception) {
                        false
                    }
                } ?: false
            }
            set(value) {
                putString("privacy_agree", value.toString())
            }

        // 账号
        var account: String
            get() {
                // An empty or unset value reads as ""; username below follows the same rule.
                return AppPreferences.getString("account").takeIf {
                    !TextUtils.isEmpty(it)
                }?.let {
                    it
                } ?: ""
            }
            set(value) {
                putString("account", value)
            }

        // 名称
        var username: String
            get() {
                return AppPreferences.getString("username").takeIf {
                    !TextUtils.isEmpty(it)
                }?.let {
                    it
                } ?: ""
            }
            set(value) {
                putString("username", value)
            }

        // 角度
        var trigonometricFunction: Int
            get() {
                // Defaults to 0 when unset or unparsable.
                return getString("trigonometric_function").takeIf {
                    !it.isNullOrEmpty()
                }?.let {
                    try {
                        it.toInt()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                        0
                    }
                } ?: 0
            }
            set(value) {
                putString("trigonometric_function", "$value")
            }

        // 精度
        var decimalPrecision: Int
            get() {
                // Defaults to 7 when unset or unparsable.
                return getString("decimal_precision").takeIf {
                    !it.isNullOrEmpty()
                }?.let {
                    try {
                        it.toInt()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                        7
                    }
                } ?: 7
            }
            set(value) {
                putString("decimal_precision", "$value")
            }

        /**
         * When unset, defaults to true only if AppContext.getLocale() equals "en"; once set, the
         * stored value wins regardless of locale.
         */
        var isSupportsPercentage: Boolean
            get() {
                return getString("supports_percentage").takeIf {
                    !it.isNullOrEmpty()
                }?.let {
                    try {
                        it.toBoolean()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                        false
                    }
                } ?: TextUtils.equals("en", AppContext.getLocale())
            }
            set(value) {
                putBoolean("supports_percentage", value)
            }

        // 自动同步
        var isAutoDataSync: Boolean
            get() {
                // An unset key reads as false.
                return getString("auto_data_sync").takeIf {
                    !it.isNullOrEmpty()
                }?.let {
                    try {
                        it.toBoolean()
                    } catch (exception: Exception) {
                        false
                    }
                } ?: false
            }
            set(value) {
                putBoolean("auto_data_sync", value)
            }

        // 振动反馈
        var isImpactFeedback: Boolean
            get() {
                // An unset key reads as true, so vibration is on until the user turns it off.
                return getString("impact_feedback").takeIf {
                    !it.isNullOrEmpty()
                }?.let {
                    try {
                        it.toBoolean()
                    } catch (exception: Exception) {
                        true
                    }
                } ?: true
            }
            set(value) {
                putBoolean("impact_feedback", value)
            }

        /**
         * Re-evaluated on every read against current membership, so a lapsed membership downgrades
         * the effect without changing the stored id.
         */
        val currentVoiceEffect: SoundOption
            get() {
                return resolveVoiceEffect(
                    User.isCurrentValidVIP()
                )
            }

        fun voiceEffectId(): String {
            return getString("voice_effect").orEmpty()
        }

        fun setVoiceEffect(value: String) {
            AppPreferences.putString("voice_effect", value)
        }

        /**
         * Unset ids, and ids for which fromIdentifier returns null, fall back to HammerWeight. A
         * non-member gets HammerWeight instead of a premium option, but the stored id is left as
         * it was, so the choice comes back if membership resumes.
         */
        fun resolveVoiceEffect(isVip: Boolean): SoundOption {
            val option = getString("voice_effect")
                .takeIf { !it.isNullOrEmpty() }
                ?.let { SoundOption.fromIdentifier(it) }
                ?: SoundOption.HammerWeight
            // 除静音和默认音效外，其余音效仅限会员
            val isPremium = option != SoundOption.Mute && option != SoundOption.HammerWeight
            return if (!isVip && isPremium) SoundOption.HammerWeight else option
        }

        fun currentTheme(): ThemeStyle {
            return resolveTheme(
                User.isCurrentValidVIP()
            )
        }

        /**
         * Parses the JSON stored under theme_skin and falls back to the default theme when parsing
         * yields null. A downgrade for a non-member leaves theme_skin unchanged, so the chosen
         * theme returns with membership.
         */
        fun resolveTheme(isVip: Boolean): ThemeStyle {
            val theme = AppTheme.CREATOR.fromJson(getString("theme_skin"))
                ?: AppTheme.CREATOR.getDefaultTheme()
            // 除默认和橙色主题外，其余主题仅限会员
            val isPremium = theme.identifier != "theme_default" && theme.identifier != "theme_orange"
            return if (!isVip && isPremium) {
                AppTheme.CREATOR.getDefaultTheme()
            } else {
                theme
            }
        }

        /**
         * Raw JSON text of the chosen theme, which resolveTheme parses; a null read becomes "".
         */
        var themeSkin: String
            get() {
                return AppPreferences.getString("theme_skin").takeIf {
                    null != it
                } ?: ""
            }
            set(value) {
                putString("theme_skin", value)
            }

        // 当前版本是否需要提示
        fun shouldShowPromptForVersion(): Boolean {
            // The count lives under the bare version-name key. The first call stores "1" and
            // returns true. Later calls read n, store n + 1 and return true when n is divisible by
            // 4, so calls 1, 5, 9 and so on prompt. A stored -1 returns false without writing, and
            // non-numeric text returns false and is left unchanged.
            try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                val versionName = packageInfo.versionName!!
                val state = getString(versionName)
                if (TextUtils.isEmpty(state)) {
                    putString(versionName, "1")
                    return true
                } else {
                    try {
                        val count = state!!.toInt()
                        if (count == -1) {
                            return false
                        }
                        putString(versionName, "${count + 1}")
                        if (count % 4 == 0) {
                            return true
                        }
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return false
        }

        /**
         * Adds the VIP remainder to the reward countdown, which may be 0 or negative. For example,
         * 2 h of VIP plus a reward 30 min ahead gives 7,200,000 + 1,800,000 = 9,000,000 ms.
         */
        fun getTotalRemaining(): Long {
            return getVipRemaining() + getRewardCountdown()
        }

        /**
         * Current wall-clock time pushed forward by that total, in milliseconds since the epoch.
         */
        fun getAdjustedTime(): Long {
            return System.currentTimeMillis() + getTotalRemaining()
        }

        // The names the screens call, joined to the values above under the same keys.
        fun setString(key: String, value: String): Boolean = putString(key, value)
        fun loadTheme() = currentTheme()
        fun setThemeJson(json: String) { themeSkin = json }
        fun loadUsername(): String = username
        fun saveUsername(value: String) { username = value }
        fun saveEncryptedUser(text: String) { account = text }
        fun saveAutoDataSync(value: Boolean) { isAutoDataSync = value }
        fun isAutoSync(): Boolean = isAutoDataSync
        fun getImpactFeedback(): Boolean = isImpactFeedback
        fun isHapticEnabled(): Boolean = isImpactFeedback
        fun getTrigonometricMode(): Int = trigonometricFunction
        fun getPercentageMode(): Boolean = isSupportsPercentage
        fun getKeyboardSound(): SoundOption = currentVoiceEffect
        fun getPreferredCodes(): Array<String>? = sortCurrency
        fun isPrivacyAgreed(): Boolean = isPrivacyAgree
        fun setPrivacyAgreed(value: Boolean) { isPrivacyAgree = value }
        fun savedUtilities(): List<String>? = utilitiesData
        fun loadUtilities(): List<String>? = utilitiesData
        fun saveUtilities(utilities: List<String>) = setUtilitiesData(utilities)
        /**
         * These go to the version-keyed update flag, so an ignored update is forgotten when the
         * version name changes.
         */
        fun isIgnoreUpdate(): Boolean = isUpdatePrompted
        fun setIgnoreUpdate(value: Boolean) { isUpdatePrompted = value }
        fun shouldShowEvaluate(): Boolean = shouldShowPromptForVersion()
        fun setEvaluated(value: Boolean) = setVersionState(value)
        fun isFormulaVisible(identifier: String): Boolean = isFormulaAvailable(identifier)
        /**
         * isFormulaVisible and isFormulaSelected read the same formula_ key, and both setters
         * write it, so a formula's visibility and selection cannot differ.
         */
        fun isFormulaSelected(identifier: String): Boolean = isFormulaAvailable(identifier)
        fun setFormulaVisible(identifier: String, visible: Boolean) = setFormulaEnabled(identifier, visible)
        fun saveFormulaSelected(identifier: String, selected: Boolean) = setFormulaEnabled(identifier, selected)
        // Exchange rates: the chosen bank keys the cache; each stored refresh counts towards the
        // member limit that CurrencyActivity checks.
        fun currentCacheKey(): String? = bankCode
        fun ratesUrl(): String = buildBankUrl()
        fun refreshCount(): Int = exchangeCount
        fun clearCache() = incrementExchangeCount()

    }

}
