package com.galsato.sdk.callback

/**
 * 列表项选中回调，另有编辑按钮回调
 */
interface OnEditItemSelectedListener<T> : OnItemSelectedListener<T> {
    fun onItemEdit(item: T)
}
