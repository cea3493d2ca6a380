/*
 * A generic adapter that leaves row layout and binding to a BaseRecyclerAdapterDelegate. The
 * delegate names the layout to inflate, may supply layout params that replace the inflated ones,
 * and fills each row. Both fillData overloads run on every bind, and the second also receives the
 * current selected position. Selection is an index, -1 for none, and changing it refreshes the
 * list through notifyDataChangedSafely.
 */
package com.galsato.unitconverter.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galsato.sdk.callback.BaseRecyclerAdapterDelegate

class BaseRecyclerAdapter<T>(mRecyclerView: RecyclerView, items: List<T>?, mDelegate: BaseRecyclerAdapterDelegate) : AbstractRecyclerAdapter<RecyclerView.ViewHolder>() {
    private val recyclerView: RecyclerView
    var items: List<T>?
    var delegate: BaseRecyclerAdapterDelegate
    private val context: Context
    private var selectedPosition: Int

    init {
        recyclerView = mRecyclerView
        this.items = items
        delegate = mDelegate
        selectedPosition = -1
        context = mRecyclerView.context
    }

    val selectedItem: T?
        get() = if (selectedPosition == -1) null else items!![selectedPosition]

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        notifyDataChangedSafely(recyclerView)
    }

    /**
     * Returns null when the list is null; an index outside the list still throws.
     */
    fun getItem(position: Int): T? {
        return items?.get(position)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val itemData = getItem(position)
        // A row whose item is null is left unbound and keeps whatever its recycled holder last
        // showed.
        if (itemData != null) {
            delegate.fillData(viewHolder, itemData, position)
            delegate.fillData(viewHolder, itemData, position, selectedPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(delegate.getItemLayoutId(), parent, false)
        if (delegate.getLayoutParams() != null) {
            itemView.layoutParams = delegate.getLayoutParams()
        }
        return BaseItemHolder<T>(itemView)
    }

    /*自定义ViewHolder*/
    inner class BaseItemHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView)
}
