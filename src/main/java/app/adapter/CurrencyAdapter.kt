/*
 * Binds a list of currency models to card views in a RecyclerView, showing each currency's flag,
 * name, code and four formatted rates. Each card's header colour is taken from a colour extracted
 * from the flag bitmap by the AndroidX Palette library. That colour is cached on the model in its
 * sortOrder field, so later binds reuse it instead of extracting it again. Item clicks go to an
 * optional listener. setData swaps the whole list and refreshes through the RefreshableAdapter
 * base class.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.RecyclerView
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.CurrencyModel
import androidx.core.content.ContextCompat

class CurrencyAdapter(
    private val recyclerView: RecyclerView,
    private var models: MutableList<CurrencyModel>?
) : RefreshableAdapter() {

    private val context = recyclerView.context

    /**
     * Stays null until setOnItemListener is called, and until then taps on a card do nothing.
     */
    private var itemListener: OnItemListener? = null

    override fun getItemCount(): Int {
        return models?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_currency_card, parent, false)
        return ViewHolder(view)
    }

    /**
     * Replaces the list reference rather than copying it, then refreshes the whole list through
     * the base class helper using the RecyclerView passed in at construction.
     */
    fun setData(data: MutableList<CurrencyModel>) {
        models = data
        notifyDataChanged(recyclerView)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val model: CurrencyModel = models!![position]
        val holder: ViewHolder = viewHolder as ViewHolder

        // The model draws its own flag and name into the views, and formats each rate itself.
        model.loadFlag(holder.bankImage)
        model.showName(holder.nameView)
        holder.codeView.text = model.getCode()
        holder.cashInAmountView.text = model.formatCashBuy()
        holder.huiInAmountView.text = model.formatRemitBuy()
        holder.sellingAmountView.text = model.formatCashSell()
        holder.midPriceAmountView.text = model.formatMidPrice()

        holder.itemView.setOnClickListener { v ->
            itemListener?.onItemClick(holder.itemView, position)
        }

        // sortOrder holds the cached header colour as an ARGB int, with 0 meaning none has been
        // found yet.
        if (model.sortOrder != 0) {
            holder.header.setBackgroundColor(model.sortOrder)
        } else {
            // Without a flag bitmap the bind ends here and this holder's header background is left
            // unchanged.
            val bitmap = model.loadFlagBitmap(context) ?: return
            // Derive the header colour from the flag image and cache it on the model
            Palette.from(bitmap).generate { palette ->
                val vibrantSwatch = palette!!.vibrantSwatch
                val darkVibrantSwatch = palette.darkVibrantSwatch
                val lightVibrantSwatch = palette.lightVibrantSwatch
                val mutedSwatch = palette.mutedSwatch
                val darkMutedSwatch = palette.darkMutedSwatch
                val lightMutedSwatch = palette.lightMutedSwatch

                // The first non-null swatch wins, in this order: vibrant, light vibrant, dark
                // vibrant, muted, light muted, dark muted. If none exists, sortOrder stays 0, so
                // the next bind of this model runs the palette again.
                if (vibrantSwatch != null) {
                    model.sortOrder = vibrantSwatch.rgb
                } else if (lightVibrantSwatch != null) {
                    model.sortOrder = lightVibrantSwatch.rgb
                } else if (darkVibrantSwatch != null) {
                    model.sortOrder = darkVibrantSwatch.rgb
                } else if (mutedSwatch != null) {
                    model.sortOrder = mutedSwatch.rgb
                } else if (lightMutedSwatch != null) {
                    model.sortOrder = lightMutedSwatch.rgb
                } else if (darkMutedSwatch != null) {
                    model.sortOrder = darkMutedSwatch.rgb
                }

                // The holder may have been rebound to another row while the palette was generated
                if (models?.getOrNull(holder.adapterPosition) !== model) return@generate

                // Falls back to the theme's primary colour when no swatch produced a colour.
                if (model.sortOrder != 0) {
                    holder.header.setBackgroundColor(model.sortOrder)
                } else {
                    holder.header.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
                }
            }
        }
    }

    fun setOnItemListener(listener: OnItemListener) {
        itemListener = listener
    }

    /**
     * Looks up every child view once per holder so that binds do not search the layout again.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val header: View = itemView.findViewById(R.id.header)
        val bankImage: ImageView = itemView.findViewById(R.id.img_bank)
        val nameView: TextView = itemView.findViewById(R.id.tv_name)
        val codeView: TextView = itemView.findViewById(R.id.tv_code)
        val huiInView: TextView = itemView.findViewById(R.id.tv_hui_in)
        val cashInView: TextView = itemView.findViewById(R.id.tv_cash_in)
        val sellingView: TextView = itemView.findViewById(R.id.tv_selling)
        val midPriceView: TextView = itemView.findViewById(R.id.tv_mid_price)
        val huiInAmountView: TextView = itemView.findViewById(R.id.tv_hui_in_amount)
        val cashInAmountView: TextView = itemView.findViewById(R.id.tv_cash_in_amount)
        val sellingAmountView: TextView = itemView.findViewById(R.id.tv_selling_amount)
        val midPriceAmountView: TextView = itemView.findViewById(R.id.tv_mid_price_amount)
    }

    interface OnItemListener {
        fun onItemClick(view: View, position: Int)
    }

    companion object {
        private val TAG = "CurrencyRecyclerAdapter"
    }

}
