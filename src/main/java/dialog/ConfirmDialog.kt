package dialog

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.util.TextInfo

/**
 * A message dialog with a confirm and a cancel button, shown over the activity in front
 * (DialogX). Each button listener returns true when it has handled the click itself.
 */
class ConfirmDialog private constructor(private val dialog: MessageDialog) {
    constructor(title: CharSequence, message: CharSequence, okText: CharSequence, cancelText: CharSequence) :
        this(MessageDialog(title, message, okText, cancelText))

    /** With a third button, labelled otherText. */
    constructor(title: CharSequence, message: CharSequence, okText: CharSequence, cancelText: CharSequence,
                otherText: CharSequence) : this(MessageDialog(title, message, okText, cancelText, otherText))

    /**
     * 0 lays the buttons side by side, 1 stacks them. Side by side, buttons keep their whole labels
     * and can run out of the box (three English labels on a phone): shown so, they stack instead.
     */
    fun setButtonOrientation(orientation: Int): ConfirmDialog {
        dialog.setButtonOrientation(orientation)
        return this
    }

    fun setStyle(orientation: Int) = setButtonOrientation(orientation)
    fun setMode(orientation: Int) = setButtonOrientation(orientation)
    fun setCancelMode(orientation: Int) = setButtonOrientation(orientation)
    fun setDialogStyle(orientation: Int) = setButtonOrientation(orientation)

    fun setOkButton(listener: (ConfirmDialog, View) -> Boolean): ConfirmDialog {
        dialog.setOkButton { _, v -> listener(this, v) }
        return this
    }

    fun setCancelButton(listener: (ConfirmDialog, View) -> Boolean): ConfirmDialog {
        dialog.setCancelButton { _, v -> listener(this, v) }
        return this
    }

    fun setOtherButton(listener: (ConfirmDialog, View?) -> Boolean): ConfirmDialog {
        dialog.setOtherButton { _, v -> listener(this, v) }
        return this
    }

    fun setOtherTextInfo(textInfo: TextInfo): ConfirmDialog {
        dialog.setOtherTextInfo(textInfo)
        return this
    }

    fun setOkButtonClickListener(listener: (ConfirmDialog, View) -> Boolean) = setOkButton(listener)
    fun setOnOkClickListener(listener: (ConfirmDialog, View) -> Boolean) = setOkButton(listener)
    fun setOnOkButtonClickListener(listener: (ConfirmDialog, View) -> Boolean) = setOkButton(listener)
    fun setOnPositive(listener: (ConfirmDialog, View) -> Boolean) = setOkButton(listener)
    fun setCancelButtonClickListener(listener: (ConfirmDialog, View) -> Boolean) = setCancelButton(listener)
    fun setOnCancelClickListener(listener: (ConfirmDialog, View) -> Boolean) = setCancelButton(listener)
    fun setOnCancelButtonClickListener(listener: (ConfirmDialog, View) -> Boolean) = setCancelButton(listener)
    fun setOnNegative(listener: (ConfirmDialog, View) -> Boolean) = setCancelButton(listener)

    fun show(): ConfirmDialog {
        dialog.show()
        dialog.dialogImpl?.boxButton?.addOnLayoutChangeListener { row, _, _, _, _, _, _, _, _ ->
            row as LinearLayout
            val buttons = (0 until row.childCount).map { row.getChildAt(it) }.filterIsInstance<TextView>()
            if (row.orientation == LinearLayout.HORIZONTAL && buttons.any { it.visibility == View.VISIBLE &&
                    (it.left < row.paddingLeft || it.right > row.width - row.paddingRight) })
                row.post { dialog.setButtonOrientation(LinearLayout.VERTICAL) }
        }
        return this
    }

    fun dismiss() = dialog.dismiss()
}
