/*
 * Shows a picker inside a bottom sheet: attachPicker appends the picker's view to the inflated
 * dialog layout, and the cancel and confirm buttons check picker.canDismiss before closing.
 * attachPicker must run before either button is tapped, since picker is lateinit.
 */
package picker

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.jaaksi.pickerview.R
import pickers.Picker

/**
 * 选择器弹窗
 */
class PickerDialog(context: Context) :
    BottomSheetDialog(context, R.style.pickerview_BottomSheetDialog), PickerHost {

    companion object {
        /**
         * Static flag read in onCreate, so a change affects dialogs created and first shown
         * afterwards.
         */
        @JvmField
        var cancelOnTouchOutside = true
    }

    /**
     * Inflated without a parent; the picker view is added to it later.
     */
    private val contentView: ViewGroup = LayoutInflater.from(context).inflate(
        R.layout.pickerview_dialog_default,
        null
    ) as ViewGroup
    private lateinit var picker: Picker

    init {
        setContentView(contentView)
    }

    override fun showDialog() {
        show()
    }

    override fun attachPicker(
        picker: Picker
    ) {
        this.picker = picker
        contentView.addView(picker.view())
    }

    /**
     * 获取 Picker 内容实例
     * @return Picker
     */
    fun getPicker(): Picker {
        return picker
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(cancelOnTouchOutside)
        val cancelView = findViewById<TextView>(R.id.btn_cancel)
        val confirmView = findViewById<TextView>(R.id.btn_confirm)
        // A false canDismiss leaves the sheet open; confirm dismisses before calling onConfirm.
        cancelView?.setOnClickListener {
            if (!picker.canDismiss()) return@setOnClickListener
            dismiss()
        }
        confirmView?.setOnClickListener {
            if (!picker.canDismiss()) return@setOnClickListener
            dismiss()
            picker.onConfirm()
        }
    }

    override fun onStart() {
        super.onStart()
        // Forced fully expanded and locked against dragging, so swipes cannot collapse or close
        // the sheet.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.isDraggable = false
    }

    /**
     * 传入的监听器不会被使用
     */
    fun setOnPickerChooseListener(listener: OnPickerChooseListener?) {
    }

}
