package picker

import android.view.View
import com.kongzue.dialogx.dialogs.PopMenu

/**
 * A pop-up list of options under an anchor view (DialogX PopMenu). The listener gets the dialog,
 * the picked text and its index, and returns true to keep the menu open.
 */
class OptionPickerDialog private constructor(private val menu: PopMenu) {
    fun interface OnOptionSelectedListener {
        fun onSelected(dialog: OptionPickerDialog, text: CharSequence, index: Int): Boolean
    }

    /** A pop menu always closes on a touch outside it. */
    fun setCancelable(cancelable: Boolean): OptionPickerDialog = this

    /** true lets the menu cover the anchor view instead of opening below it. */
    fun setOverlayAnchor(overlay: Boolean): OptionPickerDialog {
        menu.setOverlayBaseView(overlay)
        return this
    }

    fun setOnOptionSelectedListener(listener: OnOptionSelectedListener): OptionPickerDialog {
        menu.setOnMenuItemClickListener { _, text, index -> listener.onSelected(this, text, index) }
        return this
    }

    fun setOnItemSelectedListener(listener: OnOptionSelectedListener) = setOnOptionSelectedListener(listener)
    fun setOnItemClickListener(listener: OnOptionSelectedListener) = setOnOptionSelectedListener(listener)

    fun dismiss() = menu.dismiss()

    companion object {
        fun show(anchor: View, items: Array<out CharSequence>) = OptionPickerDialog(PopMenu.show(anchor, items))

        fun show(anchor: View, items: List<CharSequence>) = OptionPickerDialog(PopMenu.show(anchor, items))

        fun create(anchor: View, items: Array<out CharSequence>) = show(anchor, items)
    }
}
