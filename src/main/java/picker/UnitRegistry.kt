package picker

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import options.PickerOption
import org.jaaksi.pickerview.R
import org.jaaksi.pickerview.adapter.WheelAdapter
import org.jaaksi.pickerview.widget.PickerView

/**
 * A bottom sheet with one wheel per column of options. The first column shows the options given
 * to setOptions, each further column the options listed in the extra of the entry picked in the
 * column before.
 * Confirm closes the sheet and reports the picked positions and options.
 */
class UnitRegistry private constructor(
    context: Context,
    columns: Int,
    private val listener: OnSelectListener
) {
    interface OnSelectListener {
        fun onOptionsSelected(picker: UnitRegistry, selectedPosition: IntArray, selectedOptions: Array<PickerOption>)
    }

    class Builder(private val context: Context, private val columns: Int, private val listener: OnSelectListener) {
        fun build(): UnitRegistry = UnitRegistry(context, columns, listener)
    }

    private val dialog = BottomSheetDialog(context, R.style.pickerview_BottomSheetDialog)
    private val wheels = List(maxOf(columns, 1)) { PickerView(context) }
    private val columnItems = MutableList<List<PickerOption>>(wheels.size) { emptyList() }

    init {
        val content = LayoutInflater.from(context).inflate(R.layout.pickerview_dialog_default, null) as ViewGroup
        val row = LinearLayout(context)
        wheels.forEachIndexed { column, wheel ->
            row.addView(wheel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            wheel.setOnSelectedListener { _, _ -> fill(column + 1) }
        }
        content.addView(row)
        dialog.setContentView(content)
        content.findViewById<TextView>(R.id.btn_cancel)?.setOnClickListener { dialog.dismiss() }
        content.findViewById<TextView>(R.id.btn_confirm)?.setOnClickListener {
            dialog.dismiss()
            val columns = columnItems.indices.filter { columnItems[it].isNotEmpty() }
            val positions = IntArray(columns.size) { wheels[columns[it]].selectedPosition }
            val options = Array(columns.size) { columnItems[columns[it]][positions[it]] }
            listener.onOptionsSelected(this, positions, options)
        }
    }

    fun setOptions(options: List<PickerOption>) {
        columnItems[0] = options
        show(0)
    }

    /** Puts each column on the entry with the given value, from the first column on. */
    fun setSelectedValue(vararg values: String) {
        values.forEachIndexed { column, value ->
            if (column >= wheels.size) return
            val index = columnItems[column].indexOfFirst { it.getValue() == value }
            if (index >= 0) {
                wheels[column].setSelectedPosition(index, false)
                fill(column + 1)
            }
        }
    }

    fun show() {
        dialog.show()
    }

    /** Fills the given column from the entry picked in the column before it. */
    private fun fill(column: Int) {
        if (column >= wheels.size) return
        val parent = columnItems[column - 1].getOrNull(wheels[column - 1].selectedPosition)
        columnItems[column] = (parent?.getExtra() as? List<*>)?.filterIsInstance<PickerOption>() ?: emptyList()
        show(column)
    }

    private fun show(column: Int) {
        val items = columnItems[column]
        wheels[column].adapter = object : WheelAdapter {
            override fun getItemsCount(): Int = items.size
            override fun getItem(index: Int): Any = items[index].getLabel()
        }
        wheels[column].setSelectedPosition(0, false)
        fill(column + 1)
    }
}
