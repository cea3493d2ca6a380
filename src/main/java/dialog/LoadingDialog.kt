package dialog

import androidx.annotation.StringRes
import com.kongzue.dialogx.dialogs.WaitDialog

/** The app's one waiting indicator (DialogX WaitDialog) with a message, over the activity in front. */
object LoadingDialog {
    fun show(message: CharSequence): WaitDialog = WaitDialog.show(message)

    fun showMessage(@StringRes message: Int): WaitDialog = WaitDialog.show(message)

    fun dismiss() = WaitDialog.dismiss()

    fun hide() = dismiss()
}
