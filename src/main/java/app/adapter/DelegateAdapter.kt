/*
 * Displays a nullable list in a RecyclerView and hands row layout and binding to a
 * BaseRecyclerAdapterDelegate. onCreateViewHolder inflates the delegate's layout id and applies
 * its layout params when it supplies any. onBindViewHolder passes each non-null item to the
 * delegate together with the current selectedPosition. A null list counts as zero rows.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galsato.sdk.callback.BaseRecyclerAdapterDelegate

class DelegateAdapter<T : Any>(
    private val recyclerView: RecyclerView,
    private var items: List<T>?,
    private val delegate: BaseRecyclerAdapterDelegate<T>
): RefreshableAdapter() {

    private val context:Context? = recyclerView.context

    /**
     * Stored without a range check; -1 clears the selection. All rows are refreshed so old and
     * new selections redraw.
     */
    var selectedPosition: Int = -1 // 存储选中的位置，默认为 -1 表示没有选中项
        set(position) {
            field = position
            notifyDataChanged(recyclerView)
        }

    /**
     * Indexes the current list with selectedPosition, so a non-negative selection must still be
     * within its size.
     */
    val selectedItem: T?
        get() = if (selectedPosition == -1) null else items!![selectedPosition]

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val data = getItem(position)
        if (null != data) {
            delegate.fillData(viewHolder,data,position)
            // The second fillData overload also receives the selection, so the delegate can draw
            // the selected row differently.
            delegate.fillData(viewHolder,data,position,selectedPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(delegate.getItemLayoutId(), parent, false).apply {
            delegate.getLayoutParams()?.let {
                layoutParams = it
            }
        }
        return DelegateViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Returns null when the list itself is null; a position past the end of a non-null list throws
     * instead.
     */
    fun getItem(position:Int)=items?.get(position)

    inner class DelegateViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)
}
