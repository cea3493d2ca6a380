/*
 * Binds a plain String into the tv_name view of the adapter_formula_text layout. Taps on the row
 * are reported to the listener's onSelectedModule with that string.
 */
package app.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsato.sdk.callback.BaseRecyclerAdapterDelegate
import com.galsato.sdk.callback.OnItemSelectedListener
import com.galsato.unitconverter.R

class TextItemDelegate(
    private val mRecyclerView: RecyclerView,
    private val mListener: OnItemSelectedListener<String>
): BaseRecyclerAdapterDelegate<String> {
    override fun getItemLayoutId(): Int = R.layout.adapter_formula_text

    override fun fillData(holder: RecyclerView.ViewHolder, model: String, position: Int) {
        bindItem(holder,model,position)
    }

    override fun getLayoutParams(): ViewGroup.LayoutParams? {
        return super.getLayoutParams()
    }

    private fun bindItem(holder: RecyclerView.ViewHolder, model: String, position: Int) {
        val tvName = holder.itemView.findViewById<TextView>(R.id.tv_name)
        tvName.text = model
        // The listener is replaced on each bind, so a recycled view reports its current string.
        holder.itemView.setOnClickListener {
            onItemClick(model, it)
        }
    }

    private fun onItemClick(model: String, view: View){
        mListener.onSelectedModule(model)
    }
}
