// Stand-in for GDTAdSdk of the GDT ad SDK (com.qq.e), which no Maven registry serves. Ad services
// are not rebuilt here: the SDK "starts" at once and its ad classes fill no ads.
package com.qq.e.comm.managers

import android.content.Context
import android.os.Handler
import android.os.Looper

object GDTAdSdk {
    interface OnStartListener {
        fun onStartSuccess()
        fun onStartFailed(e: Exception?)
    }

    @Volatile
    private var appId: String? = null

    @JvmStatic
    fun initWithoutStart(context: Context?, appId: String?) {
        this.appId = appId
    }

    /** Reports success on the main thread; the stand-in needs nothing to start. */
    @JvmStatic
    fun start(listener: OnStartListener?) {
        Handler(Looper.getMainLooper()).post { listener?.onStartSuccess() }
    }
}
