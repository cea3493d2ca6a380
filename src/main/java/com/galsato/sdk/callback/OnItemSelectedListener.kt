package com.galsato.sdk.callback

/**
 * 列表项选中回调
 */
interface OnItemSelectedListener<T> {
    fun onSelectedModule(module: T)
}
