package com.galsato.sdk.dataapi

/**
 * A VIP product of the goods list (cloud/v2/goodslist), as the pay screen shows and orders it.
 */
interface IGoodsItem {
    val code: String
    val name: String
    val describe: String
    val currency: String
    val price: Float
    val priceOriginal: Float
    val duration: Long
    val isEnabled: Boolean

    fun payBody(): String
}
