/*
 * Adds a data-change notification that waits for the RecyclerView to be idle. While the view is
 * scrolling or computing layout, the check is reposted every 50 ms, and notifyDataSetChanged runs
 * once both are clear. With no view given, it notifies at once and swallows any exception.
 */
package com.galsato.unitconverter.ui.adapter

import androidx.recyclerview.widget.RecyclerView

abstract class AbstractRecyclerAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    private fun notifyWhenIdle(bookRecyclerView: RecyclerView) {
        if (bookRecyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE && !bookRecyclerView.isComputingLayout) {
            try {
                notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            bookRecyclerView.postDelayed({ notifyWhenIdle(bookRecyclerView) }, 50)
        }
    }

    fun notifyDataChangedSafely(bookRecyclerView: RecyclerView?) {
        if (bookRecyclerView != null) {
            notifyWhenIdle(bookRecyclerView)
        } else {
            try {
                notifyDataSetChanged()
            } catch (ignore: Exception) {
            }
        }
    }
}
