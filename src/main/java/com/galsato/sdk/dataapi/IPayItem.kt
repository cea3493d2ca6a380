package com.galsato.sdk.dataapi

/**
 * A pay method row: payType is a PayType id.
 */
interface IPayItem {
    val payType: Int
    val name: String
    val icon: Int
}
