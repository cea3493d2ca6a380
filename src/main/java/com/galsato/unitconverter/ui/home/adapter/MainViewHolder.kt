/*
 * Plain RecyclerView holder around a supplied view, adding no fields.
 */
package com.galsato.unitconverter.ui.home.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MainViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView)
