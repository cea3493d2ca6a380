/*
 * Binds goods entries into fixed-width grid cells for DelegateListAdapter. getLayoutParams sizes
 * each cell to a third of the usable screen width, and the selection-aware fillData fills in the
 * title, the currency, the current price and a struck-through original price. When the
 * RecyclerView's context is a ThemeLoader, the selected cell gets the theme's primary background
 * with white text, and the other cells get a white background with resource text colours. Tapping
 * a cell reports its model to mListener; the delegate itself never changes the adapter's
 * selection.
 */
package app.ui.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsato.sdk.callback.BaseRecyclerAdapterDelegate
import com.galsato.sdk.callback.OnItemSelectedListener
import com.galsato.sdk.dataapi.IGoodsItem
import com.galsato.sdk.uiaccount.R
import androidx.core.content.ContextCompat
import theme.ThemeLoader
import java.math.BigDecimal
import java.math.RoundingMode

class GoodsItemDelegate(
    private val mRecyclerView: RecyclerView,
    private val spacing: Int,
    var mListener: OnItemSelectedListener<IGoodsItem>
) : BaseRecyclerAdapterDelegate<IGoodsItem> {
    override fun getItemLayoutId(): Int {
        return R.layout.uiaccount_adapter_goods_item
    }

    override fun getLayoutParams(): ViewGroup.LayoutParams {
        val widthSpecPadding = 2
        val displayWidth = context.resources.displayMetrics.widthPixels
        val spanCount = 3
        val cellPadding : Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, context.resources.displayMetrics).toInt()
        val padding = context.resources.getDimensionPixelSize(R.dimen.activity_padding_h)
        // Reserved width is the outer padding and the 2dp cell padding on both sides, plus the
        // spacing between the three columns. For example, at 1080px width with padding 48,
        // cellPadding 6 and spacing 12: realSpace = 96 + 12 + 24 = 132, so childWidth = (1080 -
        // 132) / 3 = 316.
        val realSpace = padding * widthSpecPadding + (cellPadding)*widthSpecPadding + spacing*(spanCount-1)
        val childWidth = (displayWidth - realSpace)/spanCount
        return ViewGroup.LayoutParams(childWidth , ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun fillData(holder: RecyclerView.ViewHolder, model: IGoodsItem, i: Int, i2: Int) {
        bindItemSelected(holder, model, i, i2)
    }

    override fun fillData(viewHolder: RecyclerView.ViewHolder, model: IGoodsItem, i: Int) {
        bindItem(viewHolder, model, i)
    }

    val context: Context
        get() = mRecyclerView.context

    private fun bindItem(viewHolder: RecyclerView.ViewHolder, model: IGoodsItem, i: Int) {

    }

    private fun bindItemSelected(
        holder: RecyclerView.ViewHolder,
        model: IGoodsItem,
        i: Int,
        i2: Int
    ) {
        val tvGoodsTitle = holder.itemView.findViewById<TextView>(R.id.tv_goods_title)
        val tvPriceUnit = holder.itemView.findViewById<TextView>(R.id.tv_price_unit)
        val tvPrice = holder.itemView.findViewById<TextView>(R.id.tv_price)
        val tvOriginalPrice = holder.itemView.findViewById<TextView>(R.id.tv_price_original)
        // OR-ing keeps the view's other paint flags while adding the strike-through.
        tvOriginalPrice.paintFlags = (tvOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)

        // Without a ThemeLoader context, colours stay as the layout set them or as the recycled
        // view last showed them.
        val themeLoader = context as? ThemeLoader

        themeLoader?.let { themeLoader  ->
            val clGoodsRoot = holder.itemView.findViewById<View>(R.id.cl_goods_root)
            // i is this row's position and i2 is the adapter's selected position, so equality
            // marks the selected cell.
            if (i == i2) {
                clGoodsRoot.setBackgroundColor(themeLoader.primaryColor())
                tvGoodsTitle.setTextColor(Color.WHITE)
                tvPriceUnit.setTextColor(Color.WHITE)
                tvPrice.setTextColor(Color.WHITE)
                tvOriginalPrice.setTextColor(Color.WHITE)
            } else {
                clGoodsRoot.setBackgroundColor(Color.WHITE)
                tvGoodsTitle.setTextColor(ContextCompat.getColor(this.context,R.color.textColor))
                tvPriceUnit.setTextColor(ContextCompat.getColor(this.context,R.color.textColor))
                tvPrice.setTextColor(ContextCompat.getColor(this.context,R.color.textColor))
                tvOriginalPrice.setTextColor(ContextCompat.getColor(this.context,R.color.textLightColor))
            }
        }
        val currency = model.currency
        tvPriceUnit.text =  currency
        tvGoodsTitle.text = model.name
        tvPrice.text = formatPrice(model.price)
        tvOriginalPrice.text = "${currency}${formatPrice(model.priceOriginal)}"
        holder.itemView.setOnClickListener {
            mListener.onSelectedModule(model)
        }
        // This is an exact float comparison, so the original price shows only when it differs.
        // INVISIBLE keeps the view's space, so the cell layout does not shift.
        if(model.price == model.priceOriginal){
            tvOriginalPrice.visibility = View.INVISIBLE
        }else{
            tvOriginalPrice.visibility = View.VISIBLE
        }
    }


    /**
     * Rounds half-up to scale decimals, then drops trailing zeros. For example, 9.5f gives "9.5",
     * 12.0f gives "12" and 3.999f gives "4"; toPlainString avoids exponent notation such as
     * 1.2E+1.
     */
    fun formatPrice(value: Float,scale: Int = 2): String {
        return BigDecimal(value.toDouble())
            .setScale(scale, RoundingMode.HALF_UP)
            .stripTrailingZeros()
            .toPlainString()
    }

}
