/*
 * Receives WeChat Pay results: onCreate and onNewIntent hand the intent to WXIntentHandler with
 * this activity as listener, and onWxResponse finishes the activity after each response.
 */
package com.galsato.payimpl.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import paycore.PayResp

open class WXPayEntryActivityApi : Activity(), WXPayEventListener {
    companion object {
        const val TAG = "WXPayEntryActivityApi"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXIntentHandler.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Hands over the activity's current intent, not the newly delivered one
        WXIntentHandler.handleIntent(this.intent, this)
    }

    /**
     * A null response finishes the activity without calling handleWxResult.
     */
    override fun onWxResponse(resp: PayResp?) {
        if (resp == null) {
            finish()
            return
        }
        handleWxResult(resp.errCode, resp.errStr)
        finish()
    }

    /**
     * Empty by default; subclasses override it to act on the result.
     */
    open fun handleWxResult(errCode: Int, errStr: String) {

    }
}
