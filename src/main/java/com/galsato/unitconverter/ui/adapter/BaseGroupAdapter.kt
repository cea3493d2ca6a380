/*
 * Binds a list of GroupItem rows into one card layout, each showing a title. Only items of type 1
 * also show a header section with its own title; other rows hide it with GONE so it takes no
 * space. Every position reports the single view type TYPE_ITEM, so all rows are created from the
 * same layout.
 */
package com.galsato.unitconverter.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galsato.unitconverter.R

import data.GroupItem

class BaseGroupAdapter(mRecyclerView: RecyclerView, items: List<GroupItem>?) : AbstractRecyclerAdapter<RecyclerView.ViewHolder>() {

    /*监听器*/
    interface OnItemListener

    private val recyclerView: RecyclerView = mRecyclerView
    private var items: List<GroupItem>?
    private val context: Context

    fun setOnItemListener(listener: OnItemListener) {}

    init {
        this.items = items
        context = mRecyclerView.context
    }

    /**
     * A null list is shown as empty rather than failing.
     */
    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        return TYPE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The !! holds because items is only assigned in init, and a null list reports 0 rows, so
        // no position is ever bound.
        val groupItem = items!![position]
        val itemHolder = holder as ItemHolder
        itemHolder.titleView.text = groupItem.title
        itemHolder.headerTitleView.text = groupItem.headerTitle
        if (groupItem.type == 1) {
            itemHolder.headerView.visibility = View.VISIBLE
        } else {
            itemHolder.headerView.visibility = View.GONE
        }
        holder.itemView.setOnClickListener { }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_group_item_card, parent, false)
        return ItemHolder(itemView)
    }

    /*自定义ViewHolder*/
    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView
        val headerTitleView: TextView
        val subtitleView: TextView
        val headerView: View

        /**
         * Looks up all four views once when the holder is created, so each bind only sets text and
         * visibility.
         */
        init {
            titleView = itemView.findViewById(R.id.tv_title)
            headerView = itemView.findViewById(R.id.item_header)
            headerTitleView = itemView.findViewById(R.id.tv_title_header)
            subtitleView = itemView.findViewById(R.id.tv_subtitle)
        }
    }

    companion object {
        const val TYPE_ITEM = 0
    }
}
