/*
 * Binds a list of CurrencyModel rows into currency cards that show the code, name, bank image and
 * four rate amounts, and forwards card clicks to an optional listener. Each card's header gets its
 * background color from a Palette of the model's bitmap. The Palette is computed asynchronously
 * the first time, and the chosen color is stored back on the model in bgColor so later binds reuse
 * it. The header's tag holds the bound model, so a Palette result that arrives after the holder
 * was rebound is not applied. setData replaces the list and refreshes through
 * notifyDataChangedSafely with the RecyclerView given at construction.
 */
package com.galsato.unitconverter.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.RecyclerView
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.CurrencyModel

/**
 * data may be null, and then it counts as an empty list; the RecyclerView is kept for its context
 * and for the refresh in setData.
 */
class CurrencyRecyclerAdapter(private val recyclerView: RecyclerView, private var data: List<CurrencyModel>?) : AbstractRecyclerAdapter<RecyclerView.ViewHolder>() {
    private val context: Context = recyclerView.context
    private var itemListener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return if (data == null) 0 else data!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_currency_card, parent, false))
    }

    fun setData(data: List<CurrencyModel>) {
        this.data = data
        notifyDataChangedSafely(recyclerView)
    }

    /**
     * Relies on data being non-null whenever getItemCount reported rows.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = data!![position]
        val holder = viewHolder as ItemHolder
        item.bindBankImage(holder.imgBank)
        item.bindName(holder.name)
        holder.code.text = item.code
        holder.cashInAmount.text = item.cashInAmount
        holder.huiInAmount.text = item.huiInAmount
        holder.sellingAmount.text = item.sellingAmount
        holder.midPriceAmount.text = item.midPriceAmount
        // The lambda captures the position at bind time, and that value is what the listener
        // receives.
        holder.itemView.setOnClickListener { view -> onItemClick(holder, position, view) }
        // Tagging the header with this model lets the Palette callback below detect that the
        // holder has since been bound to another item.
        holder.header.tag = item
        // A nonzero bgColor means a swatch was already found for this model, so no Palette work is
        // needed.
        if (item.bgColor != 0) {
            holder.header.setBackgroundColor(item.bgColor)
        } else {
            // If no bitmap is returned, the header keeps whatever background it already had.
            val bitmap = item.loadBitmap(context)
            bitmap?.let {
                // generate with a listener runs in the background and calls back later, so by then
                // the holder may show a different model.
                Palette.from(it).generate { palette ->
                    var bgColor = 0
                    val vibrant = palette!!.vibrantSwatch
                    val darkVibrant = palette.darkVibrantSwatch
                    val lightVibrant = palette.lightVibrantSwatch
                    val muted = palette.mutedSwatch
                    val lightMuted = palette.lightMutedSwatch
                    val darkMuted = palette.darkMutedSwatch
                    // Swatches are tried in a fixed order: vibrant, light vibrant, dark vibrant,
                    // muted, light muted, dark muted. The first one present wins and is cached on
                    // the model.
                    if (vibrant != null) {
                        bgColor = vibrant.rgb
                        item.bgColor = bgColor
                    } else if (lightVibrant != null) {
                        bgColor = lightVibrant.rgb
                        item.bgColor = bgColor
                    } else if (darkVibrant != null) {
                        bgColor = darkVibrant.rgb
                        item.bgColor = bgColor
                    } else if (muted != null) {
                        bgColor = muted.rgb
                        item.bgColor = muted.rgb
                    } else if (lightMuted != null) {
                        bgColor = lightMuted.rgb
                        item.bgColor = lightMuted.rgb
                    } else if (darkMuted != null) {
                        bgColor = darkMuted.rgb
                        item.bgColor = darkMuted.rgb
                    }
                    // The model's cache is updated before this check, so even a stale result is
                    // used directly the next time this model is bound.
                    if (holder.header.tag !== item) return@generate
                    // With no swatch at all, bgColor stays 0 and nothing is cached, so the header
                    // falls back to colorPrimary and the Palette runs again on the next bind.
                    if (bgColor != 0) {
                        holder.header.setBackgroundColor(bgColor)
                    } else {
                        holder.header.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    }
                }
            }
        }
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val header: View = itemView.findViewById(R.id.header)
        val imgBank: ImageView = itemView.findViewById(R.id.img_bank)
        val name: TextView = itemView.findViewById(R.id.tv_name)
        val code: TextView = itemView.findViewById(R.id.tv_code)
        val huiIn: TextView = itemView.findViewById(R.id.tv_hui_in)
        val cashIn: TextView = itemView.findViewById(R.id.tv_cash_in)
        val selling: TextView = itemView.findViewById(R.id.tv_selling)
        val midPrice: TextView = itemView.findViewById(R.id.tv_mid_price)
        val huiInAmount: TextView = itemView.findViewById(R.id.tv_hui_in_amount)
        val cashInAmount: TextView = itemView.findViewById(R.id.tv_cash_in_amount)
        val sellingAmount: TextView = itemView.findViewById(R.id.tv_selling_amount)
        val midPriceAmount: TextView = itemView.findViewById(R.id.tv_mid_price_amount)

    }

    fun setOnItemListener(listener: OnItemClickListener) {
        this.itemListener = listener
    }


    /**
     * Passes the holder's root view and the bound position on, and does nothing when no listener
     * is set.
     */
    private fun onItemClick(holder: ItemHolder, position: Int, view: View) {
        itemListener?.onItemClick(holder.itemView, position)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    companion object {
        const val TAG = "CurrencyRecyclerAdapter"
    }
}
