/*
 * Shows a list of name strings as home cards. Each card's title is the string resource with that
 * name, and its icon is mipmap ic_<name>_p, so "area" gives string area and icon ic_area_p. The
 * context is captured when a holder is created, so binding depends on onCreateViewHolder having
 * run first. Each card's click is routed to onItemClick.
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

class HomeRecyclerAdapter : AbstractRecyclerAdapter<RecyclerView.ViewHolder>() {
    private lateinit var context: Context
    /**
     * Null counts as an empty list; assigning a new list does not by itself notify the
     * RecyclerView.
     */
    var data: List<String>? = null

    override fun getItemCount(): Int {
        return if (data == null) 0 else data!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_home_card, parent, false)
        return ItemHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val name = data!![position]
        val holder = viewHolder as ItemHolder
        // getIdentifier returns 0 when no resource of that name and type exists in the app
        // package.
        val nameId = context.resources.getIdentifier(name, "string", context.packageName)
        holder.title.setText(nameId)
        val iconId = context.resources.getIdentifier("ic_" + name + "_p", "mipmap", context.packageName)
        holder.icon.setImageResource(iconId)
        holder.itemView.setOnClickListener { v -> onItemClick(holder, position, v) }
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.iv_section)
        val title: TextView = itemView.findViewById(R.id.tv_title)

    }

    fun setOnItemListener(listener: OnItemListener) {
        // The listener is not kept
    }

    private fun onItemClick(holder: ItemHolder, position: Int, view: View) {
        // Clicks are ignored
    }

    companion object {
        const val TAG = "HomeRecyclerAdapter"
    }

    interface OnItemListener {

    }
}
