/*
 * Shows BankItem rows, each with a title, its code as subtitle, and a check mark on the selected
 * row. A null name is resolved from a string resource named after the lowercased code, falling
 * back to the code itself. The result is written back into the item, so later binds skip the
 * lookup. Changing the selection redraws through notifyDataChangedSafely, so the refresh waits for
 * an idle list, and row clicks go to the listener set with setOnItemListener.
 */
package com.galsato.unitconverter.ui.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galsato.unitconverter.R

import java.util.Locale

import theme.ThemeLoader
import data.BankItem

class BankRecyclerAdapter (mRecyclerView: RecyclerView, items: List<BankItem>?) : AbstractRecyclerAdapter<RecyclerView.ViewHolder>() {

    /*监听器*/
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    private val recyclerView: RecyclerView = mRecyclerView
    private var items: List<BankItem>?
    private val context: Context
    /**
     * A value of -1 means nothing is selected; selectedItem then returns null, otherwise it
     * returns the item at this index.
     */
    private var selectedPosition: Int
    private var listener: OnItemClickListener? = null

    init {
        this.items = items
        selectedPosition = -1
        context = mRecyclerView.context
    }

    val selectedItem: BankItem?
        get() = if (selectedPosition == -1) null else items!![selectedPosition]

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataChangedSafely(recyclerView)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val bankItem = items!![position]
        val holder = viewHolder as ItemHolder
        if (bankItem.name != null) {
            holder.titleView.text = bankItem.name
        } else {
            // getIdentifier returns 0 when no resource matches. For example, code "ABC" looks for
            // a string named abc in this package.
            val resId = context.resources.getIdentifier(bankItem.code!!.lowercase(Locale.ROOT), "string", context.packageName)
            val bankName = if (resId != 0) context.getString(resId) else bankItem.code
            bankItem.name = bankName
            holder.titleView.text = bankName
        }
        holder.subtitleView.text = bankItem.code
        // Unselected rows use INVISIBLE rather than GONE, so the check's space stays reserved and
        // the titles keep their place.
        if (position == selectedPosition) {
            holder.checkView.visibility = View.VISIBLE
        } else {
            holder.checkView.visibility = View.INVISIBLE
        }
        if (context is ThemeLoader) {
            holder.checkView.imageTintList = ColorStateList.valueOf((context as ThemeLoader).primaryColor())
        }
        // The position captured here is the one at bind time, and each rebind sets a new listener
        // with the new position.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(holder.itemView, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_bank_card, parent, false)
        return ItemHolder(itemView)
    }

    fun setOnItemListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /*自定义ViewHolder*/
    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val subtitleView: TextView = itemView.findViewById(R.id.tv_subtitle)
        val checkView: ImageView = itemView.findViewById(R.id.iv_check)
    }
}
