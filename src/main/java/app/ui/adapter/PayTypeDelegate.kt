/*
 * Binds payment-method rows for DelegateListAdapter. The selection-aware fillData sets the method
 * name and brand icon and shows a check mark only on the selected row. Tapping a row passes its
 * model to mListener; the delegate itself never changes which row is selected.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsato.sdk.callback.BaseRecyclerAdapterDelegate
import com.galsato.sdk.callback.OnItemSelectedListener
import com.galsato.sdk.dataapi.IPayItem
import com.galsato.sdk.uiaccount.R

class PayTypeDelegate(
    private val mRecyclerView: RecyclerView,
    var mListener: OnItemSelectedListener<IPayItem>,
): BaseRecyclerAdapterDelegate<IPayItem> {
    val context: Context
        get() = mRecyclerView.context


    override fun getItemLayoutId(): Int {
        return R.layout.uiaccount_adapter_pay_type
    }

    override fun fillData(viewHolder: RecyclerView.ViewHolder, model: IPayItem, i: Int) {
        bindItem(viewHolder, model, i)
    }

    private fun bindItem(viewHolder: RecyclerView.ViewHolder, model: IPayItem, i: Int) {
    }

    override fun fillData(holder: RecyclerView.ViewHolder, model: IPayItem, i: Int, i2: Int) {
        bindItemSelected(holder, model, i, i2)
    }

    private fun bindItemSelected(holder: RecyclerView.ViewHolder, model: IPayItem, i: Int, i2: Int) {
        val tvBrandName = holder.itemView.findViewById<TextView>(R.id.iv_pay_name)
        val tvBrandBrand = holder.itemView.findViewById<ImageView>(R.id.iv_pay_brand)
        val ivCheck = holder.itemView.findViewById<ImageView>(R.id.iv_check)
        tvBrandName.text = model.name
        // model.icon is used directly as a drawable resource id.
        tvBrandBrand.setImageResource(model.icon)
        // i is the row's position and i2 the adapter's selected position. INVISIBLE rather than
        // GONE keeps the row layout stable when the check moves between rows.
        ivCheck.visibility = if (i == i2) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener {
            mListener.onSelectedModule(model)
        }
    }

}
