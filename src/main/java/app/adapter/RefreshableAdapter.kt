/*
 * Base adapter that adds notifyDataChanged. It calls notifyDataSetChanged only while the
 * RecyclerView is idle and not computing layout, and checks again every 50 ms until that holds.
 * With no view it notifies at once and discards any exception.
 */
package app.adapter

import androidx.recyclerview.widget.RecyclerView

abstract class RefreshableAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * notifyWhenIdle and notifyAfterScroll call each other through postDelayed, so retries
     * continue until the list settles.
     */
    private fun notifyWhenIdle(view: RecyclerView) {
        if (view.scrollState == RecyclerView.SCROLL_STATE_IDLE && !view.isComputingLayout) {
            try {
                notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // the list may not be notified while scrolling or laying out, so try again later
            view.postDelayed({
                notifyAfterScroll(view)
            }, 50)
        }
    }

    private fun notifyAfterScroll(view: RecyclerView) {
        notifyWhenIdle(view)
    }

    fun notifyDataChanged(view: RecyclerView?) {
        if (view != null) {
            notifyWhenIdle(view)
        } else {
            try {
                notifyDataSetChanged()
            } catch (e: Exception) { }
        }
    }

    companion object {
    }
}
