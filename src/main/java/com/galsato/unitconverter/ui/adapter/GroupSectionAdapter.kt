/*
 * Shows a flat list of IGroupEntity items as sectioned rows using BaseMultiItemAdapter.
 * onItemViewType gives the header type to entries whose isSection is true and the content type to
 * all others. Content rows show text with the item's icon drawable at the start and an optional
 * subtitle. Header rows show the section title and, when showDividers is set, a split view hidden
 * only at the first position. Header rows span the full width in grid layouts.
 */
package com.galsato.unitconverter.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemAdapter
import com.galsato.sdk.dataapi.IGroupEntity
import com.galsato.unitconverter.R
import theme.ThemeHelper as ThemeColorizer
import theme.ThemeLoader

/**
 * showDividers is fixed at construction; when it is false, header split views keep the visibility
 * set in the layout.
 */
class GroupSectionAdapter(
    data: List<IGroupEntity>,
    val showDividers: Boolean = false
) : BaseMultiItemAdapter<IGroupEntity>(data) {

    /**
     * Starts with an empty list and dividers off.
     */
    constructor() : this(emptyList())

    class ItemVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        protected val root: View = itemView
        val content: TextView = itemView.findViewById(R.id.tv_content)
        val subtitle: TextView = itemView.findViewById(R.id.tv_subtitle)
    }

    class HeaderVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        protected val root: View = itemView
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val splitView: View = itemView.findViewById(R.id.view_placeholder_split)
    }

    init {
        // View type 10 is a content item, 11 is a section header
        addItemType(10, object : BaseMultiItemAdapter.OnMultiItemAdapterListener<IGroupEntity, ItemVH> {
            override fun onBind(holder: ItemVH, position: Int, item: IGroupEntity?) {
                item ?: return
                holder.content.text = item.content
                // item.icon is a drawable resource id; setCompoundDrawables draws with the
                // drawable's own bounds, so they are set to its minimum size first.
                val icon = ContextCompat.getDrawable(context, item.icon)
                if (icon != null) {
                    icon.setBounds(0, 0, icon.minimumWidth, icon.minimumHeight)
                }
                holder.content.setCompoundDrawables(icon, null, null, null)
                // Tinting only happens when the adapter's context is a ThemeLoader, and it uses
                // that loader's primary color on the same drawable that was already attached.
                if (item.isTint && context is ThemeLoader) {
                    ThemeColorizer.tintDrawable((context as ThemeLoader).primaryColor(), icon)
                }
                holder.subtitle.text = item.subtitle
                // A null or empty subtitle hides the subtitle view altogether.
                if (!TextUtils.isEmpty(item.subtitle)) {
                    holder.subtitle.visibility = View.VISIBLE
                } else {
                    holder.subtitle.visibility = View.GONE
                }
            }

            override fun onCreate(context: Context, parent: ViewGroup, viewType: Int): ItemVH {
                return ItemVH(LayoutInflater.from(context).inflate(R.layout.adapter_section_content, parent, false))
            }
        }).addItemType(11, object : BaseMultiItemAdapter.OnMultiItemAdapterListener<IGroupEntity, HeaderVH> {
            override fun onBind(holder: HeaderVH, position: Int, item: IGroupEntity?) {
                item ?: return
                holder.title.text = item.sectionTitle
                if (showDividers) {
                    // Position 0 is the top of the whole list, so only a header in the very first
                    // row hides its split view.
                    if (position == 0) {
                        holder.splitView.visibility = View.GONE
                    } else {
                        holder.splitView.visibility = View.VISIBLE
                    }
                }
            }

            override fun onCreate(context: Context, parent: ViewGroup, viewType: Int): HeaderVH {
                return HeaderVH(LayoutInflater.from(context).inflate(R.layout.adapter_section_title, parent, false))
            }

            // Headers take every column when the list uses a grid or staggered layout.
            override fun isFullSpanItem(itemType: Int): Boolean {
                return true
            }
        }).onItemViewType { position, list ->
            if (list[position].isSection) {
                return@onItemViewType 11
            } else {
                return@onItemViewType 10
            }
        }
    }
}
