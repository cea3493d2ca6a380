/*
 * Fills one home card from a string key: the key names both the title string and the "ic_<key>_p"
 * icon, so "volume" would load string volume and mipmap ic_volume_p. Blank keys hide the card but
 * keep its space, a themed context recolours the icon with its primary colour, and each tap passes
 * the key to the listener.
 */
package adapters

import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsato.sdk.callback.BaseRecyclerAdapterDelegate
import com.galsato.sdk.callback.OnItemSelectedListener
import com.galsato.unitconverter.R
import theme.ThemeLoader as IThemeLoader

class HomeCardDelegateV2(
    private val recyclerView: RecyclerView,
    private val listener: OnItemSelectedListener<String>
) : BaseRecyclerAdapterDelegate<String> {
    /**
     * Captured from the RecyclerView when the delegate is built and used for all resource lookups.
     */
    private var context = recyclerView.context

    private fun bindItem(holder: RecyclerView.ViewHolder, model: String, position: Int) {
        val root = holder.itemView.findViewById<View>(R.id.ln_root)
        if (TextUtils.isEmpty(model)) {
            root.visibility = View.INVISIBLE
            return
        }
        root.visibility = View.VISIBLE

        val labelView = holder.itemView.findViewById<TextView>(R.id.tv_title)
        val iconView = holder.itemView.findViewById<ImageView>(R.id.iv_section)
        val resId = context.resources.getIdentifier(model, "string", context.packageName)
        val iconResId = context.resources.getIdentifier("ic_${model}_p", "mipmap", context.packageName)
        labelView.setText(resId)
        iconView.setImageResource(iconResId)
        val context = this.context
        if (context is IThemeLoader) {
            iconView.imageTintList = ColorStateList.valueOf(context.primaryColor())
        }
        // Set on every non-empty bind, so a recycled holder reports the key it now shows.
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
        return R.layout.adapter_home_card
    }
}
