/*
 * Stops, or allows again, the soft keyboard opening when an EditText gains focus; the field stays
 * focusable and editable. The other two functions are aliases.
 */
package app.util

import android.widget.EditText

object InputUtil {
    /** With [disabled], focusing the field no longer opens the system soft keyboard. */
    fun disableShowSoftInput(editText: EditText, disabled: Boolean) {
        editText.showSoftInputOnFocus = !disabled
    }

    fun configureInput(editText: EditText, disabled: Boolean) = disableShowSoftInput(editText, disabled)

    fun setSoftInputDisabled(editText: EditText, disabled: Boolean) = disableShowSoftInput(editText, disabled)
}
