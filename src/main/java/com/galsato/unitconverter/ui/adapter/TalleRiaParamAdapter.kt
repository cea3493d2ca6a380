/*
 * Builds an editable list of twelve rows for the rates held in a TalleRiaModel: row 0 is a bold
 * header, and rows 1 to 11 each show one rate as a percentage in an input field. On bind, each
 * field is filled with the model's current rate times 100, hinted with the rate from a copy taken
 * by clone() at construction, and given a ValueTextWatcher for its position. The watcher parses
 * what the user types, divides it by 100 and writes it straight into the shared model, so callers
 * read the edited rates from the same model object they passed in. Taps on a field hand it to the
 * supplied KeyboardUtil.
 */
package com.galsato.unitconverter.ui.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsato.sdk.numberkeyboard.KeyboardUtil
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.TalleRiaModel
import theme.ThemeHelper as ThemeColorizer
import theme.ThemeLoader

class TalleRiaParamAdapter(
    mRecyclerView: RecyclerView,
    private var model: TalleRiaModel?,
    private val keyboardUtil: KeyboardUtil
) : AbstractRecyclerAdapter<RecyclerView.ViewHolder>() {
    private val context: Context
    /**
     * Holds whatever model.clone() returned in init and is used only for hints, so hints show the
     * rates the adapter started with while edits go to model. It stays null if model is null or
     * clone throws.
     */
    private var defaultModel: TalleRiaModel? = null
    private val recyclerView: RecyclerView

    init {
        this.recyclerView = mRecyclerView
        this.context = mRecyclerView.context
        try {
            defaultModel = model?.clone()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflate = LayoutInflater.from(parent.context)
        val view = layoutInflate.inflate(R.layout.adapter_house_tax_param, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Fixed at 12: one header plus the eleven rate positions, 1 to 11, that both
        // onBindViewHolder and ValueTextWatcher handle.
        return 12
    }

    override fun getItemId(position: Int): Long {
        // Ids equal the position, which is unique because the set of rows never changes.
        return position.toLong()
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as ViewHolder
        // Set on every bind, so each tap attaches the custom keyboard to this field through
        // keyboardUtil.
        holder.getPercentInput().setOnClickListener {
            keyboardUtil.attachTo(holder.getPercentInput())
        }

        val context = recyclerView.context
        if (context is ThemeLoader) {
            val extraColor = context.extraColor()
            ThemeColorizer.applyColor(extraColor, holder.getPercentInput())
        }

        // Both branches set typeface and visibility explicitly, so a row never keeps the header's
        // bold title or hidden input when a holder is bound again.
        if (position == 0) {
            holder.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            holder.getSubtitleView().visibility = View.VISIBLE
            holder.getPercentInput().visibility = View.GONE
        } else {
            holder.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            holder.getSubtitleView().visibility = View.GONE
            holder.getPercentInput().visibility = View.VISIBLE
        }

        when (position) {
            // Header row: its input is hidden and ValueTextWatcher has no branch for position 0,
            // so the watcher attached below changes nothing here.
            0 -> {
                holder.getTitleView().setText(R.string.tax_and_fee)
                holder.getSubtitleView().text =
                    context.getString(R.string.proportion) + "(%)"
            }

            1 -> {
                holder.getTitleView().text =
                    context.getString(R.string.deed_tax) + "(" + context.getString(R.string.low) + ")"
                // Rates are fractions in the model and are shown as percentages, so a stored 0.25
                // appears as 25.0; the hint shows the default rate in the same form.
                holder.getPercentInput().setText((model!!.lowDeedTaxRate * 100).toString())
                holder.getPercentInput().hint =
                    (defaultModel!!.lowDeedTaxRate * 100).toString()
            }

            2 -> {
                holder.getTitleView().text =
                    context.getString(R.string.deed_tax) + "(" + context.getString(R.string.medium) + ")"
                holder.getPercentInput().setText((model!!.mediumDeedTaxRate * 100).toString())
                holder.getPercentInput().hint =
                    (defaultModel!!.mediumDeedTaxRate * 100).toString()
            }

            3 -> {
                holder.getTitleView().text =
                    context.getString(R.string.deed_tax) + "(" + context.getString(R.string.high) + ")"
                holder.getPercentInput().setText((model!!.highDeedTaxRate * 100).toString())
                holder.getPercentInput().hint =
                    (defaultModel!!.highDeedTaxRate * 100).toString()
            }

            4 -> {
                holder.getTitleView().setText(R.string.stamp_duty)
                holder.getPercentInput().setText((model!!.stampDutyRate * 100).toString())
                holder.getPercentInput().hint =
                    (defaultModel!!.stampDutyRate * 100).toString()
            }

            5 -> {
                holder.getTitleView().setText(R.string.notary_fees)
                holder.getPercentInput().setText((model!!.notaryFeeRate * 100).toString())
                holder.getPercentInput().hint =
                    (defaultModel!!.notaryFeeRate * 100).toString()
            }

            6 -> {
                holder.getTitleView().setText(R.string.tax)
                holder.getPercentInput().setText((model!!.taxRate * 100).toString())
                holder.getPercentInput().hint =
                    (defaultModel!!.taxRate * 100).toString()
            }

            7 -> {
                holder.getTitleView().setText(R.string.vat_surcharge)
                holder.getPercentInput().setText((model!!.vatSurchargeRate * 100).toString())
                holder.getPercentInput().hint =
                    (defaultModel!!.vatSurchargeRate * 100).toString()
            }

            8 -> {
                holder.getTitleView().setText(R.string.agency_fees)
                holder.getPercentInput().setText((model!!.agencyFeeRate * 100).toString())
                holder.getPercentInput().hint =
                    (defaultModel!!.agencyFeeRate * 100).toString()
            }

            9 -> {
                holder.getTitleView().setText(R.string.land_price)
                holder.getPercentInput().setText((model!!.landPriceRate * 100).toString())
                holder.getPercentInput().hint =
                    (defaultModel!!.landPriceRate * 100).toString()
            }

            10 -> {
                holder.getTitleView().setText(R.string.agency_handling_fee)
                holder.getPercentInput().setText((model!!.agencyHandlingFeeRate * 100).toString())
                holder.getPercentInput().hint =
                    (defaultModel!!.agencyHandlingFeeRate * 100).toString()
            }

            11 -> {
                holder.getTitleView().setText(R.string.maintenance_fund)
                holder.getPercentInput().setText((model!!.maintenanceFundRate * 100).toString())
                holder.getPercentInput().hint =
                    (defaultModel!!.maintenanceFundRate * 100).toString()
            }
        }

        // The watcher is added after the setText above, so filling the field during this bind does
        // not reach it. A watcher left from an earlier bind of the same holder is still attached,
        // though, and would see that text.
        val percentWatcher = ValueTextWatcher(position, this)
        holder.getPercentInput().addTextChangedListener(percentWatcher)
    }

    /**
     * Holds the title, header subtitle and percent field of the adapter_house_tax_param layout.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView =
            itemView.findViewById(R.id.tv_title)
        private val subtitleView: TextView =
            itemView.findViewById(R.id.tv_subtitle)
        private val percentInput: EditText =
            itemView.findViewById(R.id.et_percent)

        init {
            // The holder is not recyclable, so the RecyclerView does not move it, with its text
            // watcher tied to one position, over to another row.
            setIsRecyclable(false)
            itemView.setOnClickListener(null)
        }

        fun getPercentInput(): EditText {
            return percentInput
        }

        fun getTitleView(): TextView {
            return titleView
        }

        fun getSubtitleView(): TextView {
            return subtitleView
        }
    }

    /**
     * Writes text typed into one row back into the matching rate of adapter.model. The position
     * decides which field is written, using the same numbering as onBindViewHolder.
     */
    class ValueTextWatcher(
        private val position: Int,
        private val adapter: TalleRiaParamAdapter
    ) :
        TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(editable: Editable) {
            // Trimming removes spaces and control characters; empty input returns early, so
            // clearing a field leaves the model's previous rate in place.
            val input = editable.toString().trim { it <= ' ' }
            if (TextUtils.isEmpty(input)) return

            // Text that is not a number, such as a lone "." or "-", throws here and is ignored,
            // keeping the old rate.
            val parsedValue = try {
                input.toDouble()
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
            // Input is a percentage; the model stores a fraction
            val doubleValue = parsedValue / 100

            // Example: typing 1.5 in row 4 stores 1.5 / 100, i.e. 0.015, in stampDutyRate.
            // Position 0 matches no branch and changes nothing.
            when (position) {
                1 -> adapter.model!!.lowDeedTaxRate = doubleValue
                2 -> adapter.model!!.mediumDeedTaxRate = doubleValue
                3 -> adapter.model!!.highDeedTaxRate = doubleValue
                4 -> adapter.model!!.stampDutyRate = doubleValue
                5 -> adapter.model!!.notaryFeeRate = doubleValue
                6 -> adapter.model!!.taxRate = doubleValue
                7 -> adapter.model!!.vatSurchargeRate = doubleValue
                8 -> adapter.model!!.agencyFeeRate = doubleValue
                9 -> adapter.model!!.landPriceRate = doubleValue
                10 -> adapter.model!!.agencyHandlingFeeRate = doubleValue
                11 -> adapter.model!!.maintenanceFundRate = doubleValue
            }
        }
    }

    companion object {
        private val TAG: String = TalleRiaParamAdapter::class.java.simpleName
    }
}
