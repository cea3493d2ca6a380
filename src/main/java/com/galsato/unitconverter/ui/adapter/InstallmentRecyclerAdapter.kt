/*
 * Fills a six-row table that compares two installment models side by side. The base model fills
 * the equalPaymentView column and the compare model fills the equalInterestView column; row 0
 * labels these columns. setModels replaces both models and triggers a refresh. Each bind then sets
 * row height, button and label visibility, colors, title and values for its position. Clicks on a
 * row or on its detail button are forwarded to the listener registered through setOnItemListener.
 * Whenever the base model is non-null, the compare model must be non-null as well, because every
 * data row dereferences it with !!.
 */
package com.galsato.unitconverter.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.InstallmentModel
import theme.ThemeHelper as ThemeColorizer
import theme.ThemeLoader
import t3.NumberFormatter

class InstallmentRecyclerAdapter(private val recyclerView: RecyclerView, private var baseModel: InstallmentModel?, private var compareModel: InstallmentModel?) : AbstractRecyclerAdapter<RecyclerView.ViewHolder>() {
    private val context: Context
    private var listener: InstallmentDetailListener? = null

    fun setModels(baseModel: InstallmentModel?, compareModel: InstallmentModel?) {
        this.baseModel = baseModel
        this.compareModel = compareModel
        notifyDataChangedSafely(recyclerView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as ItemHolder
        val themeLoader = recyclerView.context as? ThemeLoader
        if (themeLoader != null) {
            if (position == 0) {
                // The header row uses dark gray for its column labels, and data rows use the
                // theme's extra color.
                ThemeColorizer.setTextColors(ContextCompat.getColor(context, R.color.darkgray), itemHolder.equalPaymentView, itemHolder.equalInterestView)
            } else {
                ThemeColorizer.setTextColors(themeLoader.extraColor(), itemHolder.equalPaymentView, itemHolder.equalInterestView)
            }
            ThemeColorizer.tintDrawable(themeLoader.extraColor(), itemHolder.repaymentDetailButton.background)
        }
        // The first-month label appears only on the monthly-repayment row, where the compare
        // column shows firstMonthPayment instead of a constant monthly amount.
        if (position == 2) {
            itemHolder.firstMonthView.visibility = View.VISIBLE
        } else {
            itemHolder.firstMonthView.visibility = View.GONE
        }
        // Only row 3 uses the taller extension height, to make room for the repayment-detail
        // button. Width -1 is MATCH_PARENT. Layout params are replaced on every bind because
        // holders are recycled across rows of both heights.
        if (position == 3) {
            itemHolder.repaymentDetailButton.visibility = View.VISIBLE
            val layoutParams = RecyclerView.LayoutParams(-1, context.resources.getDimensionPixelSize(R.dimen.installment_item_extension_height))
            itemHolder.itemView.layoutParams = layoutParams
        } else {
            itemHolder.repaymentDetailButton.visibility = View.GONE
            val layoutParams = RecyclerView.LayoutParams(-1, context.resources.getDimensionPixelSize(R.dimen.installment_item_height))
            itemHolder.itemView.layoutParams = layoutParams
        }
        // The detail button stays disabled until a base model is present, no matter which row it
        // is on.
        itemHolder.repaymentDetailButton.isEnabled = baseModel != null
        // Both value columns start as the placeholder, so rows 1 to 5 keep it while baseModel is
        // null.
        itemHolder.equalPaymentView.setText(R.string.invalid_amount)
        itemHolder.equalInterestView.setText(R.string.invalid_amount)
        // Local copies of the mutable properties let the null check smart-cast, and both columns
        // read the same pair of models throughout the bind.
        val baseModel1 = baseModel
        val compareModel1 = compareModel
        when (position) {
            0 -> {
                itemHolder.titleView.setText(R.string.loan_details)
                itemHolder.equalPaymentView.setText(R.string.principal_and_interest)
                itemHolder.equalInterestView.setText(R.string.equal_principal)
            }

            1 -> {
                itemHolder.titleView.setText(R.string.repayment_period)
                if (baseModel1 != null) {
                    // years() times 12 gives months; for example, 30 years shows as 360.
                    itemHolder.equalPaymentView.text = (baseModel1.years() * 12).toString()
                    itemHolder.equalInterestView.text = (compareModel1!!.years() * 12).toString()
                }
            }

            2 -> {
                itemHolder.titleView.setText(R.string.monthly_repayment)
                if (baseModel1 != null) {
                    // Each money value passes through NumberFormatter.round with 1 and then
                    // NumberFormatter.format before it is displayed.
                    itemHolder.equalPaymentView.text = NumberFormatter.format(NumberFormatter.round(baseModel1.monthlyPayment(), 1))
                    itemHolder.equalInterestView.text = NumberFormatter.format(NumberFormatter.round(compareModel1!!.firstMonthPayment(), 1))
                }
            }

            3 -> {
                itemHolder.titleView.setText(R.string.decrease)
                if (baseModel1 != null) {
                    // The base column shows the fixed text 0.0 here; only the compare model
                    // supplies a value, through monthlyDecrease.
                    itemHolder.equalPaymentView.text = "0.0"
                    itemHolder.equalInterestView.text = NumberFormatter.format(NumberFormatter.round(compareModel1!!.monthlyDecrease(), 1))
                }
            }

            4 -> {
                itemHolder.titleView.setText(R.string.total_interest)
                if (baseModel1 != null) {
                    itemHolder.equalPaymentView.text = NumberFormatter.format(NumberFormatter.round(baseModel1.totalInterest(), 1))
                    itemHolder.equalInterestView.text = NumberFormatter.format(NumberFormatter.round(compareModel1!!.totalInterest(), 1))
                }
            }

            5 -> {
                itemHolder.titleView.setText(R.string.total_payment)
                if (baseModel1 != null) {
                    itemHolder.equalPaymentView.text = NumberFormatter.format(NumberFormatter.round(baseModel1.totalPayment(), 1))
                    itemHolder.equalInterestView.text = NumberFormatter.format(NumberFormatter.round(compareModel1!!.totalPayment(), 1))
                }
            }
        }
        // Both listeners are rebound on each bind, so the position passed on is the one this
        // holder was last bound to.
        itemHolder.repaymentDetailButton.setOnClickListener { v: View -> handleDetailClick(itemHolder, v) }
        itemHolder.itemView.setOnClickListener { v: View -> handleItemClick(itemHolder, position, v) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.adapter_installment, parent, false)
        return ItemHolder(view)
    }

    override fun getItemCount(): Int {
        return 6
    }

    /**
     * Until a listener is set, row and button clicks do nothing.
     */
    fun setOnItemListener(listener: InstallmentDetailListener) {
        this.listener = listener
    }

    interface InstallmentDetailListener {
        /**
         * Receives the whole row view together with its position in the six-row table.
         */
        fun onItemClick(v: View, position: Int)
        /**
         * Receives the detail button itself rather than the row.
         */
        fun onDetailClick(v: View)
    }

    private fun handleItemClick(viewHolder: ItemHolder, position: Int, v: View) {
        listener?.onItemClick(viewHolder.itemView, position)
    }

    private fun handleDetailClick(viewHolder: ItemHolder, v: View) {
        listener?.onDetailClick(viewHolder.repaymentDetailButton)
    }

    /**
     * Looks up the row's five child views once, so binds do not repeat findViewById.
     */
    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView
        val equalPaymentView: TextView
        val equalInterestView: TextView
        val firstMonthView: TextView
        val repaymentDetailButton: Button

        init {
            titleView = itemView.findViewById(R.id.tv_title)
            equalPaymentView = itemView.findViewById(R.id.tv_equal_payment)
            equalInterestView = itemView.findViewById(R.id.tv_equal_interest)
            firstMonthView = itemView.findViewById(R.id.tv_first_month)
            repaymentDetailButton = itemView.findViewById(R.id.bt_repayment_detail)
        }
    }

    companion object {
        private val TAG = InstallmentRecyclerAdapter::class.java.simpleName
    }

    init {
        context = recyclerView.context
    }
}
