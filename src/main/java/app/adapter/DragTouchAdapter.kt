/*
 * Binds a list of either string codes or UnitItem objects to rows that show a title and an
 * optional icon, and lets rows be dragged by a handle. How each element is read is chosen once by
 * the adapter-wide viewType passed to the constructor, not per position. Titles and icons are
 * looked up by name at bind time through Resources.getIdentifier. onCreateViewHolder gives every
 * holder the SwipeMenuRecyclerView, and a press on a row's handle then calls startDrag on it.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.AppConfig
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.UnitItem
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import java.util.Locale

/**
 * Elements of data must match viewType: String for defaultCode and typeNormal, UnitItem for
 * typeAdvanced, or the cast in onBindViewHolder fails.
 */
class DragTouchAdapter(
    private val recyclerView: SwipeMenuRecyclerView,
    private val data: List<Any>,
    private val viewType: Int
) : RefreshableAdapter() {

    init {
        AppConfig.defaultCode
    }

    override fun getItemCount(): Int {
        return data.size
    }


    /**
     * The branch is picked by the constructor's viewType, not by position; if it matches none of
     * the three AppConfig values, a recycled holder keeps its previous content.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as DragViewHolder
        if (viewType == AppConfig.defaultCode) {
            holder.iconView.visibility = View.VISIBLE
            val name = data[position] as String
            // The default mode uses the name unchanged for both lookups, e.g. "abc" reads string
            // abc and mipmap ic_abc_p.
            val labelRes = recyclerView.resources.getIdentifier(name, "string", recyclerView.context.packageName)
            holder.titleView.setText(labelRes)
            val iconRes = recyclerView.resources.getIdentifier("ic_${name}_p", "mipmap", recyclerView.context.packageName)
            holder.iconView.setImageResource(iconRes)
        } else if (viewType == AppConfig.typeNormal) {
            holder.iconView.visibility = View.VISIBLE
            var code = data[position] as String
            // The match ignores case, so "try" becomes "try_" before lowercasing; try is a Java
            // keyword and cannot be an Android resource name.
            if ("TRY".equals(code, ignoreCase = true)) {
                code = "${code}_"
            }
            val labelRes = recyclerView.resources.getIdentifier(code.lowercase(Locale.getDefault()), "string", recyclerView.context.packageName)
            // getIdentifier returns 0 when no resource has that name, so the code itself is shown
            // upper-cased, e.g. "abc" becomes "ABC".
            if (labelRes != 0) holder.titleView.setText(labelRes)
            else holder.titleView.setText(code.uppercase(Locale.getDefault()))

            val iconRes = recyclerView.resources.getIdentifier(code.lowercase(Locale.getDefault()), "mipmap", recyclerView.context.packageName)
            // Clearing the image when no mipmap exists stops a recycled holder from keeping
            // another row's icon.
            if (iconRes != 0) holder.iconView.setImageResource(iconRes)
            else holder.iconView.setImageBitmap(null)
        } else if (viewType == AppConfig.typeAdvanced) {
            // Advanced rows hide the icon and take the title from the item's localized name.
            holder.iconView.visibility = View.GONE
            val item = data[position] as UnitItem
            holder.titleView.text = item.getLocalizedName()
        }
    }

    /**
     * Every mode uses the item_drag_touch layout, and the recycler is handed over at once so the
     * holder can start drags.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_drag_touch, parent, false)
        val viewHolder = DragViewHolder(view)
        viewHolder.setSwipeRecyclerView(recyclerView)
        return viewHolder
    }

    class DragViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnTouchListener {
        val iconView: ImageView = itemView.findViewById(R.id.iv_icon)
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        private var swipeRecyclerView: SwipeMenuRecyclerView? = null

        /**
         * Only the iv_touch handle gets the listener, so a drag begins from the handle and not
         * from the rest of the row.
         */
        init {
            val touchView = itemView.findViewById<View>(R.id.iv_touch)
            touchView.setOnTouchListener(this)
        }

        /**
         * onTouch depends on this having been called first; onCreateViewHolder calls it right
         * after it builds the holder.
         */
        fun setSwipeRecyclerView(recyclerView: SwipeMenuRecyclerView) {
            swipeRecyclerView = recyclerView
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // The drag starts on the first press, without waiting for a long press.
            if (event.action == MotionEvent.ACTION_DOWN) {
                swipeRecyclerView!!.startDrag(this)
            }
            // Returning false leaves the event to the view's other handling; only ACTION_DOWN on
            // the handle calls startDrag.
            return false
        }
    }
}
