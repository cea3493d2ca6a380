/*
 * Wraps the Umeng analytics SDK. initAsync starts a new thread that runs preInit, then init, and
 * the other public methods forward page pauses, page resumes and events to MobclickAgent. Each
 * public method checks isEnabled first, which returns true for any context, so every call goes
 * through.
 */
package app.analytics.umeng

import android.content.Context
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

object UmengAnalytics {

    /**
     * Turns logging off and sets the device type to phone. preInit runs before init with the same
     * key and channel.
     */
    private fun initUmeng(context: Context, appKey: String, channel: String) {
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL)
        UMConfigure.setLogEnabled(false)
        UMConfigure.preInit(context, appKey, channel)
        UMConfigure.init(
            context, appKey,
            channel, UMConfigure.DEVICE_TYPE_PHONE, ""
        )
    }

    /**
     * 上报应用信息
     */
    fun logApplicationInfo(context: Context, text: String) {
        if (!isEnabled(context)) return
        logEvent(context, "application_info", text)
    }

    /**
     * 是否启用umeng
     */
    fun isEnabled(context: Context): Boolean {
        return true;
    }

    fun logEvent(context: Context, eventId: String, params: String) {
        if(!isEnabled(context)) return
        MobclickAgent.onEvent(context, eventId, params)
    }


    fun onPausePage(context: Context) {

        if (!isEnabled(context)) return
        MobclickAgent.onPause(context)

    }

    fun onResumePage(context: Context) {

        if (!isEnabled(context)) return
        MobclickAgent.onResume(context)

    }

    fun initAsync(context: Context, appKey: String, channel: String) {

        if (!isEnabled(context)) return
        Thread { initUmeng(context, appKey, channel) }.start()

    }

}
