/*
 * Picks the analytics loader for the build's channel. createLoader reads the UMENG_CHANNEL_NAME
 * metadata and maps the app flavor to a loader class name. It then instantiates that class
 * reflectively, falling back to NoopAnalytics whenever the lookup or construction throws.
 */
package app.config

import android.content.Context
import app.analytics.stub.AnalysisLoader
import app.analytics.stub.NoopAnalytics
import app.util.SystemUtil

/**
 * 友盟分析渠道区分
 */
object AnalysisChannel {
    @JvmField
    val TAG = "ProductFlavor"

    @JvmField
    val APP_FLAVOR = "app"
    @JvmField
    val OVERSEA_FLAVOR = "oversea"

    val appFlavor: String
        get() = APP_FLAVOR

    val overseaFlavor: String
        get() = OVERSEA_FLAVOR

    fun createLoader(context: Context): AnalysisLoader {
        var cls = ""
        val flavor = SystemUtil.readMetaData(context, "UMENG_CHANNEL_NAME")
        when (flavor) {
            APP_FLAVOR -> cls = "com.galsato.sdk.analysisimpl.UmengAnalysisLoader"
            OVERSEA_FLAVOR -> cls = ""
        }
        try {
            // The loaded class needs a public no-arg constructor and must implement
            // AnalysisLoader; a failed cast is caught as well.
            return Class.forName(cls).getConstructor().newInstance() as AnalysisLoader
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return NoopAnalytics()
    }

}
