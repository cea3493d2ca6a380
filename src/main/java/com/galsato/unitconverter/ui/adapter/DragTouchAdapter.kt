/*
 * Binds rows of a SwipeMenuRecyclerView in one of three modes fixed at construction: system
 * entries given as resource-name strings, custom entries given as currency codes, and UnitItem
 * entries shown by title only. String entries get their title and icon from
 * Resources.getIdentifier at bind time. Each row's touch handle passes ACTION_DOWN to the owning
 * SwipeMenuRecyclerView through its i method and leaves the touch unconsumed.
 */
package com.galsato.unitconverter.ui.adapter

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.UnitItem
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import config.ItemTypes

/**
 * Depending on mode, data holds either Strings or UnitItems; the casts in onBindViewHolder depend
 * on that match.
 */
class DragTouchAdapter(private val recyclerView: SwipeMenuRecyclerView, private val data: List<Any?>, mode: Int) : AbstractRecyclerAdapter<RecyclerView.ViewHolder>() {
    /**
     * The initializer here is always replaced in init by the constructor's mode.
     */
    private var mode: Int = ItemTypes.typeSystem()

    init {
        this.mode = mode
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as ViewHolder
        // A mode that matches none of the three types leaves the row's views as they were inflated
        // or last bound.
        when {
            mode == ItemTypes.typeSystem() -> {
                holder.icon.visibility = View.VISIBLE
                val name = data[position] as String
                // For a name such as "length", the title comes from string resource length and the
                // icon from mipmap ic_length_p.
                val titleId = recyclerView.resources.getIdentifier(name, "string", recyclerView.context.packageName)
                holder.title.setText(titleId)

                val iconName = "ic_" + name + "_p"
                val iconId = recyclerView.resources.getIdentifier(iconName, "mipmap", recyclerView.context.packageName)
                holder.icon.setImageResource(iconId)
            }
            mode == ItemTypes.typeCustom() -> {
                holder.icon.visibility = View.VISIBLE
                var code = data[position] as String
                // Android resource names can't be the Java keyword try, so TRY is looked up as
                // try_.
                if ("TRY".equals(code, ignoreCase = true)) {
                    code += "_"
                }
                // Unlike system mode, a missing resource has a fallback: code "usd" without a
                // string resource shows "USD", and without a mipmap the icon is cleared.
                var titleId = recyclerView.resources.getIdentifier(code.toLowerCase(), "string", recyclerView.context.packageName)
                if (titleId != 0) {
                    holder.title.setText(titleId)
                } else {
                    holder.title.text = code.toUpperCase()
                }

                titleId = recyclerView.resources.getIdentifier(code.toLowerCase(), "mipmap", recyclerView.context.packageName)
                if (titleId != 0) {
                    holder.icon.setImageResource(titleId)
                } else {
                    holder.icon.setImageBitmap(null)
                }
            }
            mode == ItemTypes.typeUnit() -> {
                holder.icon.visibility = View.GONE
                val item = data[position] as UnitItem
                holder.title.text = item.title
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_drag_touch, parent, false)
        val holder = ViewHolder(view)
        // Each holder gets the RecyclerView so that its touch handler can reach it.
        holder.setMenuRecyclerView(recyclerView)
        return holder
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnTouchListener {
        private var menuRecyclerView: SwipeMenuRecyclerView? = null
        val icon: ImageView = itemView.findViewById(R.id.iv_icon)
        val title: TextView = itemView.findViewById(R.id.tv_title)

        init {
            itemView.findViewById<View>(R.id.iv_touch).setOnTouchListener(this)
        }

        fun setMenuRecyclerView(menu: SwipeMenuRecyclerView?) {
            menuRecyclerView = menu
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_DOWN) {
                menuRecyclerView!!.i(this)
            }
            // Returning false lets the touch go on to the handle's other handling.
            return false
        }

    }
}
