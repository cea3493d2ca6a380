/*
 * Shows amounts from a TalleRiaResult as a list of title and amount rows, in one of two layouts
 * chosen by type: six rows when type is 0 and nine rows for any other value. onBindViewHolder
 * first resets the amount to a placeholder string and tints it from the hosting context. It then
 * delegates to bindBasicItem or bindAdvancedItem, which set the row title and overwrite the amount
 * only when a result is present. setResult swaps the result and forces every row to rebind, so
 * callers push new results through it rather than changing the field.
 */
package com.galsato.unitconverter.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsato.unitconverter.R
import theme.ThemeHelper as ThemeColorizer
import theme.ThemeLoader
import util.TaxRounding
import talleria.TalleRiaResult

class TalleRiaAdapter(
    mRecyclerView: RecyclerView,
    private val type: Int,
    private var result: TalleRiaResult?
) : AbstractRecyclerAdapter<TalleRiaAdapter.ViewHolder>() {
    /**
     * Kept only to reach the context for theming in onBindViewHolder.
     */
    private val recyclerView: RecyclerView

    init {
        this.recyclerView = mRecyclerView
    }

    /**
     * Passing null makes every row fall back to the invalid_amount placeholder on the rebind that
     * notifyDataSetChanged triggers.
     */
    fun setResult(result: TalleRiaResult?) {
        this.result = result
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // The row count must match the positions the binders handle: 0 to 5 in bindBasicItem for
        // type 0, and 0 to 8 in bindAdvancedItem otherwise, so type 1 gives 9 rows.
        return if (type == 0) 6 else 9
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflate = LayoutInflater.from(parent.context)
        val view = layoutInflate.inflate(R.layout.adapter_house_tax, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The placeholder is set first because holders are reused; without it, a row bound while
        // result is null would keep the amount from the row it showed earlier.
        holder.getSubtitleView().setText(R.string.invalid_amount)

        val context = recyclerView.context
        // Tinting only happens when the RecyclerView's context implements ThemeLoader; otherwise
        // the subtitle keeps whatever colour it already has.
        if (context is ThemeLoader) {
            val extraColor = context.extraColor()
            ThemeColorizer.applyColor(extraColor, holder.getSubtitleView())
        }

        if (type == 0) {
            bindBasicItem(holder, position)
        } else {
            bindAdvancedItem(holder, position)
        }
    }

    /**
     * Maps positions 0 to 5 to six result fields. Each amount goes through TaxRounding.round with
     * 1 and then toInt(), which drops any fraction, so a rounded value of 12345.6 would show as
     * 12345. Positions outside 0 to 5 leave the row untouched.
     */
    fun bindBasicItem(holder: ViewHolder, position: Int) {
        when (position) {
            0 -> {
                holder.getTitleView().setText(R.string.house_total_price)
                if (result != null) {
                    holder.getSubtitleView().text =
                        "" + TaxRounding.round(result!!.houseTotalPrice, 1).toInt()
                }
            }

            1 -> {
                holder.getTitleView().setText(R.string.deed_tax)
                if (result != null) {
                    holder.getSubtitleView().text =
                        "" + TaxRounding.round(result!!.deedTax, 1).toInt()
                }
            }

            2 -> {
                holder.getTitleView().setText(R.string.stamp_duty)
                if (result != null) {
                    holder.getSubtitleView().text =
                        "" + TaxRounding.round(result!!.stampDuty, 1).toInt()
                }
            }

            3 -> {
                holder.getTitleView().setText(R.string.notary_fees)
                if (result != null) {
                    holder.getSubtitleView().text =
                        "" + TaxRounding.round(result!!.notaryFees, 1).toInt()
                }
            }

            4 -> {
                holder.getTitleView().setText(R.string.agency_handling_fee)
                if (result != null) {
                    holder.getSubtitleView().text =
                        "" + TaxRounding.round(result!!.agencyHandlingFee, 1).toInt()
                }
            }

            5 -> {
                holder.getTitleView().setText(R.string.total_taxes_and_fees)
                if (result != null) {
                    holder.getSubtitleView().text =
                        "" + TaxRounding.round(result!!.totalTaxesAndFees, 1).toInt()
                }
            }
        }
    }

    /**
     * Same scheme as bindBasicItem over nine rows. It adds personalTax, vatSurcharge, agencyFees
     * and landPrice, uses agencyFees where the basic list uses agencyHandlingFee, and keeps
     * totalTaxesAndFees as the last row at position 8.
     */
    fun bindAdvancedItem(holder: ViewHolder, position: Int) {
        when (position) {
            0 -> {
                holder.getTitleView().setText(R.string.house_total_price)
                if (result != null) {
                    holder.getSubtitleView().text =
                        "" + TaxRounding.round(result!!.houseTotalPrice, 1).toInt()
                }
            }

            1 -> {
                holder.getTitleView().setText(R.string.deed_tax)
                if (result != null) {
                    holder.getSubtitleView().text =
                        "" + TaxRounding.round(result!!.deedTax, 1).toInt()
                }
            }

            2 -> {
                holder.getTitleView().setText(R.string.personal_tax)
                if (result != null) {
                    holder.getSubtitleView().text =
                        "" + TaxRounding.round(result!!.personalTax, 1).toInt()
                }
            }

            3 -> {
                holder.getTitleView().setText(R.string.vat_surcharge)
                if (result != null) {
                    holder.getSubtitleView().text =
                        "" + TaxRounding.round(result!!.vatSurcharge, 1).toInt()
                }
            }

            4 -> {
                holder.getTitleView().setText(R.string.stamp_duty)
                if (result != null) {
                    holder.getSubtitleView().text =
                        "" + TaxRounding.round(result!!.stampDuty, 1).toInt()
                }
            }

            5 -> {
                holder.getTitleView().setText(R.string.notary_fees)
                if (result != null) {
                    holder.getSubtitleView().text =
                        "" + TaxRounding.round(result!!.notaryFees, 1).toInt()
                }
            }

            6 -> {
                holder.getTitleView().setText(R.string.agency_fees)
                if (result != null) {
                    holder.getSubtitleView().text =
                        "" + TaxRounding.round(result!!.agencyFees, 1).toInt()
                }
            }

            7 -> {
                holder.getTitleView().setText(R.string.land_price)
                if (result != null) {
                    holder.getSubtitleView().text =
                        "" + TaxRounding.round(result!!.landPrice, 1).toInt()
                }
            }

            8 -> {
                holder.getTitleView().setText(R.string.total_taxes_and_fees)
                if (result != null) {
                    holder.getSubtitleView().text =
                        "" + TaxRounding.round(result!!.totalTaxesAndFees, 1).toInt()
                }
            }
        }
    }

    /**
     * Holds the title and amount TextViews of the adapter_house_tax layout, looked up once per
     * holder by the tv_title and tv_subtitle ids.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView =
            itemView.findViewById<View>(R.id.tv_title) as TextView
        private val subtitleView: TextView =
            itemView.findViewById<View>(R.id.tv_subtitle) as TextView

        fun getTitleView(): TextView {
            return titleView
        }

        fun getSubtitleView(): TextView {
            return subtitleView
        }
    }

    companion object {
        private val TAG: String = TalleRiaAdapter::class.java.simpleName
    }
}
