/*
 * orderInfo is typed Any, so the interface puts no type on the order.
 */
package app.pay

import android.app.Activity
import pay.PayCallback

/**
 * Starts a payment with a pay SDK for an order the server made; the result goes to callback.
 */
interface PayHelper {
    fun startPay(activity: Activity, orderInfo: Any, callback: PayCallback)
}
