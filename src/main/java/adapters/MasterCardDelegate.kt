/*
 * Binds the master cards of the home screen: the row position, not the key, picks the background,
 * using the theme's extra and accent colours when the context is a theme loader and fixed
 * drawables otherwise, while the key still names the title string and the "ic_<key>_p" icon. Taps
 * pass the key to the listener.
 */
package adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsato.sdk.callback.BaseRecyclerAdapterDelegate
import com.galsato.sdk.callback.OnItemSelectedListener
import com.galsato.unitconverter.R
import theme.ThemeLoader as IThemeLoader

class MasterCardDelegate(private val recyclerView: RecyclerView, private val listener: OnItemSelectedListener<String>) : BaseRecyclerAdapterDelegate<String> {
    private var context = recyclerView.context

    private fun bindItem(holder: RecyclerView.ViewHolder, model: String, position: Int) {
        val root = holder.itemView.findViewById<View>(R.id.rl_root)
        // Local copy allows the smart cast in the is-check below.
        val context = this.context
        if (context is IThemeLoader) {
            // Only positions 0 and 1 are styled; any other position gets no background call here.
            when(position) {
                0 -> root.setBackgroundColor(context.extraColor())
                1 -> root.setBackgroundColor(context.accentColor())
            }
        } else {
            when (position) {
                0 -> root.setBackgroundResource(R.drawable.shape_home_section_exchange)
                1 -> root.setBackgroundResource(R.drawable.shape_home_section_calculator)
            }
        }
        val labelView = holder.itemView.findViewById<TextView>(R.id.tv_title)
        val iconView = holder.itemView.findViewById<ImageView>(R.id.iv_section)
        // There is no empty-key check here, so every key must match existing string and mipmap
        // resources.
        val resId = context.resources.getIdentifier(model, "string", context.packageName)
        val iconResId = context.resources.getIdentifier("ic_${model}_p", "mipmap", context.packageName)
        labelView.setText(resId)
        iconView.setImageResource(iconResId)
        holder.itemView.setOnClickListener {
            listener.onSelectedModule(model)
        }
    }

    override fun fillData(
        holder: RecyclerView.ViewHolder,
        data: String,
        position: Int
    ) {
        bindItem(holder, data, position)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.adapter_home_master
    }
}
