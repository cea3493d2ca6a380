/*
 * Lays out a fixed six-row table comparing two loan repayment results side by side, the primary
 * model in the left value column and the secondary model in the right one. Row 0 is a header
 * naming the two methods, rows 1 to 5 fill both columns from fields of the two models, and row 3
 * alone is taller and shows a detail button. updateModels swaps both models and asks the base
 * class to redraw; while the primary model is null every value cell keeps the invalid_amount text
 * and the detail button is disabled. Taps on rows and on the button go to one InstallmentListener.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.NumberFormatUtils
import theme.ThemeLoader as IThemeLoader
import theme.ThemeHelper
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.InstallmentModel

class InstallmentAdapter(private val recyclerView: RecyclerView, private var primaryModel: InstallmentModel?, private var secondaryModel: InstallmentModel?) : RefreshableAdapter() {
    companion object {
        const val TAG = "InstallmentRecyclerAdapter"
    }
    private val context = recyclerView.context
    private var listener: InstallmentListener? = null

    /**
     * The row count is fixed and does not depend on whether the models are set.
     */
    override fun getItemCount(): Int  = run {
        return 6
    }

    fun updateModels(primaryModel: InstallmentModel?, secondaryModel: InstallmentModel?) {
        this.primaryModel = primaryModel
        this.secondaryModel = secondaryModel
        notifyDataChanged(recyclerView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as InstallmentViewHolder
        (recyclerView.context as? IThemeLoader)?.let {
            // The header row uses a fixed dark gray for its column labels, while value rows take
            // the theme's extra color; the button background tint is applied on every row.
            if(position == 0) {
                ThemeHelper.applyTextColor(ContextCompat.getColor(context, R.color.darkgray), viewHolder.equalPaymentView, viewHolder.equalInterestView)
            } else {
                ThemeHelper.applyTextColor(it.extraColor(), viewHolder.equalPaymentView, viewHolder.equalInterestView)
            }
            ThemeHelper.applyTint(it.extraColor(), viewHolder.detailButton.background)
        }

        holder.firstMonthView.run {
            // Only row 2 shows the first-month label; the others hide it with GONE so it takes no
            // space.
            if(position == 2) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        holder.detailButton.run {
            // Holders are recycled, so both branches set height and visibility: row 3 gets the
            // extension height and a visible button, every other row the normal height and a
            // hidden button.
            if(position == 3) {
                val lp = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, this@InstallmentAdapter.context.resources.getDimensionPixelSize(R.dimen.installment_item_extension_height))
                holder.itemView.layoutParams = lp
                visibility = View.VISIBLE
            } else {
                val lp = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, this@InstallmentAdapter.context.resources.getDimensionPixelSize(R.dimen.installment_item_height))
                holder.itemView.layoutParams = lp
                visibility = View.GONE
            }
            isEnabled = primaryModel != null
        }

        // Resets both value cells first so a recycled holder never keeps another row's numbers;
        // rows that have no model data keep this placeholder.
        holder.equalPaymentView.setText(R.string.invalid_amount)
        holder.equalInterestView.setText(R.string.invalid_amount)

        when(position) {
            0 -> {
                holder.titleView.setText(R.string.loan_details)
                holder.equalPaymentView.setText(R.string.principal_and_interest)
                holder.equalInterestView.setText(R.string.equal_principal)
            }
            1 -> {
                holder.titleView.setText(R.string.repayment_period)
                primaryModel?.let {
                    // Months are years times 12, so a 20-year term shows 240. Each branch checks
                    // only primaryModel, so secondaryModel must be non-null whenever primaryModel
                    // is, or the !! throws.
                    holder.equalPaymentView.text = (it.years * 12).toString()
                    holder.equalInterestView.text = (secondaryModel!!.years * 12).toString()
                }
            }
            2 -> {
                holder.titleView.setText(R.string.monthly_repayment)
                primaryModel?.let {
                    // Each value is cut to one decimal by trimDecimal before formatNumber turns it
                    // into display text.
                    holder.equalPaymentView.text = NumberFormatUtils.formatNumber(NumberFormatUtils.trimDecimal(it.totalPrincipal, 1))
                    holder.equalInterestView.text = NumberFormatUtils.formatNumber(NumberFormatUtils.trimDecimal(secondaryModel!!.totalPayment, 1))
                }
            }
            3 -> {
                holder.titleView.setText(R.string.decrease)
                if(primaryModel != null) {
                    // The left column shows the fixed text 0.0 here rather than a model field.
                    holder.equalPaymentView.text = "0.0"
                    holder.equalInterestView.text = NumberFormatUtils.formatNumber(NumberFormatUtils.trimDecimal(secondaryModel!!.lastRepayment, 1))
                }
            }
            4 -> {
                holder.titleView.setText(R.string.total_interest)
                primaryModel?.let {
                    holder.equalPaymentView.text = NumberFormatUtils.formatNumber(NumberFormatUtils.trimDecimal(it.prepayment, 1))
                    holder.equalInterestView.text = NumberFormatUtils.formatNumber(NumberFormatUtils.trimDecimal(secondaryModel!!.prepayment, 1))
                }
            }
            5 -> {
                holder.titleView.setText(R.string.total_payment)
                primaryModel?.let {
                    holder.equalPaymentView.text = NumberFormatUtils.formatNumber(NumberFormatUtils.trimDecimal(it.totalInterest, 1))
                    holder.equalInterestView.text = NumberFormatUtils.formatNumber(NumberFormatUtils.trimDecimal(secondaryModel!!.totalInterest, 1))
                }
            }
        }

        // Reports the button view through onDetailClick, separately from the row tap handled
        // below.
        holder.detailButton.setOnClickListener { _ ->
            this@InstallmentAdapter.listener?.onDetailClick(holder.detailButton)
        }

        holder.itemView.setOnClickListener {
            listener?.onItemClick(holder.itemView, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_installment, parent, false)
        return InstallmentViewHolder(view)
    }

    fun setOnItemListener(listener: InstallmentListener) {
        this.listener = listener
    }

    interface InstallmentListener {
        fun onItemClick(view: View, index: Int)
        fun onDetailClick(view: View)
    }

    inner class InstallmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val equalPaymentView: TextView = itemView.findViewById(R.id.tv_equal_payment)
        val equalInterestView: TextView = itemView.findViewById(R.id.tv_equal_interest)
        val firstMonthView: TextView = itemView.findViewById(R.id.tv_first_month)
        val detailButton: Button  = itemView.findViewById(R.id.bt_repayment_detail)
    }
}
