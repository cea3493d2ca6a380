package com.galsato.sdk.callback

import androidx.annotation.Keep

/**
 * 单一结果回调: receives one result, or null when there is none. Contravariant, so a callback
 * written for Any also takes a RetrofitResult.
 */
@Keep
interface SingleCallback<in T> {
    fun onCallback(t: T?)
}
