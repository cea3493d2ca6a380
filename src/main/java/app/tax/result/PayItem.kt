package app.tax.result

import com.galsato.sdk.dataapi.IPayItem

/***
 * description: 支付项目
 *
 * payType 支付类型
 * icon 图标
 */
class PayItem(
    override val payType: Int,
    override val name: String,
    override val icon: Int
) : IPayItem {
    companion object {

    }
}
