package pay

/**
 * Result of a pay helper: 0 paid, -1 failed. appId is what a helper needs to reach its pay app
 * (the WeChat app id), if any.
 */
interface PayCallback {
    fun onCallback(result: Int)

    fun appId(): Any? = null
}
