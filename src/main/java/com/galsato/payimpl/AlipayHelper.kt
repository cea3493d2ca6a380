/*
 * Runs an Alipay payment through PayTask on a new thread and reports 0 for success or -1
 * otherwise.
 */
package com.galsato.payimpl

import android.app.Activity
import androidx.annotation.Keep
import com.alipay.sdk.app.PayTask
import paycore.PayCallback
import paycore.PayHelper
import paycore.PayResult

@Keep
open class AlipayHelper : PayHelper {
    override fun startPay(activity: Activity, orderInfo: Any, callback: PayCallback<Int>) {
        // The callback runs on this worker thread, not on the caller's thread.
        Thread {
            val alipay = PayTask(activity)
            val payResult = PayResult(alipay.payV2(orderInfo as String, true))

            "pay result:: $orderInfo $payResult"

            if (payResult.isSuccess()) {
                callback.onResult(0)
            } else {
                callback.onResult(-1)
            }
        }.start()
    }
}
