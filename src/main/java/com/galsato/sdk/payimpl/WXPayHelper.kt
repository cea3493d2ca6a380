package com.galsato.sdk.payimpl

import android.app.Activity
import androidx.annotation.Keep
import com.tencent.mm.opensdk.modelpay.PayReq
import app.pay.PayHelper
import app.pay.PayRequest
import pay.PayCallback
import com.galsato.sdk.payimpl.wxapi.WXApiManager

@Keep
open class WXPayHelper : PayHelper {
    override fun startPay(activity: Activity, orderInfo: Any, callback: PayCallback) {
        // Any orderInfo that is not a PayRequest is ignored without calling the callback.
        if (orderInfo is PayRequest) {
            // The callback's appId is used as the WeChat app id; if it is not a String the payment is
            // silently skipped.
            if (callback.appId() !is String) return
            val payReq = PayReq()
            payReq.appId = orderInfo.appId
            payReq.partnerId = orderInfo.partnerId
            payReq.prepayId = orderInfo.prepayId
            payReq.nonceStr = orderInfo.nonceStr
            payReq.timeStamp = orderInfo.timeStamp
            payReq.packageValue = orderInfo.packageValue
            payReq.sign = orderInfo.sign

            // The API is registered on first use with this app id; later calls reuse it even if a
            // different id is passed.
            WXApiManager.helper
                .obtainApi(activity, callback.appId() as String)
                .sendReq(payReq)
        }
    }

}
