package adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holds the one fixed view of a SingleViewAdapter.
 */
class SingleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
