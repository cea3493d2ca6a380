package shared.app.core.util.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsato.unitconverter.R
import shared.app.core.model.ParamItem

/**
 * The calculator parameters (ui.CalculatorParamActivity): row 0 the keyboard type, row 1 the
 * operation mode, each showing its chosen option under the title.
 */
class ParamAdapter(recyclerView: RecyclerView, private val items: List<ParamItem>) :
    RecyclerView.Adapter<ParamAdapter.ItemHolder>() {
    private var listener: OnItemListener? = null

    fun getItem(index: Int): ParamItem? = items.getOrNull(index)

    fun setOnItemListener(listener: OnItemListener) {
        this.listener = listener
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.adapter_calculator_param, parent, false)
    )

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = items[position]
        holder.titleView.text = item.name
        val option = when (position) {
            0 -> if (item.value == 0) R.string.button else R.string.full_screen
            else -> if (item.value == 0) R.string.correct_format else R.string.flat_formatting
        }
        holder.subtitleView.setText(option)
        holder.itemView.setOnClickListener { listener?.onItemClick(it, position) }
    }

    interface OnItemListener {
        fun onItemClick(view: View, index: Int)
    }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.tv_title)
        val subtitleView: TextView = view.findViewById(R.id.tv_subtitle)
    }
}
