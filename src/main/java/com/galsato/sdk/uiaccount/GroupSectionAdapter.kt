/*
 * Shows a flat list of IGroupEntity as two kinds of row, section headers and content rows, through
 * BaseMultiItemAdapter. Each kind registers its own inflate and bind listener, and the view-type
 * callback picks the header kind when an entity's isSection is true and the content kind
 * otherwise. Content rows show text, a left icon that can be tinted with the theme's primary
 * colour, and a subtitle that is hidden when empty. Headers take the full row width. When
 * showSectionTitle is set, headers hide the split placeholder above them only at position 0.
 */
package com.galsato.sdk.uiaccount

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
import theme.ThemeHelper
import theme.ThemeLoader

class GroupSectionAdapter(
    data: List<IGroupEntity> = emptyList(),
    val showSectionTitle: Boolean = false
) : BaseMultiItemAdapter<IGroupEntity>(data) {

    companion object {
        /**
         * These view type ids are returned by onItemViewType, and each one must match a type
         * registered with addItemType.
         */
        const val ITEM_TYPE_CONTENT = 10
        const val ITEM_TYPE_SECTION = 11
    }

    init {
        addItemType(ITEM_TYPE_CONTENT, object : BaseMultiItemAdapter.OnMultiItemAdapterListener<IGroupEntity, ItemVH> {
            override fun onBind(holder: ItemVH, i: Int, groupEntity: IGroupEntity?) {
                if (groupEntity == null) return

                holder.contentView.text = groupEntity.content

                // The bounds must be set because setCompoundDrawables, unlike its
                // WithIntrinsicBounds variant, uses the drawable's own bounds, and zero bounds
                // draw nothing.
                val img = ContextCompat.getDrawable(context, groupEntity.icon)
                img?.setBounds(0, 0, img.minimumWidth, img.minimumHeight)
                holder.contentView.setCompoundDrawables(img, null, null, null)

                // Tinting happens only when the adapter's context is a ThemeLoader. With any other
                // context the icon keeps its own colours, even if isTint is true.
                val shouldTint = context.takeIf { it is ThemeLoader }
                if (groupEntity.isTint && shouldTint != null) {
                    ThemeHelper.tintDrawable((shouldTint as ThemeLoader).primaryColor(), img)
                }

                holder.subtitleView.text = groupEntity.subtitle
                // Visibility is set on every bind, so a recycled holder never keeps a subtitle row
                // from an earlier entity.
                if (!TextUtils.isEmpty(groupEntity.subtitle)) {
                    holder.subtitleView.visibility = View.VISIBLE
                } else {
                    holder.subtitleView.visibility = View.GONE
                }
            }

            override fun onCreate(context: Context, parent: ViewGroup, viewType: Int): ItemVH {
                val inflate =
                    LayoutInflater.from(context).inflate(R.layout.uiaccount_adapter_section_content, parent, false)
                return ItemVH(inflate)
            }
        })
            .addItemType(ITEM_TYPE_SECTION, object : BaseMultiItemAdapter.OnMultiItemAdapterListener<IGroupEntity, HeaderVH> {
                // Returning true makes every header span all columns in a grid or staggered
                // layout.
                override fun isFullSpanItem(groupEntity: Int): Boolean {
                    return true
                }

                override fun onBind(holder: HeaderVH, i: Int, groupEntity: IGroupEntity?) {
                    if (groupEntity == null) return
                    holder.titleView.text = groupEntity.sectionTitle

                    // The first section has no split placeholder above it
                    if (showSectionTitle) {
                        // When showSectionTitle is false this branch is skipped, so the
                        // placeholder keeps the visibility it had when inflated, or from an
                        // earlier bind.
                        if (i == 0) {
                            holder.placeholderView.visibility = View.GONE
                        }else{
                            holder.placeholderView.visibility = View.VISIBLE
                        }
                    }
                }

                override fun onCreate(context: Context, parent: ViewGroup, viewType: Int): HeaderVH {
                    val inflate =
                        LayoutInflater.from(context).inflate(R.layout.uiaccount_adapter_section_title, parent, false)
                    return HeaderVH(inflate)
                }
            })
            .onItemViewType { position, list ->
                return@onItemViewType if (list[position].isSection) ITEM_TYPE_SECTION else ITEM_TYPE_CONTENT
            }
    }

    /**
     * Views are looked up once here, so binding does not search the hierarchy for every row.
     */
    class ItemVH(private val v: View) : RecyclerView.ViewHolder(v) {
        val contentView: TextView = v.findViewById(R.id.tv_content)
        val subtitleView : TextView = v.findViewById(R.id.tv_subtitle)
    }

    class HeaderVH(private val v: View) : RecyclerView.ViewHolder(v) {
        val titleView: TextView = v.findViewById(R.id.tv_title)
        val placeholderView : View = v.findViewById(R.id.view_placeholder_split)
    }
}
