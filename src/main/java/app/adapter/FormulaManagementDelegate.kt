/*
 * Binds one FormulaModel row with its name, an icon tinted with the host's theme color, and a
 * check mark that follows the model's isSelected flag. Taps are reported to the listener's
 * onSelectedModule. Selection is read from the model, not held here, so the caller must update
 * isSelected and rebind for the check to change.
 */
package app.adapter

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsato.sdk.callback.BaseRecyclerAdapterDelegate
import com.galsato.sdk.callback.OnItemSelectedListener
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.FormulaModel
import theme.ThemeLoader

class FormulaManagementDelegate(
    private val mRecyclerView: RecyclerView,
    private val mListener: OnItemSelectedListener<FormulaModel>
): BaseRecyclerAdapterDelegate<FormulaModel> {
    override fun getItemLayoutId(): Int = R.layout.adapter_formula_management_item

    override fun fillData(holder: RecyclerView.ViewHolder, model: FormulaModel, position: Int) {
        bindItem(holder,model,position)
    }

    override fun getLayoutParams(): ViewGroup.LayoutParams? {
        return super.getLayoutParams()
    }

    private fun bindItem(holder: RecyclerView.ViewHolder, model: FormulaModel, position: Int) {
        val ivIcon = holder.itemView.findViewById<ImageView>(R.id.iv_icon)
        val tvTitle = holder.itemView.findViewById<TextView>(R.id.tv_title)
        val ivCheck = holder.itemView.findViewById<ImageView>(R.id.iv_check)
        tvTitle.text = model.name
        // GONE removes the check's space when the row is unselected. Both branches are set, so a
        // recycled view never keeps an old check.
        if(model.isSelected){
            ivCheck.visibility = ViewGroup.VISIBLE
        }else{
            ivCheck.visibility = ViewGroup.GONE
        }
        val activity = mRecyclerView.context
        // The tint is applied only when the RecyclerView's context implements ThemeLoader.
        if(activity is ThemeLoader){
            ivIcon.imageTintList = ColorStateList.valueOf(activity.primaryColor())
        }

        // The listener is replaced on each bind, so it captures the model now shown.
        holder.itemView.setOnClickListener {
            onItemClick(model, it)
        }
    }

    private fun onItemClick(model: FormulaModel, view: View){
        mListener.onSelectedModule(model)
    }
}
