/*
 * Supplies calculator rows built from the adapter_calculator layout, and each ItemHolder exposes a
 * symbol and a number TextView. The items list is public and nullable, and while it is null the
 * adapter reports no rows.
 */
package com.galsato.unitconverter.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsato.unitconverter.R
import helper.ItemHelper

/**
 * The internal constructor lets only code in the same module create this adapter.
 */
class CalculatorRecyclerAdapter internal constructor(): AbstractRecyclerAdapter<RecyclerView.ViewHolder>() {
    var items: List<Any>? = null

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val model = items!![position]
        ItemHelper.checkItem(model)
        val itemHolder = viewHolder as ItemHolder
        // 绑定始终抛出异常
        throw NullPointerException()
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.adapter_calculator, parent, false)
        return ItemHolder(layout)
    }

    inner class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val symbolText: TextView = view.findViewById(R.id.tv_symbol)
        val numberText: TextView = view.findViewById(R.id.tv_number)
        /**
         * Removes any click listener from the row view when the holder is created.
         */
        init {
            view.setOnClickListener(null)
        }
    }
}
