/*
 * Gives IWXAPIEventHandler a default behaviour in which requests are ignored. Each response is
 * reduced to a PayBaseResponse and passed to onPayResp, the one member that implementers must
 * supply.
 */
package com.galsato.sdk.payimpl.wxapi

import androidx.annotation.Keep
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import app.pay.PayBaseResponse

@Keep
interface WXAPIEventHandlerApi : IWXAPIEventHandler {

    /**
     * 处理微信发出的请求
     */
    override fun onReq(req: BaseReq) {
    }

    /**
     * 处理微信回调
     */
    override fun onResp(resp: BaseResp) {
        // Only WeChat pay responses are converted, and any other type reaches onPayResp as null. A
        // null errStr becomes an empty string.
        val response = if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            resp as PayResp
            PayBaseResponse(resp.errCode, resp.errStr ?: "")
        } else {
            null
        }
        onPayResp(response)
    }

    fun onPayResp(response: PayBaseResponse?)
}
