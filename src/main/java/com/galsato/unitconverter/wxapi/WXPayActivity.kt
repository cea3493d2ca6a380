/*
 * Receives callbacks from the WeChat SDK, with this activity acting as the event handler. On
 * creation and on each new intent, the intent is handed to WXPayHandler.handleIntent. onResp
 * forwards payment results as event 1300 with the SDK's error text and code. It then finishes the
 * activity whatever the response type.
 */
package com.galsato.unitconverter.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import event.AppEvents
import pay.WXPayHandler

class WXPayActivity : Activity(), IWXAPIEventHandler {
    companion object

    private var payHandler = WXPayHandler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        payHandler.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        payHandler.handleIntent(getIntent(), this)
    }

    override fun onReq(arg0: BaseReq) {
        val sb = StringBuilder()
        sb.append("req data: ")
        sb.append(arg0)
    }

    override fun onResp(arg0: BaseResp) {
        // Only COMMAND_PAY_BY_WX responses are cast to PayResp, so any other response type skips
        // the cast and just closes the screen.
        if (arg0.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            val payResp = arg0 as PayResp
            val errCode = payResp.errCode
            val prepayId = payResp.prepayId
            val sb = StringBuilder()
            sb.append("wxpay::").append(errCode).append(" ").append(prepayId)
            AppEvents.sendResult(1300, payResp.errStr, payResp.errCode)
        }
        finish()
    }
}
