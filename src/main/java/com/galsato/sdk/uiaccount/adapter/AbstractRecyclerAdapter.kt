/*
 * Base adapter with full-refresh helpers that avoid calling notifyDataSetChanged while a
 * RecyclerView is scrolling or computing layout. notifyAdapter sends the call to notifySafely when
 * a RecyclerView is given. Otherwise it notifies directly and ignores any exception.
 */
package com.galsato.sdk.uiaccount.adapter

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView

abstract class AbstractRecyclerAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    companion object

    fun notifyAdapter(recycler: RecyclerView?){
       if (recycler != null) {
           notifySafely(recycler)
       }else{
           try {
               notifyDataSetChanged()
           }catch (_ : Exception){

           }
       }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun notifySafely(recycler: RecyclerView){
       // During a fling, scrollState stays non-idle, so this check runs again every 50 ms until
       // the list settles and then refreshes once.
       if (recycler.scrollState != RecyclerView.SCROLL_STATE_IDLE || recycler.isComputingLayout) {
           // Retry later while the list is scrolling or laying out
           recycler.postDelayed({ notifySafely(recycler) }, 50)
       } else {
           try {
               this.notifyDataSetChanged()
           } catch (e: Exception) {
               e.printStackTrace()
           }
       }
    }
}
