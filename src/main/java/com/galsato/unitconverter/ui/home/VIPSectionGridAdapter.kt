/*
 * Works like SectionGridAdapter, except that the caller must assign every lateinit field before
 * the adapter is attached, including a ready-made layoutHelper and layoutParams. Reading an unset
 * field throws UninitializedPropertyAccessException. Rows are inflated from the delegate's layout,
 * and each row gets its own LayoutParams built from the template. Binding passes the position's
 * string to the delegate.
 */
package com.galsato.unitconverter.ui.home

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.galsato.sdk.callback.BaseRecyclerAdapterDelegate
import com.galsato.unitconverter.ui.home.adapter.MainViewHolder
import layout.GridHelper
import util.CastCheck

class VIPSectionGridAdapter : DelegateAdapter.Adapter<MainViewHolder>() {

    lateinit var context: Context
    lateinit var dataSource: List<String>
    /**
     * Defaults to 0, which every position reports if the caller never sets it.
     */
    var viewType = 0
    lateinit var delegate: BaseRecyclerAdapterDelegate
    lateinit var layoutHelper: GridHelper
    lateinit var layoutParams: VirtualLayoutManager.LayoutParams

    override fun onCreateLayoutHelper(): LayoutHelper {
        return layoutHelper
    }

    override fun onBindViewHolder(holder: MainViewHolder, position: Int) {
        val title = dataSource[position]
        CastCheck.check(title)
        delegate.fillData(holder, title, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
        val view = LayoutInflater.from(context).inflate(delegate.getItemLayoutId(), parent, false)
        val mainViewHolder = MainViewHolder(view).apply {
            // Builds a new params object from the shared template, so rows don't share one mutable
            // instance.
            itemView.layoutParams = VirtualLayoutManager.LayoutParams(layoutParams)
        }
        return mainViewHolder
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    companion object
}
