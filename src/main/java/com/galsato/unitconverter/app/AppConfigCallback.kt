/*
 * Applies the app configuration returned by the server. Only a successful RetrofitResult whose
 * data is a JSON object is used; null, failed or non-object results are ignored. It stores the
 * default ad type (and persists it), the ad schedules and the ad list in AdSettings, then asks
 * AdLoaderManager to reload. A missing key or parse error throws inside the try and is only
 * printed.
 */
package com.galsato.unitconverter.app

import android.util.Log
import app.ads.AdConfig
import app.ads.AdLoaderManager
import app.ads.AdSchedule
import app.ads.AdSettings
import app.config.AppPreferences
import com.google.gson.JsonObject
import com.galsato.sdk.callback.SingleCallback
import com.galsato.sdk.network.RetrofitResult

class AppConfigCallback : SingleCallback<Any> {

    override fun onCallback(`object`: Any?) {
        handleAdConfig(`object` as RetrofitResult?)
    }
    fun handleAdConfig(result: RetrofitResult?) {
        if (result == null || !result.isSuccess) return

        try {
            val data = result.data
            if (data !is JsonObject) return

            // 解析广告计划与广告列表
            AdSettings.setAdType(data["addef"].asString)
            // Reads back through AdSettings, so the persisted value is whatever setAdType kept.
            AppPreferences.addef = AdSettings.getAdType()
            AdSettings.setSchedules(AdSchedule.parseList(data["media_plan"]))
            AdSettings.setAdConfigs(AdConfig.parseList(data["adlist"]))

            Log.d(AppContext.getTagName(), "medialist::" + AdSettings.getSchedules())
            Log.d(AppContext.getTagName(), "adlist::" + AdSettings.getAdConfigs())

            // 按新配置重新加载广告
            AdLoaderManager.refreshConfig(AppContext.getAppContext())

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
