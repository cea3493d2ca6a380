/*
 * Implements PayHelper with a startPay that launches no payment and does not invoke the callback.
 */
package com.galsato.sdk.pay

import android.app.Activity
import androidx.annotation.Keep
import app.pay.PayHelper
import pay.PayCallback

@Keep
class DefaultPayHelper : PayHelper {
    override fun startPay(activity: Activity, orderInfo: Any, callback: PayCallback) {
        "startPay:: $orderInfo"
    }
}
