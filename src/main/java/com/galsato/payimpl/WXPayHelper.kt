/*
 * Starts a WeChat Pay request by copying a PayOrder's fields into a PayReq and sending it through
 * the api from WXIntentHandler.createApi.
 */
package com.galsato.payimpl

import android.app.Activity
import androidx.annotation.Keep
import com.tencent.mm.opensdk.modelpay.PayReq
import com.galsato.payimpl.wxapi.WXIntentHandler
import paycore.PayCallback
import paycore.PayHelper
import paycore.PayOrder

@Keep
open class WXPayHelper : PayHelper {
    override fun startPay(activity: Activity, orderInfo: Any, callback: PayCallback<Int>) {
        // Returns without calling the callback when the order is not a PayOrder or callback.data
        // is not a String.
        if (orderInfo !is PayOrder) return
        if (callback.data !is String) return
        val req = PayReq()
        req.appId = orderInfo.appId
        req.partnerId = orderInfo.partnerId
        req.prepayId = orderInfo.prepayId
        req.nonceStr = orderInfo.nonceStr
        req.timeStamp = orderInfo.timeStamp
        req.packageValue = orderInfo.packageValue
        req.sign = orderInfo.sign

        WXIntentHandler.Companion.createApi(
            activity,
            callback.data as String
        ).sendReq(req)
    }
}
