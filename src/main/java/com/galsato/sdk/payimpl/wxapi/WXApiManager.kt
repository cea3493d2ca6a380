/*
 * Keeps one lazily created WXApiManager holding one registered IWXAPI, which is shared by pay
 * requests and response handling. The first obtainApi creates and registers it, and later calls
 * return that same api whatever wxAppId they pass.
 */
package com.galsato.sdk.payimpl.wxapi

import android.app.Activity
import android.content.Intent
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

open class WXApiManager {
    companion object {
        val helper = WXApiHelper()
        @Volatile private var instance : WXApiManager? = null
    }

    var api: IWXAPI? = null

    class WXApiHelper {
        val wxApiManager: WXApiManager
            get() {
                // The volatile read skips the lock once the instance is set. The second check
                // inside synchronized stops two threads from each creating an instance.
                instance ?: kotlin.run {
                    synchronized(WXApiManager::class.java) {
                        instance ?: kotlin.run {
                            instance = WXApiManager()
                        }
                    }
                }
                return instance!!
            }

        fun obtainApi(activity: Activity, wxAppId: String): IWXAPI {
            wxApiManager.api ?: kotlin.run {
                registerApi(activity, wxAppId)
            }
            return wxApiManager.api!!
        }

        fun handleResponseIntent(intent: Intent, handler: IWXAPIEventHandler) {
            // Responses that arrive before any api has been registered are dropped without calling
            // the handler.
            wxApiManager.api ?: return
            wxApiManager.api?.handleIntent(intent, handler)
        }


        fun registerApi(activity: Activity, wxAppId: String) {
            wxApiManager.api = WXAPIFactory.createWXAPI(activity, wxAppId, true)
            wxApiManager.api?.registerApp(wxAppId)
        }
    }
}
