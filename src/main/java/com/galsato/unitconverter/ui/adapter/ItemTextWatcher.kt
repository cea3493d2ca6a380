/*
 * Keeps a unit card's item in step with typed text: when the edited row is the adapter's selected
 * row, the text is trimmed, stored on the item, and passed with the position to the adapter's
 * text-change listener.
 */
package com.galsato.unitconverter.ui.adapter

import android.text.Editable
import com.galsato.unitconverter.model.UnitItem
import util.SimpleTextWatcher

class ItemTextWatcher(
    private val adapter: UnitRecyclerAdapter,
    private val position: Int,
    private val holder: UnitRecyclerAdapter.ItemHolder,
    private val item: UnitItem
) : SimpleTextWatcher() {

    override fun afterTextChanged(s: Editable) {
        // Only the row last tapped, as recorded in selectedPosition, sends edits on; other rows
        // return early.
        if (adapter.selectedPositionOf() != position){
            return
        }
        var newValue = holder.input.text.toString()
        // 去除首尾的空白及控制字符
        var start = 0
        var end = newValue.length - 1
        var isStart = false
        // The loop moves start past leading characters <= ' ' and then, after the first non-blank,
        // moves end back; for "  12 " start becomes 2 and end 3, giving "12", and all-blank input
        // leaves start past end, giving "".
        while (start <= end) {
            val isBlank = newValue[if (!isStart) start else end] <= ' '
            if (!isStart) {
                if (!isBlank) {
                    isStart = true
                } else {
                    ++start
                }
            } else {
                if (!isBlank) {
                    break
                } else {
                    --end
                }
            }
        }

        newValue = newValue.subSequence(start, end + 1).toString()
        item.updateInputValue(newValue)
        adapter.textChangedListenerOf()?.onTextChanged(newValue,position)
    }
}
