/*
 * Lists locale items, shows a check icon on at most one selected row and reports row taps to a
 * listener. selectedPosition -1 means no selection. setSelectedPosition stores a new index and
 * refreshes the list, and getSelectedItem reads it back. Tapping a row does not change the
 * selection itself; the listener has to call setSelectedPosition.
 */
package com.galsato.unitconverter.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.LocaleItem

class LocaleRecyclerAdapter(private val recyclerView: RecyclerView, data: List<LocaleItem>) : AbstractRecyclerAdapter<RecyclerView.ViewHolder>() {

    private var items: List<LocaleItem>? = data
    private val context: Context
    private var listener: LocaleItemClickListener? = null
    /**
     * -1 marks no selection; any other value is used directly as an index into items.
     */
    private var selectedPosition = -1

    /**
     * Returns null only when items is null; an index outside the list makes List.get throw.
     */
    fun getItem(position: Int): LocaleItem? = items?.get(position)

    /**
     * A selection other than -1 must be a valid index into a non-null list.
     */
    fun getSelectedItem(): LocaleItem? = if (selectedPosition == -1) null else items!![selectedPosition]

    /**
     * A null list counts as zero rows, so onBindViewHolder is not called and its !! is never
     * reached.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataChangedSafely(recyclerView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items!![position]
        val viewHolder = holder as ItemHolder
        viewHolder.titleView.text = item.displayName()
        if (position == selectedPosition) viewHolder.checkIcon.visibility = View.VISIBLE
        else viewHolder.checkIcon.visibility = View.INVISIBLE
        viewHolder.itemView.setOnClickListener { v: View -> handleItemClick(viewHolder, position, v) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.adapter_locale, parent, false)
        return ItemHolder(view)
    }

    fun setOnItemListener(listener: LocaleItemClickListener) {
        this.listener = listener
    }

    interface LocaleItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    private fun handleItemClick(viewHolder: ItemHolder, position: Int, v: View) {
        // Taps are dropped when no listener is set.
        if (listener != null) {
            listener!!.onItemClick(viewHolder.itemView, position)
        }
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView
        val checkIcon: ImageView

        init {
            titleView = itemView.findViewById(R.id.tv_title)
            checkIcon = itemView.findViewById(R.id.iv_check)
        }
    }

    init {
        context = recyclerView.context
    }
}
