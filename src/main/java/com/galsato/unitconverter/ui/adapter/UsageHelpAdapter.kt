/*
 * Shows a read-only list of usage tips, each card with a title and content text, from a nullable
 * list of UsageHelpItem. Every row uses the same view type and layout, and a null list shows as
 * empty.
 */
package com.galsato.unitconverter.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsato.unitconverter.R
import model.UsageHelpItem

class UsageHelpAdapter(
    private val recyclerView: RecyclerView,
    items: List<UsageHelpItem>?
) : AbstractRecyclerAdapter<RecyclerView.ViewHolder>() {
    private val context = recyclerView.context
    private var items: List<UsageHelpItem>? = items

    override fun getItemCount(): Int = items?.size ?: 0

    /**
     * There is only one view type, so every position gets an ItemHolder from onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.adapter_usage_help, parent, false)
        return ItemHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The non-null assertion holds because binds only happen while getItemCount, which treats
        // null as 0, is positive.
        val item: UsageHelpItem = items!![position]
        // This check passes for every holder, because onCreateViewHolder creates only ItemHolder.
        if (holder is ItemHolder) {
            holder.title.setText(item.title())
            holder.subtitle.setText(item.content())
        }
        holder.itemView.setOnClickListener { view -> handleClick(holder, position, view) }
    }

    /**
     * 条目监听器（暂不保存，点击不做处理）
     *
     * @param listener {@link OnItemListener}
     */
    fun setOnItemListener(listener: OnItemListener) {
    }

    /**
     * 使用帮助条目样式
     */
    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title = itemView.findViewById<View>(R.id.tv_title) as TextView
        val subtitle = itemView.findViewById<View>(R.id.tv_subtitle) as TextView
    }

    private inline fun handleClick(holder: RecyclerView.ViewHolder, position: Int, view: View){
    }

    /**
     * 条目监听器
     */
    interface OnItemListener {
    }
}
