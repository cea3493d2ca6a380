/*
 * Binds a String key to one row of the edit list, where the key names both the row's title string
 * and its icon. When the row is tapped, the key is reported to the listener. The context is read
 * once from the RecyclerView at construction. The icon is tinted with the primary color only when
 * that context implements ThemeLoader.
 */
package adapters

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galsato.sdk.callback.BaseRecyclerAdapterDelegate
import com.galsato.sdk.callback.OnItemSelectedListener
import theme.ThemeLoader as IThemeLoader
import com.galsato.unitconverter.R

class EditAdapterDelegate(
    private val recyclerView: RecyclerView,
    private val listener: OnItemSelectedListener<String>
):BaseRecyclerAdapterDelegate<String> {

    /**
     * Set in init from recyclerView.context and reused by every fillData call for resource lookups
     * and the theme check.
     */
    private var context:Context

    init {
        context = recyclerView.context
    }

    override fun getItemLayoutId(): Int {
        return R.layout.adapter_edit
    }

    override fun fillData(holder: RecyclerView.ViewHolder, model: String, position: Int) {

        val lnRoot = holder.itemView.findViewById<View>(R.id.ln_root)
        // An empty key hides the row with INVISIBLE, so it keeps its space in the grid, and
        // returns before any other binding.
        if(model.isEmpty()) {
            lnRoot.visibility = View.INVISIBLE
            return
        }

        lnRoot.visibility = View.VISIBLE

        val ivRemove = holder.itemView.findViewById<ImageView>(R.id.iv_edit)
        // Every non-empty row shows the same remove image, whatever its key.
        ivRemove.setImageResource(R.mipmap.ic_sorting_remove)

        val tvTitle = holder.itemView.findViewById<TextView>(R.id.tv_title)
        val ivSection = holder.itemView.findViewById<ImageView>(R.id.iv_section)

        // Resources are resolved by name at runtime, so a key of "abc" must match a string
        // resource named abc.
        val localesId = context.resources.getIdentifier(model, "string", context.packageName)
        tvTitle.setText(localesId)

        // For key "abc" this looks up the mipmap named "ic_abc_p".
        val iconId: Int = context.resources.getIdentifier("ic_" + model + "_p", "mipmap", context.packageName)
        ivSection.setImageResource(iconId)

        if(context is IThemeLoader) {
            val themeLoader = context as IThemeLoader
            val tintList = ColorStateList.valueOf(themeLoader.primaryColor())
            ivSection.imageTintList = tintList

        }

        // Each bind replaces the click listener, so a recycled holder reports the key it was bound
        // with last.
        holder.itemView.setOnClickListener { v -> onSelectClick(this, model, v) }

    }

    companion object {
        private fun onSelectClick(delegate: EditAdapterDelegate, model: String, v: View) {
            delegate.listener.onSelectedModule(model)
        }
    }

}
