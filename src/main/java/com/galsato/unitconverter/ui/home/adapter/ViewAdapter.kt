/*
 * Wraps one prebuilt View as a single-item section laid out by SingleHelper. The view is already
 * built, so binding does nothing, and the item reports the type passed in.
 */
package com.galsato.unitconverter.ui.home.adapter

import android.view.View
import android.view.ViewGroup
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import layout.SingleHelper

class ViewAdapter(private val view: View, private val viewType: Int) :
    DelegateAdapter.Adapter<MainViewHolder>() {

    private val layoutHelper = SingleHelper()

    override fun onCreateLayoutHelper(): LayoutHelper {
        return layoutHelper
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
        // Every call wraps the same View instance rather than inflating a new one.
        return MainViewHolder(view)
    }

    override fun onBindViewHolder(holder: MainViewHolder, position: Int) {

    }

    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    override fun getItemCount(): Int {
        // The section always has exactly one row.
        return 1
    }
}
