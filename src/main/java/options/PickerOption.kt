package options

/**
 * One entry of a picker.UnitRegistry column: the text shown, the value it stands for, and the
 * entries of the next column that belong to it (null when there is no next column).
 */
interface PickerOption {
    fun getLabel(): CharSequence

    fun getValue(): String

    fun getExtra(): List<PickerOption>?
}
