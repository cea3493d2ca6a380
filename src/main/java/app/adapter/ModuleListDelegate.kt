/*
 * Binds SettingItem2 rows into the adapter_base_setting layout for a delegate-based RecyclerView
 * adapter. Both fillData overloads cast the item and forward it, to bindModel or to the empty
 * payload variant. bindModel sets the title, puts the icon left of it, tints the icon with the
 * host's primary color when the context is a ThemeLoader, and reports row clicks to mListener.
 */
package app.adapter

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.tax.result.SettingItem2
import com.galsato.sdk.callback.BaseRecyclerAdapterDelegate
import com.galsato.sdk.callback.OnItemSelectedListener
import com.galsato.unitconverter.R
import theme.ThemeHelper
import theme.ThemeLoader

class ModuleListDelegate(
    val context: Context,
    private val mRecyclerView: RecyclerView,
    var mListener: OnItemSelectedListener<SettingItem2>
) : BaseRecyclerAdapterDelegate {

    companion object

    override fun fillData(viewHolder: RecyclerView.ViewHolder, o: Any?, position: Int) {
        // The cast fails if o is null or is not a SettingItem2.
        bindModel(viewHolder, o as SettingItem2, position)
    }

    override fun fillData(viewHolder: RecyclerView.ViewHolder, o: Any?, position: Int, payloadIndex: Int) {
        bindModelPayloads(viewHolder, o as SettingItem2, position, payloadIndex)
    }


    override fun getItemLayoutId(): Int {
        return R.layout.adapter_base_setting
    }

    fun bindModel(viewHolder: RecyclerView.ViewHolder, model: SettingItem2, id: Int) {
        val titleTV = viewHolder.itemView.findViewById<TextView>(R.id.tv_title)
        titleTV.text = model.title
        val drawable = ContextCompat.getDrawable(context, model.icon)
        // setCompoundDrawables draws nothing for a drawable without bounds, so its bounds are set
        // to its minimum size first.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        titleTV.setCompoundDrawables(drawable, null, null, null)
        if (context is ThemeLoader) {
            ThemeHelper.tintDrawable(context.primaryColor(), drawable)
        }
        viewHolder.itemView.setOnClickListener {
            mListener.onSelectedModule(model)
        }
    }

    fun bindModelPayloads(viewHolder: RecyclerView.ViewHolder, model: SettingItem2, id: Int, payloadIndex: Int) {

    }
}
