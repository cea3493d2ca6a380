/*
 * Base adapter that adds full-refresh helpers, so notifyDataSetChanged is not called while the
 * RecyclerView is laying out or scrolling.
 */
package app.ui.adapter

import androidx.recyclerview.widget.RecyclerView

abstract class SafeRecyclerAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Notifies only while the list is idle; otherwise retries after a short delay.
    fun notifyIfIdle(recyclerView: RecyclerView) {
        if (recyclerView.isComputingLayout || recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            // Each retry checks the state again, so a list that keeps scrolling reschedules every
            // 50 ms until it settles.
            recyclerView.postDelayed({
                notifyIfIdle(recyclerView)
            }, 50)
        } else {
            try {
                notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun notifySafely(view: RecyclerView?) {
        // With no view to check, the refresh runs at once.
        if (view == null) {
            try {
                notifyDataSetChanged()
            }catch (e: Exception){
            }
        }else{
            notifyIfIdle(view)
        }
    }

    companion object
}
