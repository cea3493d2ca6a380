/*
 * Mutable holder for the eight string fields of a payment request; the no-argument constructor
 * sets every field to an empty string, and the other constructor sets all eight from its arguments
 * in declared order.
 */
package app.pay

class PayRequest {
    var appId: String

    var partnerId: String

    var prepayId: String

    var nonceStr: String

    var timeStamp: String

    var packageValue: String

    var sign: String

    var outTradeNo: String

    constructor() {
        appId = ""
        partnerId = ""
        prepayId = ""
        nonceStr = ""
        timeStamp = ""
        packageValue = ""
        sign = ""
        outTradeNo = ""
    }

    /**
     * Arguments are positional and all of type String, so swapping two still compiles.
     */
    constructor(
        appId: String,
        partnerId: String,
        prepayId: String,
        nonceStr: String,
        timeStamp: String,
        packageValue: String,
        sign: String,
        outTradeNo: String
    ) {
        this.appId = appId
        this.partnerId = partnerId
        this.prepayId = prepayId
        this.nonceStr = nonceStr
        this.timeStamp = timeStamp
        this.packageValue = packageValue
        this.sign = sign
        this.outTradeNo = outTradeNo
    }
}
