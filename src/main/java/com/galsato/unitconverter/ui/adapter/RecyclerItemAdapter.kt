/*
 * Always reports six rows and inflates each one from the action_sheet_item layout. Binding changes
 * nothing, so every row shows the layout exactly as it was inflated.
 */
package com.galsato.unitconverter.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galsato.unitconverter.R

class RecyclerItemAdapter : AbstractRecyclerAdapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return 6
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.action_sheet_item, parent, false)
        return ItemHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

    }

    /**
     * The holder keeps no references to child views, since binding never reads any.
     */
    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
}
