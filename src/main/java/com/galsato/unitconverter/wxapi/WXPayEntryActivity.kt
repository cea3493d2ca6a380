/*
 * Receives WeChat pay results and posts them as a message event with code 1300, the error string
 * and the error code.
 */
package com.galsato.unitconverter.wxapi

import androidx.annotation.Keep
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.payimpl.wxapi.WXPayEntryActivityApi

@Keep
class WXPayEntryActivity : WXPayEntryActivityApi() {
    override fun onPayResp(errCode: Int, errStr: String) {
        MessageEvent.post(1300, errStr, errCode)
    }
}
