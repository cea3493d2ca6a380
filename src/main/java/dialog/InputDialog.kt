package dialog

import android.view.View
import com.kongzue.dialogx.util.InputInfo
import com.kongzue.dialogx.util.TextInfo
import config.DialogConfig
import style.DialogStyle
import style.InputStyle
import com.kongzue.dialogx.dialogs.InputDialog as DialogXInputDialog

/**
 * A dialog with one text field and a confirm and a cancel button (DialogX). The confirm listener
 * gets the typed text; it returns true when it has handled the click itself, e.g. to keep the
 * dialog open after a bad input.
 */
class InputDialog(title: CharSequence, message: CharSequence, okText: CharSequence, cancelText: CharSequence) {
    fun interface OnInputDialogButtonClickListener {
        fun onClick(dialog: InputDialog?, v: View?, inputStr: String?): Boolean
    }

    private val dialog = DialogXInputDialog(title, message, okText, cancelText)
    private val inputInfo = InputInfo()

    fun setStyle(style: DialogStyle): InputDialog {
        dialog.setOkTextInfo(TextInfo().setFontColor(style.primaryColor))
        dialog.setCancelTextInfo(TextInfo().setFontColor(style.accentColor))
        inputInfo.setThemeColor(style.primaryColor)
        dialog.setInputInfo(inputInfo)
        return this
    }

    fun setDialogStyle(style: DialogStyle) = setStyle(style)

    fun setInputStyle(style: InputStyle): InputDialog {
        if (style.textSize > 0) inputInfo.setTextInfo(TextInfo().setFontSize(style.textSize))
        dialog.setInputInfo(inputInfo)
        return this
    }

    fun setInputConfig(config: DialogConfig): InputDialog {
        inputInfo.setInputType(config.inputType)
        return setStyle(config)
    }

    fun setInputHint(hint: String): InputDialog {
        dialog.setInputHintText(hint)
        return this
    }

    fun setOnInputConfirmListener(listener: OnInputDialogButtonClickListener): InputDialog {
        dialog.setOkButton { _, v, text -> listener.onClick(this, v, text) }
        return this
    }

    fun setOnInputListener(listener: OnInputDialogButtonClickListener) = setOnInputConfirmListener(listener)

    fun show(): InputDialog {
        dialog.show()
        return this
    }

    fun dismiss() = dialog.dismiss()
}
