/*
 * Shows BankItem rows in a RecyclerView, each with a title, its code as the subtitle, and a check
 * mark on the one selected row. The title is the item's name when set. Otherwise it is a string
 * resource named after the lowercased code, or the code itself when no such resource exists. The
 * resolved title is written back into the item, so later binds skip the lookup. Selection is an
 * index set from outside through setSelectedPosition, which redraws through RefreshableAdapter's
 * idle-aware refresh. Taps are passed to a registered listener with the row position.
 */
package app.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.tax.result.BankItem
import com.galsato.unitconverter.R
import theme.ThemeLoader

class BankCardAdapter(
    private val mRecyclerView: RecyclerView,
    items: List<BankItem>?): RefreshableAdapter() {
    private var items:List<BankItem>? = null
    /**
     * -1 means no row is selected, and getSelectedItem returns null in that case.
     */
    private var selectedPosition = -1
    private val context = mRecyclerView.context
    private var listener: BankCardItemListener? = null

    init {
        this.items = items
    }

    override fun getItemCount(): Int {
        return if(items == null) 0 else items!!.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val model = items!![position]
        viewHolder as BankCardViewHolder
        // 根据模型传递的name查询资源，如果没有资源则直接使用name
        if(model.name != null){
            viewHolder.titleView.text = model.name
        }else{
            // getIdentifier returns 0 when no string resource of that name exists. For example,
            // code "ABC" looks up a string named "abc" and falls back to "ABC".
            val res = context.resources.getIdentifier(model.code!!.lowercase(), "string", context.packageName)
            val title = if(res != 0) context.getString(res) else model.code
            model.name = title
            viewHolder.titleView.text = title
        }
        viewHolder.subtitleView.text = model.code

        // Unselected rows use INVISIBLE rather than GONE, so the check keeps its space and titles
        // stay aligned.
        if(position == selectedPosition){
            viewHolder.checkView.visibility = View.VISIBLE
        }else{
            viewHolder.checkView.visibility = View.INVISIBLE
        }

        val activity = mRecyclerView.context
        // The check is tinted with the host's primary color only when the RecyclerView's context
        // implements ThemeLoader; otherwise its tint is left unchanged.
        if(activity is ThemeLoader){
            viewHolder.checkView.imageTintList = ColorStateList.valueOf(activity.primaryColor())
        }

        // The listener is set again on each bind, so a recycled row reports the position it
        // currently shows.
        viewHolder.itemView.setOnClickListener {
            onItemClick(viewHolder,position,it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_bank_card, parent, false)
        return BankCardViewHolder(view)
    }

    fun setOnItemListener(listener: BankCardItemListener){
        this.listener = listener
    }

    fun setSelectedPosition(position: Int){
        this.selectedPosition = position
        notifyDataChanged(mRecyclerView)
    }

    fun getSelectedItem():BankItem?{
        // Indexes items directly, so a selected position must lie within the current list.
        return if(selectedPosition == -1) null else items!![selectedPosition]
    }

    private fun onItemClick(viewHolder: BankCardViewHolder, position: Int, view: View) {
        if(listener != null){
            listener!!.onItemClick(viewHolder.itemView, position)
        }
    }

    inner class BankCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView = itemView.findViewById<View>(R.id.tv_title) as TextView
        val subtitleView = itemView.findViewById<View>(R.id.tv_subtitle) as TextView
        val checkView = itemView.findViewById<View>(R.id.iv_check) as ImageView
    }

    interface BankCardItemListener {
        fun onItemClick(view: View?, position: Int)
    }
}
