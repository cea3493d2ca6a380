// Stand-in for AdError of the GDT ad SDK (com.qq.e), which no Maven registry serves: the reason an ad
// was not delivered.
package com.qq.e.comm.util

class AdError(val errorCode: Int, val errorMsg: String) {
    companion object {
        /** The only error of the stand-in: no ad filled, since this build has no ad service. */
        @JvmStatic
        fun noFill() = AdError(1, "no ad filled: this build has no ad service")
    }
}
