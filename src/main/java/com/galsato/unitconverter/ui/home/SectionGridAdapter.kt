/*
 * Supplies one grid section to a vlayout DelegateAdapter, with cell sizes worked out once from the
 * screen width in init. The same GridHelper is returned to the layout manager on every request,
 * and each inflated row gets its own LayoutParams built from a single template. The delegate
 * supplies the row layout and fills each holder from the string at its position. Every item
 * reports the constructor's viewType.
 */
package com.galsato.unitconverter.ui.home

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.galsato.sdk.callback.BaseRecyclerAdapterDelegate
import com.galsato.unitconverter.ui.home.adapter.MainViewHolder
import layout.GridHelper

class SectionGridAdapter(
    private val context: Context,
    private val dataSource: List<String>,
    private val spanCount: Int,
    private val viewType: Int,
    private val delegate: BaseRecyclerAdapterDelegate
) : DelegateAdapter.Adapter<MainViewHolder>() {

    private val resources = context.resources
    private val layoutHelper: GridHelper
    private val layoutParams: VirtualLayoutManager.LayoutParams

    init {
        // View type 2 uses 8dp outer and gap spacing with fixed 16:9 cells; any other type uses
        // 4dp spacing and wrap-content height.
        if (viewType == 2) {
            val itemPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4f,
                resources.displayMetrics
            ).toInt()
            val ceilPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8f,
                resources.displayMetrics
            ).toInt()
            // Screen width minus spanCount + 1 gaps, split evenly with integer division; e.g.
            // 1080px wide, 3 spans, 8dp at density 2.625 = 21px gives (1080 - 84) / 3 = 332px. A
            // spanCount of zero throws ArithmeticException here.
            val itemSize =
                (resources.displayMetrics.widthPixels - ((spanCount + 1) * ceilPadding)) / spanCount
            // Height keeps a 16:9 ratio, so a 332px cell is 332 * 9 / 16 = 186px tall after
            // integer division.
            val itemHeight = itemSize * 9 / 16
            layoutHelper = GridHelper(spanCount, 1).apply {
                setPadding(itemPadding, ceilPadding, itemPadding, ceilPadding)
            }
            layoutParams = VirtualLayoutManager.LayoutParams(itemSize, itemHeight)
        } else {
            val itemPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4f,
                resources.displayMetrics
            ).toInt()
            val ceilPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4f,
                resources.displayMetrics
            ).toInt()
            val titlePadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f,
                resources.displayMetrics
            ).toInt()
            // Same width formula as above, but with the 4dp gap.
            val itemSize =
                (resources.displayMetrics.widthPixels - ((spanCount + 1) * ceilPadding)) / spanCount
            layoutHelper = GridHelper(spanCount, 1).apply {
                setPadding(itemPadding, ceilPadding, itemPadding, ceilPadding)
            }
            layoutParams =
                VirtualLayoutManager.LayoutParams(itemSize, VirtualLayoutManager.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return layoutHelper
    }

    override fun onBindViewHolder(holder: MainViewHolder, position: Int) {
        val title = dataSource[position]
        delegate.fillData(holder, title, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
        val view = LayoutInflater.from(context).inflate(delegate.getItemLayoutId(), parent, false)
        val mainViewHolder = MainViewHolder(view).apply {
            // Each view gets a new LayoutParams instance built from the template, so resizing one
            // row leaves the others unchanged.
            itemView.layoutParams = VirtualLayoutManager.LayoutParams(layoutParams)
        }
        return mainViewHolder
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    /**
     * All positions share one type, so the RecyclerView pool keeps them apart from other sections
     * only by the viewType value.
     */
    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    companion object
}
