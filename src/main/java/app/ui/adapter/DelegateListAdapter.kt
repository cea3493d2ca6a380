/*
 * Generic RecyclerView adapter that hands view creation and binding to a
 * BaseRecyclerAdapterDelegate and tracks a single selected position. Setting the selection stores
 * the index and asks notifySafely for a full rebind, so each row's delegate sees the new
 * selectedPosition during onBindViewHolder.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galsato.sdk.callback.BaseRecyclerAdapterDelegate

class DelegateListAdapter<T : Any>(
    private val mRecyclerView: RecyclerView,
    private var items: List<T>?,
    private var mDelegate: BaseRecyclerAdapterDelegate<T>
) : SafeRecyclerAdapter() {

    private val context = mRecyclerView.context

    /**
     * -1 means nothing is selected; any other value is used directly as an index into items.
     */
    private var selectedPosition: Int = -1

    fun getItem(i: Int): T? {
        return items?.get(i)
    }

    fun getSelectedItem(): T? {
        return if (selectedPosition == -1) {
            null
        }else{
            items!!.get(selectedPosition)
        }
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifySafely(mRecyclerView)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        getItem(position)?.let {
            mDelegate.fillData(viewHolder, it, position)
            // Both delegate overloads run for each row. The four-argument one also receives the
            // selection, so a delegate can style the chosen row by comparing its position with it.
            mDelegate.fillData(viewHolder, it, position, selectedPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(mDelegate.getItemLayoutId(), parent, false)
        // Params from the delegate replace the inflated ones, which lets a delegate fix the cell
        // width.
        if (mDelegate.getLayoutParams() != null) {
            itemView.layoutParams = mDelegate.getLayoutParams()
        }
        return ItemViewHolder(itemView)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
