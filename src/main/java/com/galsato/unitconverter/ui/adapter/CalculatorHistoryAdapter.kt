/*
 * Shows saved calculator history entries in a RecyclerView with one row layout, binding each
 * CalculatorHistoryModel's expression, result, time and comment into ItemHolder views. The list
 * comes from the constructor or from updateItems, which replaces it and redraws every row. Taps on
 * a row's recovery or comment text go to the listener given to setOnItemListener, with a flag
 * telling which of the two was tapped. While no listener is set, those taps do nothing.
 */
package com.galsato.unitconverter.ui.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.CalculatorHistoryModel
import theme.ThemeHelper as ThemeColorizer
import theme.ThemeLoader

class CalculatorHistoryAdapter(private val recyclerView: RecyclerView, items: List<CalculatorHistoryModel>): AbstractRecyclerAdapter<RecyclerView.ViewHolder>() {
    private val context = recyclerView.context
    /**
     * Nullable because updateItems accepts null, in which case getItemCount reports 0 rows.
     */
    private var items: List<CalculatorHistoryModel>? = items
    private var selectedPosition = -1

    /**
     * Every row uses the same layout, so all positions share view type 0.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * 外部刷新
     */
    fun refresh(){
        try {
            this.notifyDataSetChanged()
        } catch (e: Exception){
        }
    }

    fun updateItems(data: List<CalculatorHistoryModel>?) {
        items = data
        try {
            this.notifyDataSetChanged()
        } catch (e: Exception){
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The non-null assertion relies on RecyclerView binding only positions below getItemCount,
        // which is 0 while items is null.
        val model = items!![position]
        val itemHolder = viewHolder as ItemHolder
        itemHolder.arithmeticText.text = model.arithmetic
        itemHolder.resultText.text = "= " + model.result
        itemHolder.saveTimeText.text = model.timeString
        // TextUtils.isEmpty treats both null and "" as empty, so either one shows the add_comment
        // prompt instead of a blank line.
        if (TextUtils.isEmpty(model.comment)){
            itemHolder.commentText.setText(R.string.add_comment)
        } else {
            itemHolder.commentText.text = model.comment
        }
        // Both branches set visibility because holders are recycled, so a holder reused at
        // position 0 must be hidden again. INVISIBLE keeps the hidden text's space, so the first
        // row lines up with the others.
        if (position == 0){
            itemHolder.recoveryText.visibility = View.INVISIBLE
        } else {
            itemHolder.recoveryText.visibility = View.VISIBLE
        }
        // Theme colors are applied only when the RecyclerView's context implements ThemeLoader.
        // Otherwise the layout's own colors stay.
        val themeLoader = recyclerView.context as? ThemeLoader
        if (themeLoader != null){
            ThemeColorizer.applyColor(themeLoader.primaryColor(), itemHolder.resultText)
            ThemeColorizer.applyColor(themeLoader.extraColor(), itemHolder.recoveryText)
        }
        // Listeners are set again on every bind so they capture the current model and position.
        // The listener field is read at click time, so a listener set after binding still gets the
        // tap.
        itemHolder.recoveryText.setOnClickListener {
            listener?.onItemAction(viewHolder.itemView, model, position, false)
        }
        itemHolder.commentText.setOnClickListener{
            listener?.onItemAction(viewHolder.itemView, model, position, true)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.adapter_calculator_history, parent, false)
        return ItemHolder(layout)
    }

    interface OnItemActionListener{
        fun onItemAction(view: View, model: CalculatorHistoryModel, position: Int, isComment: Boolean)
    }

    private var listener: OnItemActionListener? = null

    inner class ItemHolder(view: View): RecyclerView.ViewHolder(view) {
        val arithmeticText: TextView = view.findViewById(R.id.tv_arithmetic)
        val resultText: TextView = view.findViewById(R.id.tv_result)
        val saveTimeText: TextView = view.findViewById(R.id.tv_savetime)
        val recoveryText: TextView = view.findViewById(R.id.tv_recovery)
        val commentText: TextView = view.findViewById(R.id.tv_comment)
    }

    fun setOnItemListener(listener: OnItemActionListener){
        this.listener = listener
    }

    companion object
}
