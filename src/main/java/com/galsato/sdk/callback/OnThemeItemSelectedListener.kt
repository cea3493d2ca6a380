package com.galsato.sdk.callback

/**
 * 主题列表回调：选中、编辑，以及当前主题的判断
 */
interface OnThemeItemSelectedListener<T> : OnItemSelectedListener<T> {
    fun onThemeEdit(module: T)

    fun isSelected(module: T): Boolean
}
