/*
 * Describes one selectable app language as a display title, a locale code and comments. The
 * companion loads these options from a JSON array in the assets file locale.txt and maps the saved
 * choice to a java.util.Locale. saveLanguage stores an option's locale code under KEY_LANGUAGE,
 * and resolveLocale reads it back, falling back to the device default when the value is empty or
 * not one of en, zh_CN or zh_TW. isChineseSimplified builds on resolveLocale, and
 * CurrencyModel.showName relies on it.
 */
package com.galsato.unitconverter.model

import android.app.Activity
import android.text.TextUtils
import app.config.AppPreferences
import app.util.FileUtils
import com.galsato.unitconverter.R
import java.io.InputStream
import java.util.Locale
import org.json.JSONArray

/**
 * アプリでサポートする言語オプションを表すクラス。
 *
 * @property title 言語の表示名
 * @property locale 言語のロケールコード
 * @property comments 補足情報（コメント）
 */
class LocaleOption(
    title: String,
    locale: String,
    comments: String
) {

    private lateinit var title: String
    private lateinit var locale: String
    private lateinit var comments: String

    /**
     * The constructor parameters are non-null and go through the setters, so the lateinit fields
     * are always assigned before any getter runs.
     */
    init {
        setTitle(title)
        setLocale(locale)
        setComments(comments)
    }

    /**
     * ロケールコードのgetter。
     * @return ロケールコード
     */
    fun getLocale(): String {
        return locale
    }

    /**
     * 言語のタイトルのgetter。
     * @return 言語の表示名
     */
    fun getTitle(): String {
        return title
    }

    /**
     * 言語設定を保存する。
     */
    fun saveLanguage() {
        // The stored string is the one that resolveLocale and UnitItem.getLocalizedName compare
        // against "en", "zh_CN" and "zh_TW".
        AppPreferences.setString(KEY_LANGUAGE, getLocale())
    }

    /**
     * ロケールコードを設定する。
     * @param locale ロケールコード
     */
    fun setLocale(locale: String) {
        this.locale = locale
    }

    /**
     * 言語のタイトルを設定する。
     * @param title 表示名
     */
    fun setTitle(title: String) {
        this.title = title
    }

    /**
     * コメントのgetter。
     * @return 補足情報
     */
    fun getComments(): String {
        return comments
    }

    /**
     * コメントを設定する。
     * @param comments 補足情報
     */
    fun setComments(comments: String) {
        this.comments = comments
    }

    /**
     * 文字列表現を返す。
     * @return タイトル、ロケール、コメントを含む文字列
     */
    override fun toString(): String {
        return ("${getTitle()} ${getLocale()} ${getComments()}")
    }

    companion object {
        private val TAG: String = "LYLocale"

        /**
         * 言語設定保存時に使用するキー。
         */
        val KEY_LANGUAGE: String = "language"

        var isConfigured: Boolean = false

        /**
         * ロケール情報を記述しているファイル名。
         */
        val LOCALE_FILE : String = "locale.txt"

        /**
         * 現在の言語設定がChinese Simplified（簡体字中国語）であるか判定する。
         * @return Chinese Simplified の場合はtrue
         */
        fun isChineseSimplified(): Boolean {
            // Only the country is compared, against "CN". With nothing saved, a device default
            // such as en_CN also counts as simplified Chinese.
            return resolveLocale().country == Locale.SIMPLIFIED_CHINESE.country
        }

        /**
         * アプリ内で定義されているロケールオプションを読み込む。
         * @param context アクティビティのコンテキスト
         * @return LocaleOptionのリスト
         */
        fun loadOptions(context: Activity): MutableList<LocaleOption> {
            // Each array element needs title, locale and comments strings. A title equal to
            // "system language" is replaced by the localized R.string.system_language text.
            val options = mutableListOf<LocaleOption>()
            var inputStream: InputStream? = null

            try {
                inputStream =  context.assets.open(LOCALE_FILE)
                val content = FileUtils.readStream(inputStream)
                val array = JSONArray(content)

                for (i in 0 until array.length()) {
                    val obj = array.getJSONObject(i)
                    var title = obj.getString("title")

                    if ("system language" == title) {
                        title = context.getString(R.string.system_language)
                    }

                    val locale = obj.getString("locale")
                    val comments = obj.getString("comments")

                    options.add(LocaleOption(title, locale, comments))
                }

            } catch (e: Exception) {
                e.printStackTrace()
                // On any read or JSON failure, the options parsed before the failure are returned.
                return options
            }

            try {
                inputStream?.close()
            } catch (ignored: Exception) {
            }

            return options
        }

        /**
         * 現在のロケールオプションからJava.util.Localeを取得する。
         * @return 現在のJava.util.Locale
         */
        fun resolveLocale(): Locale {
            // An empty or unrecognised saved value, such as "fr", falls through to
            // Locale.getDefault().
            val localeStr = AppPreferences.getString(KEY_LANGUAGE)
            // The explicit null check smart-casts localeStr to String for the when below.
            if (!TextUtils.isEmpty(localeStr) && localeStr != null) {
                when (localeStr) {
                    "en" -> return Locale.ENGLISH
                    "zh_CN" -> return Locale.SIMPLIFIED_CHINESE
                    "zh_TW" -> return Locale.TRADITIONAL_CHINESE
                }
            }

            return Locale.getDefault()
        }
    }
}
