/*
 * Implements AnalysisLoader with empty methods, so every analytics call does nothing.
 */
package app.analytics.stub

import android.content.Context

/**
 * 空实现类
 */
class NoopAnalytics : AnalysisLoader {
    override fun initialize(context: Context, appKey: String, channel: String) {
    }

    override fun onPause(context: Context) {
    }

    override fun onResume(context: Context) {
    }

    override fun uploadEvent(eventId: String, params: String) {
    }
}
