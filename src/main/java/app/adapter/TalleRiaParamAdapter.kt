/*
 * Lists twelve editable tax and fee rates of a TalleRiaModel. Row 0 is a header, and rows 1 to 11
 * are each tied to one model field. The model keeps rates as fractions while the fields show
 * percentages, so binding multiplies by 100 and edits divide by 100. Edits are written back into
 * the same model object the caller passed in. A clone taken at construction supplies each field's
 * hint.
 */
package app.adapter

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
import theme.ThemeHelper
import theme.ThemeLoader

class TalleRiaParamAdapter(
    private val recyclerView: RecyclerView,
    private var model: TalleRiaModel?,
    private val keyboardUtil: KeyboardUtil
): RefreshableAdapter() {
    private val context = recyclerView.context
    /**
     * A snapshot of the model taken before any edits, used only to fill in the hints.
     */
    private var initialModel: TalleRiaModel? = null

    init {
        try {
            // If clone throws, the exception is printed and initialModel stays null.
            initialModel = model?.clone()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_house_tax_param, parent, false)
        return TalleRiaParamViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as TalleRiaParamViewHolder

        //Set attach listener to edit text
        val editText = holder.percentEdit
        // Tapping a rate field hands that EditText to keyboardUtil.attachTo for input.
        holder.percentEdit.setOnClickListener {
            keyboardUtil.attachTo(editText)
        }

        val theme = (recyclerView.context as? ThemeLoader)?.extraColor()
        if (theme != null) ThemeHelper.applyExtraColor(theme, holder.percentEdit)

        // Row 0 is the column header, with a bold title and a visible subtitle and no input. Every
        // other row hides the subtitle and shows the percentage field.
        if (position == 0) {
            holder.titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            holder.subtitleView.visibility = View.VISIBLE
            holder.percentEdit.visibility = View.GONE
        } else {
            holder.titleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            holder.subtitleView.visibility = View.GONE
            holder.percentEdit.visibility = View.VISIBLE
        }
        when (position) {
            0 -> {
                holder.titleView.setText(R.string.tax_and_fee)
                holder.subtitleView.text = "${context.getString(R.string.proportion)}(%)"
            }
            1 -> {
                holder.titleView.text = "${context.getString(R.string.deed_tax)}(${context.getString(R.string.low)})"
                // Shows the current value as a percentage and the starting value as the hint. For
                // example, a rate of 0.5 appears as 50.0.
                holder.percentEdit.setText((model!!.deedTaxLow*100).toString())
                holder.percentEdit.hint = (initialModel!!.deedTaxLow*100).toString()
            }
            2 -> {
                holder.titleView.text = "${context.getString(R.string.deed_tax)}(${context.getString(R.string.medium)})"
                holder.percentEdit.setText((model!!.deedTax*100).toString())
                holder.percentEdit.hint = (initialModel!!.deedTax*100).toString()
            }
            3 -> {
                holder.titleView.text = "${context.getString(R.string.deed_tax)}(${context.getString(R.string.high)})"
                holder.percentEdit.setText((model!!.deedTaxHigh*100).toString())
                holder.percentEdit.hint = (initialModel!!.deedTaxHigh*100).toString()
            }
            4 -> {
                holder.titleView.setText(R.string.stamp_duty)
                holder.percentEdit.setText((model!!.stampTax*100).toString())
                holder.percentEdit.hint = (initialModel!!.stampTax*100).toString()
            }
            5 -> {
                holder.titleView.setText(R.string.notary_fees)
                holder.percentEdit.setText((model!!.notaryCost*100).toString())
                holder.percentEdit.hint = (initialModel!!.notaryCost*100).toString()
            }
            6 -> {
                holder.titleView.setText(R.string.tax)
                holder.percentEdit.setText((model!!.incomeTax*100).toString())
                holder.percentEdit.hint = (initialModel!!.incomeTax*100).toString()
            }
            7 -> {
                holder.titleView.setText(R.string.vat_surcharge)
                holder.percentEdit.setText((model!!.increaseTax*100).toString())
                holder.percentEdit.hint = (initialModel!!.increaseTax*100).toString()
            }
            8 -> {
                holder.titleView.setText(R.string.agency_fees)
                holder.percentEdit.setText((model!!.agentAgencyFee*100).toString())
                holder.percentEdit.hint = (initialModel!!.agentAgencyFee*100).toString()
            }
            9 -> {
                holder.titleView.setText(R.string.land_price)
                holder.percentEdit.setText((model!!.integratedLand*100).toString())
                holder.percentEdit.hint = (initialModel!!.integratedLand*100).toString()
            }
            10 -> {
                holder.titleView.setText(R.string.agency_handling_fee)
                holder.percentEdit.setText((model!!.agencyPropertyRights*100).toString())
                holder.percentEdit.hint = (initialModel!!.agencyPropertyRights*100).toString()
            }
            11 -> {
                holder.titleView.setText(R.string.maintenance_fund)
                holder.percentEdit.setText((model!!.maintenanceFund*100).toString())
                holder.percentEdit.hint = (initialModel!!.maintenanceFund*100).toString()
            }

        }

        // The watcher captures this bind's position, which picks the model field it writes to.
        // Holders are not recycled, so each field stays with one position.
        holder.percentEdit.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Trims every character up to the space character. Blank input then returns
                // without touching the model, so clearing a field keeps the last stored rate.
                val text = s.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(text)) return
                val value = try {
                    // Converts the entered percentage back to a fraction. For example, typing 3
                    // stores 0.03.
                    text.toDouble()/100
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
                // Positions here mirror the bind branches 1 to 11. Position 0 has no field, so
                // header edits are ignored.
                when (position) {
                    1 -> model!!.deedTaxLow = value
                    2 -> model!!.deedTax = value
                    3 -> model!!.deedTaxHigh = value
                    4 -> model!!.stampTax = value
                    5 -> model!!.notaryCost = value
                    6 -> model!!.incomeTax = value
                    7 -> model!!.increaseTax = value
                    8 -> model!!.agentAgencyFee = value
                    9 -> model!!.integratedLand = value
                    10 -> model!!.agencyPropertyRights = value
                    11 -> model!!.maintenanceFund = value
                }
            }

        })
    }

    override fun getItemCount(): Int {
        return 12
    }

    /**
     * With twelve fixed rows, each row's id is simply its position.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class TalleRiaParamViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        init {
            // Marking holders non-recyclable keeps each EditText, together with its listeners and
            // captured position, tied to one row.
            setIsRecyclable(false)
        }
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val subtitleView: TextView = itemView.findViewById(R.id.tv_subtitle)
        val percentEdit: EditText = itemView.findViewById(R.id.et_percent)

        init {
            // The row itself gets no click handler; only the rate field reacts to taps.
            itemView.setOnClickListener(null)
        }
    }

    companion object {
        const val TAG = "TalleRiaParamAdapter"
    }
}
