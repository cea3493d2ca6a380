package picker

/**
 * 选择器弹窗的选择监听器；PickerDialog 接受它但不调用。
 */
interface OnPickerChooseListener
