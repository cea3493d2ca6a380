package com.galsato.sdk.dataapi

/**
 * A row of the member benefits list.
 */
interface IGoodsFuncItem {
    val name: String
    val free: Int
    val type: Int
}
