/*
 * Lists LevelItem rows, each with a title and a section header. The header is shown only for items
 * whose type is 1, so a flat list can read as grouped sections. Every position uses the same view
 * type and layout, and items are bound straight from the list passed in.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.tax.result.LevelItem
import com.galsato.unitconverter.R

class GroupListAdapter(
    private val mRecyclerView: RecyclerView,
    items: List<LevelItem>?): RefreshableAdapter() {
    private var items:List<LevelItem>? = null

    private val context = mRecyclerView.context

    companion object{
        /**
         * This is the only view type returned, so onCreateViewHolder always builds a
         * GroupViewHolder.
         */
        const val TYPE_DEFAULT = 0x00
    }

    init {
        this.items = items
    }

    override fun getItemCount(): Int {
        return if(items == null) 0 else items!!.size
    }

    override fun getItemViewType(position: Int): Int {
        return TYPE_DEFAULT
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null list gives an item count of 0, so bind is only reached when items is non-null.
        val model = items!![position]
        holder as GroupViewHolder
        holder.titleView.text = model.title
        holder.headerTitleView.text = model.header
        // Only type 1 shows the header. Any other value hides it with GONE, so a recycled row
        // never keeps a header from an earlier bind.
        if (model.type == 1) {
            holder.headerView.visibility = ViewGroup.VISIBLE
        } else {
            holder.headerView.visibility = ViewGroup.GONE
        }

        holder.itemView.setOnClickListener {
            onItemClick(holder,position,it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_group_item_card, parent, false)
        return GroupViewHolder(view)
    }

    private fun onItemClick(holder: RecyclerView.ViewHolder, position: Int, it: View) {
    }

    fun setOnItemListener(listener: GroupItemListener){
    }

    inner class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView = itemView.findViewById<TextView>(R.id.tv_title)
        val subtitleView = itemView.findViewById<TextView>(R.id.tv_subtitle)
        val headerView = itemView.findViewById<View>(R.id.item_header)
        val headerTitleView = itemView.findViewById<TextView>(R.id.tv_title_header)
    }

    interface GroupItemListener
}
