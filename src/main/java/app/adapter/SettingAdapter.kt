/*
 * Shows a list of SettingItem2 entries in two layouts: items with order 0 use a card layout, and
 * all others use a recommendation layout with an optional section header and app icon. The view
 * type, holder class and binding all follow from getOrder. Clicks go with the row position to an
 * optional OnItemClickListener. setItems swaps the list and then calls notifyDataChanged from the
 * base adapter.
 */
package app.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.tax.result.SettingItem2
import com.galsato.unitconverter.R

/**
 * items may be null, in which case the list reports no rows until setItems is called.
 */
@SuppressLint("NotifyDataSetChanged")
class SettingAdapter(private val recyclerView: RecyclerView, items: List<SettingItem2>?) : RefreshableAdapter() {
    private val context: Context
    private var items: List<SettingItem2>? = null
    var listener: OnItemClickListener? = null
    /**
     * Only an order of exactly 0 gives a card; any other value, negative ones included, gives
     * TYPE_RECOMMEND.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items!![position].getOrder() == 0) TYPE_CARD else TYPE_RECOMMEND
    }

    override fun getItemCount(): Int {
        // Reporting zero rows for a null list means the recycler never asks for view types or
        // bindings before there is data.
        return if (items == null) 0 else items!!.size
    }

    fun setItems(data: List<SettingItem2>) {
        items = data
        notifyDataChanged(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // getItemViewType returns only TYPE_CARD or TYPE_RECOMMEND, so one branch always assigns
        // the view before it is used.
        lateinit var view: View
        when (viewType) {
            TYPE_CARD -> view = inflater.inflate(R.layout.adapter_setting_card, parent, false)
            TYPE_RECOMMEND -> view = inflater.inflate(R.layout.adapter_setting_card_recommend, parent, false)
        }
        return if (viewType == TYPE_CARD) SettingCardViewHolder(view) else SettingItemViewHolder(view)
    }

    /**
     * This returns null only when the list itself is null; an index out of range still throws from
     * List.get.
     */
    fun getItem(position: Int): SettingItem2?{
        return items?.get(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: SettingItem2 = items!![position]
        if (holder is SettingCardViewHolder) {
            // A card's icon is set only for positive ids; otherwise the view keeps the image it
            // already had.
            if (item.getIcon() > 0) {
                holder.iconView.setImageResource(item.getIcon())
            }
            holder.titleView.setText(item.getTitle())
            holder.subtitleView.setText(item.getSubtitle())
        } else if (holder is SettingItemViewHolder) {
            holder.headerTitleView.setText(item.getSectionTitle())
            // An empty section title hides the whole header; any other text shows it.
            if ("" == item.getSectionTitle()) {
                holder.headerView.setVisibility(View.GONE)
            } else {
                holder.headerView.setVisibility(View.VISIBLE)
            }
            holder.titleView.setText(item.getTitle())
            holder.subtitleView.setText(item.getSubtitle())
            // Recommendation rows clear their icon when the id is 0, so a recycled row does not
            // show another item's icon.
            if (item.getIcon() != 0) {
                holder.appIconView.setImageResource(item.getIcon())
            } else {
                holder.appIconView.setImageBitmap(null)
            }
        }
        // The listener is read when the click happens, so one set after binding still receives it;
        // the position is the one captured at bind time.
        holder.itemView.setOnClickListener { view ->
            listener?.onItemClick(holder.itemView, position)
        }
    }

    fun setOnItemListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * Receives the clicked row's view and the position that row was bound at.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    inner class SettingCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iconView: ImageView
        var titleView: TextView
        var subtitleView: TextView

        init {
            iconView = itemView.findViewById(R.id.iv_icon)
            titleView = itemView.findViewById(R.id.tv_title)
            subtitleView = itemView.findViewById(R.id.tv_subtitle)
        }
    }

    inner class SettingItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView
        var subtitleView: TextView
        var headerView: View
        var headerTitleView: TextView
        var appIconView: ImageView

        init {
            titleView = itemView.findViewById(R.id.tv_title)
            subtitleView = itemView.findViewById(R.id.tv_subtitle)
            headerView = itemView.findViewById(R.id.item_header)
            headerTitleView = itemView.findViewById(R.id.tv_title_header)
            appIconView = itemView.findViewById(R.id.iv_app)
        }
    }

    companion object {
        const val TYPE_NONE = -1
        const val TYPE_CARD = 0
        const val TYPE_RECOMMEND = 1
    }

    /**
     * Kotlin runs initializers in declaration order, so the items = null initializer runs before
     * this block and the constructor's list then replaces it.
     */
    init {
        context = recyclerView.context
        this.items = items
    }
}
