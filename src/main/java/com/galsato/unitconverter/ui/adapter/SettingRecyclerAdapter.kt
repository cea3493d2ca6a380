/*
 * Lists settings cards from a nullable list of SettingItem2 and picks one of two layouts per item:
 * a plain card when type() is 0, otherwise a recommendation card with an optional group header.
 * The view type, the holder class and the bind branch all turn on the same TYPE_CARD and
 * TYPE_RECOMMEND values, so they must agree. A click on any row goes with its position to one
 * OnItemListener, if one is set. updateItems replaces the whole list and refreshes through
 * notifyDataChangedSafely.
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
import model.SettingItem2

class SettingRecyclerAdapter(
    private val recyclerView: RecyclerView,
    items: List<SettingItem2>?
) : AbstractRecyclerAdapter<RecyclerView.ViewHolder>() {

    private val context = recyclerView.context
    private var items: List<SettingItem2>? = items
    /**
     * Null until setOnItemListener is called, and clicks before that reach no one.
     */
    private var listener: SettingRecyclerAdapter.OnItemListener? = null

    /**
     * 获取指定位置的选项
     *
     * @param position 位置
     * @return {@link SettingItem2}
     */
    fun getItem(position: Int): SettingItem2? = items?.get(position)

    /**
     * A null list counts as empty, so no bind runs for it.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        // The non-null assertion holds because positions only run below getItemCount, which is 0
        // when items is null.
        val item: SettingItem2 = items!![position]
        return if (item.type() == 0) TYPE_CARD else TYPE_RECOMMEND
    }

    /**
     * 更新数据
     *
     * @param data Item集合
     */
    fun updateItems(data: List<SettingItem2>) {
        items = data
        // The refresh goes through the base class's notifyDataChangedSafely with the owning
        // RecyclerView.
        notifyDataChangedSafely(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        lateinit var itemView: View
        // viewType is one of the two constants from getItemViewType, and each one inflates its own
        // layout.
        when (viewType) {
            TYPE_CARD -> itemView = inflater.inflate(R.layout.adapter_setting_card, parent, false)
            TYPE_RECOMMEND -> itemView = inflater.inflate(R.layout.adapter_setting_card_recommend, parent, false)
        }
        // Any type other than TYPE_CARD gets ItemHolder2, matching getItemViewType, which maps
        // every non-zero type() to TYPE_RECOMMEND.
        return if (viewType == TYPE_CARD) ItemHolder(itemView) else ItemHolder2(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: SettingItem2 = items!![position]
        if (holder is ItemHolder) {
            // Plain cards set an icon only for a positive resource id; otherwise the ImageView is
            // left as it is.
            if (item.iconRes() > 0) {
                holder.icon.setImageResource(item.iconRes())
            }
            holder.title.setText(item.title())
            holder.subtitle.setText(item.subtitle())
        } else if (holder is ItemHolder2) {
            holder.headerTitle.setText(item.headerTitle())
            // An empty header title hides the whole header block, and any other value shows it.
            if ("" == item.headerTitle()) {
                holder.header.visibility = View.GONE
            } else {
                holder.header.visibility = View.VISIBLE
            }
            holder.title.setText(item.title())
            holder.subtitle.setText(item.subtitle())
            // A zero id clears the image, so a reused holder does not keep the icon from its
            // earlier item.
            if (item.iconRes() != 0) {
                holder.icon.setImageResource(item.iconRes())
            } else {
                holder.icon.setImageBitmap(null)
            }
        }
        // The position is captured at bind time and goes to the listener with the row view.
        holder.itemView.setOnClickListener { view -> notifyItemClick(holder, position, view) }
    }

    /**
     * 条目监听器
     *
     * @param listener {@link OnItemListener}
     */
    fun setOnItemListener(listener: OnItemListener) {
        this.listener = listener
    }

    /**
     * 最常规的设置选项样式
     */
    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon = itemView.findViewById<View>(R.id.iv_icon) as ImageView
        val title = itemView.findViewById<View>(R.id.tv_title) as TextView
        val subtitle = itemView.findViewById<View>(R.id.tv_subtitle) as TextView
    }

    /**
     * 带分组标题的推荐选项样式
     */
    inner class ItemHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title = itemView.findViewById<View>(R.id.tv_title) as TextView
        val subtitle = itemView.findViewById<View>(R.id.tv_subtitle) as TextView
        val header = itemView.findViewById<View>(R.id.item_header)
        val headerTitle = itemView.findViewById<View>(R.id.tv_title_header) as TextView
        val icon = itemView.findViewById<View>(R.id.iv_app) as ImageView
    }


    private inline fun notifyItemClick(holder: RecyclerView.ViewHolder, position: Int, view: View){
        // Passes the row's itemView, not the view argument, together with the position.
        listener?.onItemClick(holder.itemView, position)
    }

    /**
     * 条目监听器
     */
    interface OnItemListener {

        /**
         * 条目点击监听事件
         *
         * @param view 点击的View
         * @param position 条目位置
         */
        fun onItemClick(view: View, position: Int)
    }

    companion object {
        /**
         * TYPE_CARD and TYPE_RECOMMEND are the only values getItemViewType returns.
         */
        const val NONE = -1
        const val TYPE_CARD = 0
        const val TYPE_RECOMMEND = 1
    }
}
