/*
 * Pays an order string through Alipay, reporting 0 to the callback on success and -1 otherwise.
 */
package com.galsato.sdk.payimpl

import android.app.Activity
import androidx.annotation.Keep
import com.alipay.sdk.app.PayTask
import app.pay.PayHelper
import app.pay.PayResult
import pay.PayCallback

@Keep
open class AlipayHelper : PayHelper {

    override fun startPay(activity: Activity, orderInfo: Any, callback: PayCallback) {
        // A new thread keeps the blocking payV2 call off the caller's thread, and the callback
        // runs on that worker thread.
        Thread {
            // orderInfo must be a String, or the cast throws inside the worker thread.
            val result = PayTask(activity).payV2(orderInfo as String, true)
            val payResult = PayResult(result)
            "pay result:: $orderInfo $payResult"
            if (payResult.isSucceed()) {
                callback.onCallback(0)
            } else {
                callback.onCallback(-1)
            }
        }.start()
    }
}
