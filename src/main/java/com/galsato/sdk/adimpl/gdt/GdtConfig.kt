/*
 * Holds the ad unit ids and the application context in a process-wide singleton, and starts the ad
 * SDK with them. init writes every field before startSdk runs, so the SDK sees the new appId and
 * context. The start listener later sets the volatile initialized flag, which SplashManager polls
 * before it loads.
 */
package com.galsato.sdk.adimpl.gdt

import android.app.Application
import android.content.Context
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.managers.setting.GlobalSetting

class GdtConfig {
    var appId = ""
    var splashId = ""
    var interstitialId = ""
    var bannerId = ""
    var rewardId = ""
    var context: Context? = null

    companion object {
        @Volatile
        private var instance: GdtConfig? = null

        /**
         * This is double-checked locking. The volatile field publishes the new object to other
         * threads, and the inner check stops two threads that both saw null from each creating
         * one.
         */
        fun getInstance(): GdtConfig {
            if (instance == null) {
                synchronized(GdtConfig::class.java) {
                    if (instance == null) {
                        instance = GdtConfig()
                    }
                }
            }
            return instance!!
        }

        fun init(
            context: Context,
            appName: String,
            appId: String,
            splashId: String,
            interstitialId: String,
            bannerId: String,
            rewardId: String
        ) {
            // Keeps an application-level context so the singleton never holds on to an Activity.
            GdtConfig.getInstance().context =
                if (context is Application) context else context.applicationContext
            GdtConfig.getInstance().appId = appId
            GdtConfig.getInstance().splashId=splashId
            GdtConfig.getInstance().interstitialId=interstitialId
            GdtConfig.getInstance().bannerId=bannerId
            GdtConfig.getInstance().rewardId=rewardId
            startSdk()
        }

        @Volatile
        private var initialized = false
        fun isInitialized(): Boolean {
            return initialized
        }

        private fun startSdk() {
            // The flag becomes true only after onStartSuccess. A failed start, or one still in
            // progress, lets the next init start the SDK again.
            if (isInitialized()){
                return
            }
            // initWithoutStart registers the context and appId. start then runs asynchronously and
            // reports to the listener.
            GDTAdSdk.initWithoutStart(getInstance().context, getInstance().appId)
            GDTAdSdk.start(GdtStartListener())

            GlobalSetting.setChannel(3)
        }

        internal class GdtStartListener : GDTAdSdk.OnStartListener {
            override fun onStartSuccess() {
                initialized = true
            }

            override fun onStartFailed(e: Exception?) {
                e.toString()
                initialized = false
            }
        }
    }


}
