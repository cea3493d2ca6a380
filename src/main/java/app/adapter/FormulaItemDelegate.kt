/*
 * Binds one FormulaModel row for a delegate-based recycler adapter: the name as the title, an icon
 * tinted with the host's theme color, and an edit button. Taps on the row go to the listener's
 * onSelectedModule, and taps on the edit button go to its onItemEdit. Views are looked up with
 * findViewById on every bind, because the delegate keeps no holder fields.
 */
package app.adapter

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsato.sdk.callback.BaseRecyclerAdapterDelegate
import com.galsato.sdk.callback.OnEditItemSelectedListener
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.FormulaModel
import theme.ThemeLoader

class FormulaItemDelegate(
    private val mRecyclerView: RecyclerView,
    private val mListener: OnEditItemSelectedListener<FormulaModel>
): BaseRecyclerAdapterDelegate<FormulaModel> {
    override fun getItemLayoutId(): Int = R.layout.adapter_formula_item

    override fun fillData(holder: RecyclerView.ViewHolder, model: FormulaModel, position: Int) {
        bindItem(holder,model,position)
    }

    override fun getLayoutParams(): ViewGroup.LayoutParams? {
        return super.getLayoutParams()
    }

    private fun bindItem(holder: RecyclerView.ViewHolder, model: FormulaModel, position: Int) {
        val ivIcon = holder.itemView.findViewById<ImageView>(R.id.iv_icon)
        val tvTitle = holder.itemView.findViewById<TextView>(R.id.tv_title)
        val btnEdit = holder.itemView.findViewById<ImageButton>(R.id.ib_edit)
        tvTitle.text = model.name
        // An id of -1L hides the edit button with GONE, so such rows can never reach onItemEdit.
        // Any other id shows the button again, which matters when a recycled view was hidden
        // before.
        if(model.id == -1L){
            btnEdit.visibility = ViewGroup.GONE
        }else{
            btnEdit.visibility = ViewGroup.VISIBLE
        }
        val activity = mRecyclerView.context
        // The tint is applied only when the RecyclerView's context implements ThemeLoader.
        if(activity is ThemeLoader){
            ivIcon.imageTintList = ColorStateList.valueOf(activity.primaryColor())
        }
        // 点击事件
        btnEdit.setOnClickListener {
            onEditClick(model,it)
        }
        holder.itemView.setOnClickListener {
            onItemClick(model,it)
        }
    }

    private fun onEditClick(model: FormulaModel, view: View){
        mListener.onItemEdit(model)
    }

    private fun onItemClick(model: FormulaModel, view: View){
        mListener.onSelectedModule(model)
    }
}
