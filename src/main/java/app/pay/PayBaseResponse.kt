/*
 * Base payment response: error code and text fixed, transaction and openId mutable.
 */
package app.pay

open class PayBaseResponse(
    val errCode: Int = 0,
    val errStr: String = "",
    var transaction: String = "",
    @JvmField var openId: String = ""
)
