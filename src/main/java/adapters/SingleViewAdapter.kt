package adapters

import android.view.View
import android.view.ViewGroup

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper

import com.alibaba.android.vlayout.layout.SingleLayoutHelper

/**
 * Adapter that shows exactly one fixed view with a fixed view type.
 */
class SingleViewAdapter(
    private val view: View,
    private val viewType: Int
) : DelegateAdapter.Adapter<SingleViewHolder?>() {
    /**
     * One layout helper per adapter, returned by onCreateLayoutHelper() to lay out this single item.
     */
    private val layoutHelper = SingleLayoutHelper()
    override fun onCreateLayoutHelper(): LayoutHelper {
        return layoutHelper
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleViewHolder {
        // The same View instance is handed back every time, so the adapter can only hold one item.
        return SingleViewHolder(view)
    }
    override fun onBindViewHolder(holder: SingleViewHolder, position: Int) {}
    override fun getItemCount(): Int {
        return 1
    }
    override fun getItemViewType(position: Int): Int {
        return viewType
    }
}
