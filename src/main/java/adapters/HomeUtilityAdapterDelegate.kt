/*
 * Binds a String key to a home utility tile. The tile's background is set to the primary color
 * when the RecyclerView's context implements ThemeLoader. The title and icon come from resources
 * named after the key, and a tap passes the key to the listener's onSelectedModule.
 */
package adapters

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galsato.sdk.callback.BaseRecyclerAdapterDelegate
import com.galsato.sdk.callback.OnItemSelectedListener
import theme.ThemeLoader as IThemeLoader
import com.galsato.unitconverter.R

class HomeUtilityAdapterDelegate(
    private val recyclerView: RecyclerView,
    private val listener: OnItemSelectedListener<String>
):BaseRecyclerAdapterDelegate<String> {

    private var context:Context

    init {
        context = recyclerView.context
    }

    override fun getItemLayoutId(): Int {
        return R.layout.adapter_home_utilities
    }

    override fun fillData(holder: RecyclerView.ViewHolder, model: String, position: Int) {
        val lnRoot = holder.itemView.findViewById<View>(R.id.ln_root)
        // TextUtils.isEmpty also treats null as empty. An empty key leaves an invisible tile that
        // still takes its slot, and no click listener is set for it.
        if(TextUtils.isEmpty(model)) {
            lnRoot.visibility = View.INVISIBLE
            return
        }

        lnRoot.visibility = View.VISIBLE

        // The background is applied before the content is bound, so the color updates on every
        // bind.
        if(context is IThemeLoader) {
            val themeLoader = context as IThemeLoader
            lnRoot.setBackgroundColor(themeLoader.primaryColor())
        }

        val tvTitle = holder.itemView.findViewById<TextView>(R.id.tv_title)
        val ivSection = holder.itemView.findViewById<ImageView>(R.id.iv_section)

        // Title and icon resources are looked up by the item's key
        val localesId = context.resources.getIdentifier(model, "string", context.packageName)
        tvTitle.setText(localesId)

        // For key "abc" the icon must be a mipmap named "ic_abc_p".
        val iconId: Int =
            context.resources.getIdentifier("ic_" + model + "_p", "mipmap", context.packageName)
        ivSection.setImageResource(iconId)

        // The lambda captures the model of this bind, so when a holder is rebound the tap reports
        // the newer key.
        holder.itemView.setOnClickListener { v->
            onSelectClick(this, model, v)
        }
    }

    companion object {
        @JvmStatic
        private fun onSelectClick(
            delegate: HomeUtilityAdapterDelegate,
            model: String,
            view: View
        ) {
            delegate.listener.onSelectedModule(model)
        }
    }

}
