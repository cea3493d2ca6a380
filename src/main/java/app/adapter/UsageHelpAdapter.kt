/*
 * Shows ResultItem rows as title and subtitle pairs, inflated from adapter_usage_help. The same
 * view type, 0, is used for every position.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.tax.result.ResultItem
import com.galsato.unitconverter.R

class UsageHelpAdapter(
    private val mRecyclerView: RecyclerView,
    items: List<ResultItem>?): RefreshableAdapter() {
    private var items:List<ResultItem>? = null
    private val context = mRecyclerView.context

    init {
        this.items = items
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun getItemCount(): Int {
        return if(items == null) 0 else items!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null list gives an item count of 0, so items is non-null whenever a row is bound.
        val model = items!![position]
        // onCreateViewHolder only builds UsageViewHolder, so this check passes for every row this
        // adapter creates.
        if (holder is UsageViewHolder) {
            holder.titleView.text = model.title
            holder.subtitleView.text = model.subtitle
        }

        holder.itemView.setOnClickListener {
            onItemClick(holder,position,it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_usage_help, parent, false)
        return UsageViewHolder(view)
    }

    private fun onItemClick(holder: RecyclerView.ViewHolder, position: Int, it: View) {
    }

    fun setOnItemListener(listener: UsageItemListener){
    }

    inner class UsageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView = itemView.findViewById<View>(R.id.tv_title) as TextView
        val subtitleView = itemView.findViewById<View>(R.id.tv_subtitle) as TextView
    }

    interface UsageItemListener
}
