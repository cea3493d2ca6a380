package picker

import pickers.Picker

/**
 * 承载 Picker 的弹窗。
 */
interface PickerHost {
    fun showDialog()

    fun attachPicker(picker: Picker)
}
