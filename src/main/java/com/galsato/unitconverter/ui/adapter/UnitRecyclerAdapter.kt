/*
 * Binds one editable card per UnitItem, showing name, symbol and an amount field, and tracks the
 * row being edited in selectedPosition. Tapping a field selects that row and attaches the custom
 * number keyboard. While a field has focus, an ItemTextWatcher kept in the field's tag sends
 * trimmed edits to the item and to the OnTextChangedListener. The selected row shows the raw input
 * value and other rows show the display value. bindKeyboard must be called before any bind or tap
 * that reaches the keyboard.
 */
package com.galsato.unitconverter.ui.adapter

import android.content.Context
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsato.sdk.numberkeyboard.KeyboardUtil
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.UnitItem
import theme.ThemeHelper as ThemeColorizer
import theme.ThemeLoader

class UnitRecyclerAdapter(
    private val recyclerView: RecyclerView,
    data: List<UnitItem>
) : AbstractRecyclerAdapter<RecyclerView.ViewHolder>() {

    private val context = recyclerView.context
    lateinit var mKeyboardUtil: KeyboardUtil
    private var items: List<UnitItem>? = data
    /**
     * -1 means no row is selected; a tap sets it, clearSelection resets it, and ItemTextWatcher
     * reads it to ignore edits on other rows.
     */
    private var selectedPosition = -1
    private var onTextChangedListener: OnTextChangedListener? = null
    /**
     * When true, a tapped field is switched to signed-number input before the keyboard attaches.
     */
    private var numericInput = false

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val master = itemView.findViewById<View>(R.id.tv_master) as TextView
        val symbol = itemView.findViewById<View>(R.id.tv_symbol) as TextView
        val input = itemView.findViewById<EditText>(R.id.et_amount)

        init {
            itemView.setOnClickListener(null)
        }
    }

    fun getItem(position: Int): UnitItem? = items?.get(position)

    override fun getItemCount(): Int = items?.size ?: 0

    fun clearSelection() {
        selectedPosition = -1
    }

    internal fun selectedPositionOf(): Int = selectedPosition

    internal fun textChangedListenerOf(): OnTextChangedListener? = onTextChangedListener

    /**
     * 更新数据
     *
     * @param data Item集合
     */
    fun updateData(data: List<UnitItem>){
        items = data
        notifyDataChangedSafely(recyclerView)
    }

    /**
     * Must run before a field is tapped or a selected row is bound, because both read the lateinit
     * mKeyboardUtil.
     */
    fun bindKeyboard(keyboardUtil: KeyboardUtil, numericInput: Boolean) {
        this.mKeyboardUtil = keyboardUtil
        this.numericInput = numericInput
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.layout_unit_card, parent, false)
        return ItemHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = items!![position]
        val holder = viewHolder as ItemHolder
        holder.master.text = item.name()
        holder.symbol.text = item.symbol()
        // The cursor and underline are tinted with extraColor() only when the context is a
        // ThemeLoader.
        if (context is ThemeLoader) {
            val extraColor = context.extraColor()
            ThemeColorizer.tintCursor(extraColor, holder.input)
            ThemeColorizer.tintUnderline(extraColor, holder.input)
        }
        (holder.input.tag as? TextWatcher)?.let { holder.input.removeTextChangedListener(it) }
        if (item.isInputEmpty()){//如果输入值为空，显示提示文本
            holder.input.setText("")
            holder.input.hint = item.displayValue()
        }else{
            // The row being edited gets its raw text, so typing continues from what was entered.
            if (selectedPosition == position){
                holder.input.setText(item.inputValue())
            }else{
                holder.input.setText(item.displayValue())
            }
        }
        // A watcher is added again only if the field already has focus; otherwise the focus
        // listener below adds one when focus arrives.
        if (holder.input.hasFocus()) {
            val textWatcher = ItemTextWatcher(this, position, holder, item)
            holder.input.tag = textWatcher
            holder.input.addTextChangedListener(textWatcher)
        }
        holder.input.setOnClickListener {
            // The position captured at bind time becomes the selection.
            selectedPosition = position
            if (numericInput) {
                holder.input.inputType = EditorInfo.TYPE_NUMBER_FLAG_SIGNED
            }
            mKeyboardUtil.attachTo(holder.input)
        }
        holder.input.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                // Losing focus detaches the watcher, so later changes made in code are not treated
                // as edits.
                val textWatcher = holder.input.tag as TextWatcher
                holder.input.removeTextChangedListener(textWatcher)
            } else {
                // Each focus gain builds a new watcher for this bind's position and item and keeps
                // it in the tag so it can be removed later.
                val textWatcher = ItemTextWatcher(this, position, holder, item)
                holder.input.tag = textWatcher
                holder.input.addTextChangedListener(textWatcher)
            }
        }
        // Binding the selected row again reattaches the keyboard to its field.
        if (selectedPosition == position){
            mKeyboardUtil.attachTo(holder.input)
        }
    }

    fun setOnTextChangedListener(textChangedListener: OnTextChangedListener) {
        onTextChangedListener = textChangedListener
    }

    interface OnTextChangedListener {
        fun onTextChanged(newValue: String,position: Int)
    }

    companion object {
        const val TAG = "UnitRecyclerAdapter"
    }
}
