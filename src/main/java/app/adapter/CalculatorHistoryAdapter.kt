/*
 * Binds a list of saved calculation records to history rows in a RecyclerView, each showing the
 * expression, its result, save time and a comment label. setData replaces the list, and
 * onBindViewHolder fills each row and, when the context is a theme loader, colors the result and
 * restore labels from it. Taps on the restore label or the comment label go to one registered
 * OnItemListener, with a flag telling the two apart.
 */
package app.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import theme.ThemeLoader as IThemeLoader
import theme.ThemeHelper
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.CalculatorHistoryModel

class CalculatorHistoryAdapter(private val recyclerView: RecyclerView, data: List<CalculatorHistoryModel>):
    RefreshableAdapter() {
    private val context = recyclerView.context
    private var listener: OnItemListener? = null
    /**
     * Nullable so that setData(null) empties the list; getItemCount then reports 0.
     */
    private var items: List<CalculatorHistoryModel>? = data
    private var position = -1

    override fun getItemCount(): Int = run {
        items?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    /**
     * Any exception from notifyDataSetChanged is caught and dropped, so a failed refresh leaves
     * the old rows on screen without reaching the caller.
     */
    fun refresh() {
        try {
            notifyDataSetChanged()
        } catch (e: Exception) {
        }
    }

    fun setData(data: List<CalculatorHistoryModel>?) {
        items = data
        try {
            notifyDataSetChanged()
        } catch (e: Exception) {
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The !! relies on getItemCount returning 0 while items is null, so no position is bound
        // then.
        val model = items!![position]
        (holder as HistoryViewHolder).arithmeticView.text = model.arithmetic
        holder.resultView.text = "= ${model.result}"
        holder.saveTimeView.text = model.timeString

        if(TextUtils.isEmpty(model.comment)) {
            holder.commentView.setText(R.string.add_comment)
        } else {
            holder.commentView.text = model.comment
        }

        // Row 0 hides its restore label with INVISIBLE rather than GONE, so the label keeps its
        // space and the row is laid out like the others.
        if(position == 0) {
            holder.recoveryView.visibility = View.INVISIBLE
        } else {
            holder.recoveryView.visibility = View.VISIBLE
        }

        (recyclerView.context as? IThemeLoader)?.let {
            ThemeHelper.applyTextColor(it.primaryColor(), holder.resultView)
            ThemeHelper.applyTextColor(it.extraColor(), holder.recoveryView)
        }

        // Both listeners capture the model and position from this bind; the last argument is false
        // for a restore tap and true for a comment tap.
        holder.recoveryView.setOnClickListener {
            listener?.onItemClick(holder.itemView, model, position, false)
        }

        holder.commentView.setOnClickListener {
            listener?.onItemClick(holder.itemView, model, position, true)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_calculator_history, parent, false)
        return HistoryViewHolder(view)
    }

    fun setOnItemListener(listener: OnItemListener) {
        this.listener = listener
    }

    interface OnItemListener {
        fun onItemClick(view: View, model: CalculatorHistoryModel, position: Int, isCommentClick: Boolean)
    }

    inner class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val arithmeticView: TextView = itemView.findViewById(R.id.tv_arithmetic)
        val resultView: TextView = itemView.findViewById(R.id.tv_result)
        val saveTimeView: TextView = itemView.findViewById(R.id.tv_savetime)
        val recoveryView: TextView = itemView.findViewById(R.id.tv_recovery)
        val commentView: TextView = itemView.findViewById(R.id.tv_comment)
    }
}
