/*
 * Lists the monthly repayments of one InstallmentModel. The row count is the size of repayments,
 * and each row shows a 1-based month title and that month's amount rounded to one decimal. The
 * context for the title format is taken from the RecyclerView once, at construction.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.InstallmentModel
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * One row per month, taken from installment.repayments.
 */
class DetailAdapter(private val recyclerView: RecyclerView, private val installment: InstallmentModel) : RefreshableAdapter() {

    /**
     * Assigned in the init block at the end of the class, before any row is bound.
     */
    private val context: Context

    /**
     * repayments must be non-null; the !! throws otherwise.
     */
    override fun getItemCount(): Int = installment.repayments!!.size

    /**
     * Title and amount both come from position: position 2 shows month 3, and an amount of 1234.56
     * shows as 1234.6 while 100 shows as 100.0.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ItemHolder
        val text = context.getString(R.string.repayment_month)
        // The format string receives a 1-based month number, so position 0 shows month 1.
        viewHolder.getTitleView().text = String.format(text, position + 1)
        // The amount is rounded to one decimal place and shown in its default string form.
        viewHolder.getRepaymentView().text = "" + BigDecimal(installment.repayments!![position]).setScale(1, RoundingMode.HALF_UP).toDouble()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.adapter_repayment_detail, parent, false)
        // attachToRoot is false because RecyclerView adds the row itself.
        return ItemHolder(view)
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView
        private val repaymentView: TextView
        fun getRepaymentView(): TextView {
            return repaymentView
        }

        fun getTitleView(): TextView {
            return titleView
        }

        /**
         * The two views are found once per holder, so binds only set their text.
         */
        init {
            titleView = itemView.findViewById(R.id.tv_title)
            repaymentView = itemView.findViewById(R.id.tv_repayment)
        }
    }

    companion object {
        private val TAG = DetailAdapter::class.java.simpleName
    }

    init {
        context = recyclerView.context
    }
}
