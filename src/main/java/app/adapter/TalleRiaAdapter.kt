/*
 * Shows the fees of a house tax result as fixed title and value rows in a RecyclerView. The mode
 * picks the layout: 0 gives six basic rows, and any other value gives nine detailed rows.
 * bindHolder routes each position to the matching when block. Every row reads the shared, nullable
 * taxResult, and setTaxResult swaps it and rebinds every row.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.tax.result.TaxResult
import app.util.NumberFormatUtils
import com.galsato.unitconverter.R
import theme.ThemeHelper
import theme.ThemeLoader

/**
 * mode is fixed at construction, so getItemCount and the choice of bind method agree for the
 * adapter's whole life.
 */
class TalleRiaAdapter(private val recyclerView: RecyclerView, private val mode: Int, private var taxResult: TaxResult?):RefreshableAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TalleRiaViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_house_tax,parent, false)
        return TalleRiaViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as TalleRiaViewHolder, position)
    }

    fun bindHolder(holder: TalleRiaViewHolder, position: Int) {
        // Each bind first resets the subtitle to the invalid-amount text, so a reused view never
        // keeps a previous row's number. While taxResult is null, every row shows this text.
        holder.subtitleView.setText(R.string.invalid_amount)
        // The extra color is applied only when the RecyclerView's context implements ThemeLoader
        // and returns a non-null color.
        val theme = (recyclerView.context as? ThemeLoader)?.extraColor()
        if (theme != null) ThemeHelper.applyExtraColor(theme, holder.subtitleView)
        // Any mode other than 0 takes the detailed branch. The positions here must stay within
        // getItemCount for the same mode, 0 to 5 or 0 to 8.
        if (mode == 0) {
            bindBasicItem(holder, position)
        } else {
            bindDetailedItem(holder, position)
        }
    }

    /**
     * After setTaxResult(null), every row falls back to the invalid-amount subtitle once the rows
     * are rebound.
     */
    fun setTaxResult(result: TaxResult?) {
        taxResult = result
        notifyDataSetChanged()
    }

    inner class TalleRiaViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val subtitleView: TextView = itemView.findViewById(R.id.tv_subtitle)
    }

    override fun getItemCount(): Int {
        // Row counts must match the when branches in bindBasicItem and bindDetailedItem. A
        // position without a branch would keep only the reset subtitle and a stale title.
        return if (mode == 0) 6 else 9 //简洁模式6项，详细模式9项
    }

    /**
     * Each value is passed through trimDecimal with 1 and then toInt, so the row text is a whole
     * number with no decimals shown.
     */
    private fun bindBasicItem(holder: TalleRiaViewHolder, position: Int) {
        when (position) {
            0 -> {
                holder.titleView.setText(R.string.house_total_price)
                taxResult?.let {
                    holder.subtitleView.text = "${NumberFormatUtils.trimDecimal(it.totalPrice, 1).toInt()}"
                }
            }
            1 -> {
                holder.titleView.setText(R.string.deed_tax)
                taxResult?.let {
                    holder.subtitleView.text = "${NumberFormatUtils.trimDecimal(it.deedTax, 1).toInt()}"
                }
            }
            2 -> {
                holder.titleView.setText(R.string.stamp_duty)
                taxResult?.let {
                    holder.subtitleView.text = "${NumberFormatUtils.trimDecimal(it.stampTax, 1).toInt()}"
                }
            }
            3 -> {
                holder.titleView.setText(R.string.notary_fees)
                taxResult?.let {
                    holder.subtitleView.text = "${NumberFormatUtils.trimDecimal(it.notaryCost, 1).toInt()}"
                }
            }
            // Position 4 shows agencyPropertyRights in basic mode; the detailed layout does not
            // show this field at all.
            4 -> {
                holder.titleView.setText(R.string.agency_handling_fee)
                taxResult?.let {
                    holder.subtitleView.text = "${NumberFormatUtils.trimDecimal(it.agencyPropertyRights, 1).toInt()}"
                }
            }
            5 -> {
                holder.titleView.setText(R.string.total_taxes_and_fees)
                taxResult?.let {
                    holder.subtitleView.text = "${NumberFormatUtils.trimDecimal(it.totalTaxesAndFees, 1).toInt()}"
                }
            }
        }
    }

    /**
     * The detailed layout puts incomeTax, increaseTax, agentAgencyFee and integratedLand between
     * the basic fees. The total stays last, at position 8 instead of 5.
     */
    private fun bindDetailedItem(holder: TalleRiaViewHolder, position: Int) {
        when (position) {
            0 -> {
                holder.titleView.setText(R.string.house_total_price)
                taxResult?.let {
                    holder.subtitleView.text = "${NumberFormatUtils.trimDecimal(it.totalPrice, 1).toInt()}"
                }
            }
            1 -> {
                holder.titleView.setText(R.string.deed_tax)
                taxResult?.let {
                    holder.subtitleView.text = "${NumberFormatUtils.trimDecimal(it.deedTax, 1).toInt()}"
                }
            }
            2 -> {
                holder.titleView.setText(R.string.personal_tax)
                taxResult?.let {
                    holder.subtitleView.text = "${NumberFormatUtils.trimDecimal(it.incomeTax, 1).toInt()}"
                }
            }
            3 -> {
                holder.titleView.setText(R.string.vat_surcharge)
                taxResult?.let {
                    holder.subtitleView.text = "${NumberFormatUtils.trimDecimal(it.increaseTax, 1).toInt()}"
                }
            }
            4 -> {
                holder.titleView.setText(R.string.stamp_duty)
                taxResult?.let {
                    holder.subtitleView.text = "${NumberFormatUtils.trimDecimal(it.stampTax, 1).toInt()}"
                }
            }
            5 -> {
                holder.titleView.setText(R.string.notary_fees)
                taxResult?.let {
                    holder.subtitleView.text = "${NumberFormatUtils.trimDecimal(it.notaryCost, 1).toInt()}"
                }
            }
            // This row reads agentAgencyFee under the agency_fees title, which is a different
            // field from the basic layout's agencyPropertyRights.
            6 -> {
                holder.titleView.setText(R.string.agency_fees)
                taxResult?.let {
                    holder.subtitleView.text = "${NumberFormatUtils.trimDecimal(it.agentAgencyFee, 1).toInt()}"
                }
            }
            7 -> {
                holder.titleView.setText(R.string.land_price)
                taxResult?.let {
                    holder.subtitleView.text = "${NumberFormatUtils.trimDecimal(it.integratedLand, 1).toInt()}"
                }
            }
            8 -> {
                holder.titleView.setText(R.string.total_taxes_and_fees)
                taxResult?.let {
                    holder.subtitleView.text = "${NumberFormatUtils.trimDecimal(it.totalTaxesAndFees, 1).toInt()}"
                }
            }
        }
    }

    companion object {
        const val TAG = "TalleRiaAdapter"
    }
}
