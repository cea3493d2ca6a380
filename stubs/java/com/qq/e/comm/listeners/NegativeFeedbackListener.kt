// Stand-in for the GDT ad SDK's (com.qq.e) listener for a user's complaint about an ad, which no Maven
// registry serves. With no ad shown, it is never called.
package com.qq.e.comm.listeners

fun interface NegativeFeedbackListener {
    fun onComplainSuccess()
}
