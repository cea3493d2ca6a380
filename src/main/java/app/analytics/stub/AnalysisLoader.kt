/*
 * NetworkBusinessImpl forwards activity resume and pause here; initialize takes an app key and a
 * channel, and uploadEvent takes an event id with its params as text.
 */
package app.analytics.stub

import android.content.Context

/**
 * Analytics back end chosen at start by AnalysisChannel.createLoader: the Umeng loader for the app
 * flavor, NoopAnalytics otherwise.
 */
interface AnalysisLoader {
    fun initialize(context: Context, appKey: String, channel: String)

    fun onPause(context: Context)

    fun onResume(context: Context)

    fun uploadEvent(eventId: String, params: String)
}
