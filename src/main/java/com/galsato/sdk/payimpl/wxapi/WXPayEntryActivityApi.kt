/*
 * Activity that receives WeChat pay results. onCreate and onNewIntent hand the intent to the
 * shared api, whose callback reaches onPayResp. That calls the open errCode/errStr hook for
 * subclasses and then finishes.
 */
package com.galsato.sdk.payimpl.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.annotation.Keep
import app.pay.PayBaseResponse

@Keep
open class WXPayEntryActivityApi : Activity(), WXAPIEventHandlerApi {

    companion object {
        private val TAG = "WXPayEntryActivityApi"
    }

    /**
     * 触发onResp的时候会把该类型实例回传
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXApiManager.helper.handleResponseIntent(intent, this)

    }

    /**
     * 触发onResp的时候会把该类型实例回传
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        WXApiManager.helper.handleResponseIntent(intent, this)

    }

    open fun onPayResp(errCode: Int, errStr: String) {
        // nothing
    }

    override fun onPayResp(response: PayBaseResponse?) {
        // A null response means the result was not a payment, so the activity closes without
        // calling the subclass hook.
        if (response == null) {
            finish()
            return
        }
        onPayResp(response.errCode, response.errStr)
        finish()
    }
}
