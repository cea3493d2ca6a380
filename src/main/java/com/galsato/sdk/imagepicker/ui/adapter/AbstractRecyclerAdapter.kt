/*
 * Empty generic base for RecyclerView adapters, holding only an empty companion object.
 */
package com.galsato.sdk.imagepicker.ui.adapter

import androidx.recyclerview.widget.RecyclerView

abstract class AbstractRecyclerAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    companion object
}
