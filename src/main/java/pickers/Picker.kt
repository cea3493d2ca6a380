package pickers

import android.view.View

/**
 * 选择器内容：由 PickerHost 弹窗承载。
 */
interface Picker {
    /** 放进弹窗的视图 */
    fun view(): View

    /** 返回 false 时弹窗不关闭，例如输入尚未有效 */
    fun canDismiss(): Boolean

    /** 点击确定后调用 */
    fun onConfirm()
}
