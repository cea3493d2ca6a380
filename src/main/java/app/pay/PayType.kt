/*
 * fromValue searches the constants by id; an unknown id such as 7 gives NONE, whose code is empty.
 */
package app.pay

/**
 * Pay methods: id is the IPayItem.payType value, code the pay_type sent with an order.
 */
enum class PayType(val id: Int, val code: String) {
    NONE(0, ""),
    WXPAY(1, "wxpay"),
    ALIPAY(2, "alipay"),
    GOOGLE(3, "google");

    companion object {
        fun fromValue(id: Int): PayType = values().firstOrNull { it.id == id } ?: NONE
    }
}
