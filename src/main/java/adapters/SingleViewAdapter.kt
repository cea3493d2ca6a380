package adapters

import android.view.View
import android.view.ViewGroup

import com.alibaba.android.vlayout.b_2

import y1.j_2

/**
 * Adapter that shows exactly one fixed view with a fixed view type.
 */
class SingleViewAdapter(
    private val view: View,
    private val viewType: Int
) : x1.b_2.a_2<SingleViewHolder?>() {
    /**
     * One layout helper per adapter, returned by c() to lay out this single item.
     */
    private val layoutHelper = j_2()
    override fun c(): b_2 {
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
