package options

/**
 * 选择器中的一个选项：显示的文字、选中后的取值和附加数据。
 */
interface PickerOption {
    fun getLabel(): String

    fun getValue(): String

    fun getExtra(): Any?
}
