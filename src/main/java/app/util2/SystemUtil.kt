/*
 * Static helpers that read the device calendar, the build's channel meta-data and the localized
 * "locale" string resource. Channel checks compare the UMENG_CHANNEL_NAME meta-data value from
 * app.util.SystemUtil.getMetaData against the AnalysisChannel flavors. Locale checks compare
 * R.string.locale, so their answer follows whichever translation the resources resolve to. The
 * negated variants call the base checks, so changing one comparison also changes its counterpart.
 */
package app.util2

import android.content.Context
import app.config.AnalysisChannel
import com.galsato.unitconverter.R
import java.util.Calendar

abstract class SystemUtil {

    companion object {
        const val TAG = "SystemUtil"

        fun getWeekday(context: Context, timestamp: Long): String {
            // Calendar.getInstance uses the default time zone, so the weekday depends on the
            // device zone. Sunday maps to week_0.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = timestamp
            when (calendar.get(Calendar.DAY_OF_WEEK)) {
                Calendar.MONDAY -> return context.getString(R.string.week_1)
                Calendar.TUESDAY -> return context.getString(R.string.week_2)
                Calendar.WEDNESDAY -> return context.getString(R.string.week_3)
                Calendar.THURSDAY -> return context.getString(R.string.week_4)
                Calendar.FRIDAY -> return context.getString(R.string.week_5)
                Calendar.SATURDAY -> return context.getString(R.string.week_6)
                Calendar.SUNDAY -> return context.getString(R.string.week_0)
                else -> return ""
            }
        }

        fun isNotPrimaryChannel(context: Context): Boolean {
            return app.util.SystemUtil.getMetaData(context, "UMENG_CHANNEL_NAME") != AnalysisChannel.appFlavor
        }

        fun isSecondaryChannel(context: Context): Boolean {
            return app.util.SystemUtil.getMetaData(context, "UMENG_CHANNEL_NAME") == AnalysisChannel.overseaFlavor
        }

        fun isNotSecondaryChannel(context: Context): Boolean {
            return !isSecondaryChannel(context)
        }

        fun isEnglishLocale(context: Context): Boolean {
            return context.getString(R.string.locale) == "en"
        }

        fun isChineseLocale(context: Context): Boolean {
            return context.getString(R.string.locale) == "zh-CN"
        }

        fun isPrimaryChannel(context: Context): Boolean = !isNotPrimaryChannel(context)

        fun getLanguage(context: Context): String = context.getString(R.string.locale)

        /**
         * Matches only "zh-CN", so a "zh-TW" resolution returns false.
         */
        fun isMainlandChina(context: Context): Boolean = isChineseLocale(context)

        /** Chinese capital amounts exist only in the Chinese locales ("zh-CN", "zh-TW"). */
        fun supportsNumericalCapital(context: Context): Boolean = getLanguage(context).startsWith("zh")

        /** The kinship calculator answers in Chinese terms only, so other locales leave it out. */
        fun isRestricted(context: Context): Boolean = !supportsNumericalCapital(context)
    }

}
