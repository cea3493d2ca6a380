/*
 * Implements PayHelper without contacting any payment service; startPay never calls the callback.
 */
package com.galsato.pay

import android.app.Activity
import androidx.annotation.Keep
import paycore.PayCallback
import paycore.PayHelper

@Keep
class DefaultPayHelper : PayHelper {
    override fun startPay(activity: Activity, orderInfo: Any, callback: PayCallback<Int>) {
        "startPay:: ${orderInfo}"
    }
}
