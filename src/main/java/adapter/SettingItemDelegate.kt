/*
 * Supplies the card layout id and binds one SettingItem2 into a holder's icon, title and subtitle
 * views on each fill.
 */
package adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.tax.result.SettingItem2
import com.galsato.sdk.callback.BaseRecyclerAdapterDelegate
import com.galsato.sdk.callback.OnItemSelectedListener
import com.galsato.unitconverter.R

/**
 * Rows of the drawer's setting list: icon, title and subtitle; a tap reports the row's item.
 */
class SettingItemDelegate(
    private val context: Context,
    private val recyclerView: RecyclerView,
    private val listener: OnItemSelectedListener<SettingItem2>
) : BaseRecyclerAdapterDelegate<SettingItem2> {

    override fun getItemLayoutId(): Int = R.layout.adapter_setting_card

    override fun fillData(holder: RecyclerView.ViewHolder, item: SettingItem2, position: Int) {
        val itemView = holder.itemView
        val iconView = itemView.findViewById<ImageView>(R.id.iv_icon)
        // Icon 0 clears the image so a recycled row shows no other item's icon.
        if (item.icon != 0) {
            iconView.setImageResource(item.icon)
        } else {
            iconView.setImageDrawable(null)
        }
        itemView.findViewById<TextView>(R.id.tv_title).text = item.title
        val subtitleView = itemView.findViewById<TextView>(R.id.tv_subtitle)
        subtitleView.text = item.subtitle
        // Visibility is set both ways, so a recycled row shows its subtitle again; GONE also frees
        // the subtitle's space.
        subtitleView.visibility = if (item.subtitle.isEmpty()) View.GONE else View.VISIBLE
        // Each fill replaces the click listener, so a recycled row reports its current item.
        itemView.setOnClickListener {
            listener.onSelectedModule(item)
        }
    }
}
