/*
 * Adapter that uses a single layout, hands all binding to a BaseRecyclerAdapterDelegate and tracks
 * one selected position. Setting selectedPosition refreshes the whole list through notifyAdapter,
 * so the delegate can redraw the selection state. Every row inflates delegate.itemLayoutId, takes
 * the delegate's layoutParams when they are set, and is held in a plain holder.
 */
package com.galsato.sdk.uiaccount.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galsato.sdk.callback.BaseRecyclerAdapterDelegate

class BaseRecyclerAdapter<T : Any>(
    val recyclerView: RecyclerView,
    var items : MutableList<T>?,
    var delegate: BaseRecyclerAdapterDelegate
) :
    AbstractRecyclerAdapter<RecyclerView.ViewHolder>() {

    /**
     * -1 means nothing is selected, and getCurrentItem then returns null. Any other value must be
     * a valid index into items.
     */
    var selectedPosition = -1
        set(index) {
            field = index
            notifyAdapter(recyclerView)
        }
    /**
     * The context is taken once from the RecyclerView when the adapter is built.
     */
    val context: Context = recyclerView.context


    inner class BaseItemHolder<T>(itemView : View): RecyclerView.ViewHolder(itemView)

    fun getCurrentItem(): T? {
        return if(selectedPosition == -1) null else  items!!.get(selectedPosition)
    }

    fun getItem(position : Int): T? {
        return items?.get(position)
    }

    override fun getItemCount(): Int {
        // A null items list shows zero rows.
        return this.items?.count() ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (item != null) {
            delegate.fillData(holder, item, position)
            // Both fillData overloads run on each bind. The second one also receives the current
            // selection, for example to highlight the selected row.
            delegate.fillData(holder, item, position, selectedPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(delegate.itemLayoutId, parent, false)
        if(delegate.layoutParams != null){
            inflate.layoutParams = delegate.layoutParams;
        }

        return BaseItemHolder<T>(inflate)
    }
}
