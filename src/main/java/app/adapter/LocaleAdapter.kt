/*
 * Lists locale options with a check mark on the one selected row, tracked by index in
 * selectedPosition where -1 means none. setSelectedPosition stores a new index and asks the base
 * class to redraw, and row taps are passed with their position to one LocaleAdapterListener.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.LocaleOption

class LocaleAdapter(private val recyclerView: RecyclerView, data: List<LocaleOption>): RefreshableAdapter() {
    private val context = recyclerView.context
    private var listener: LocaleAdapterListener? = null
    private var items: List<LocaleOption>? = data
    /**
     * Callers must set either -1 or an index inside the list, since getSelectedItem reads it with
     * no range check.
     */
    private var selectedPosition = -1

    fun getItem(position: Int): LocaleOption? {
        return items?.get(position)
    }

    fun getSelectedItem(): LocaleOption? = run {
        return if(selectedPosition == -1) {
            null
        } else {
            items!![selectedPosition]
        }
    }

    override fun getItemCount(): Int = run {
        return items?.size ?: 0
    }

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        notifyDataChanged(recyclerView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The !! relies on getItemCount returning 0 while items is null.
        val item = items!![position]
        val viewHolder = holder as LocaleViewHolder
        viewHolder.titleView.setText(item.getTitle())

        // INVISIBLE keeps the check mark's space on unselected rows, so every row has the same
        // layout whether selected or not.
        if(position == selectedPosition) {
            viewHolder.checkView.visibility = View.VISIBLE
        } else {
            viewHolder.checkView.visibility = View.INVISIBLE
        }

        // The position passed on is the one captured at this bind.
        holder.itemView.setOnClickListener { _ ->
            listener?.onItemClick(holder.itemView, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_locale, parent, false)
        return LocaleViewHolder(view)
    }

    fun setOnItemListener(listener: LocaleAdapterListener) {
        this.listener = listener
    }

    interface LocaleAdapterListener {
        fun onItemClick(view: View, position: Int)
    }

    inner class LocaleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val checkView: ImageView = itemView.findViewById(R.id.iv_check)
    }
}
