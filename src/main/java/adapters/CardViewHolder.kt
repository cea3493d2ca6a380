/*
 * Bare RecyclerView holder wrapping an item view without extra state.
 */
package adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
