package dialog

import com.kongzue.dialogx.dialogs.BottomMenu

/**
 * A list of options sliding up from the bottom (DialogX BottomMenu). The listener gets the dialog,
 * the picked text and its index, and returns true to keep the list open.
 */
class OptionDialog private constructor(private val menu: BottomMenu) {
    fun interface OnOptionClickListener {
        fun onClick(dialog: OptionDialog, text: CharSequence, which: Int): Boolean
    }

    fun setTitle(title: CharSequence): OptionDialog {
        menu.setTitle(title)
        return this
    }

    fun setHeaderTitle(title: CharSequence) = setTitle(title)

    fun setMessage(resId: Int): OptionDialog {
        menu.setMessage(resId)
        return this
    }

    fun setOnItemClickListener(listener: OnOptionClickListener): OptionDialog {
        menu.setOnMenuItemClickListener { _, text, index -> listener.onClick(this, text, index) }
        return this
    }

    fun setOnSelectListener(listener: OnOptionClickListener) = setOnItemClickListener(listener)

    fun dismiss() = menu.dismiss()

    companion object {
        /** Shows the list at once; the title and listener can still be set afterwards. */
        fun create(items: Array<out CharSequence>) = OptionDialog(BottomMenu.show(items))

        fun newInstance(items: Array<out CharSequence>) = create(items)
    }
}
