/*
 * Shows a fixed eight-row table of insurance and provident-fund contributions, with a personal and
 * a company column that each hold a rate and an amount. Rates come from an InsuranceModel, and
 * amounts come from two TaxResult2 values, one for each side. setInsuranceModel and setBenefits
 * replace these and redraw every row. onBindViewHolder passes each row to bindRow, which first
 * resets colors, placeholder amounts and rate visibility and then fills in the fields for that
 * index. Row 0 is the column header and row 7 the totals, so neither of them shows rates.
 */
package app.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.tax.result.TaxResult2
import app.util.NumberFormatUtils
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.InsuranceModel
import androidx.core.content.ContextCompat
import theme.ThemeLoader

/**
 * insuranceModel may be null at construction, but rows 1 to 6 read it with !!, so a model must be
 * present before those rows are bound.
 */
@SuppressLint("NotifyDataSetChanged")
class SalaryItemAdapter(private val recyclerView: RecyclerView, insuranceModel: InsuranceModel?, personalBenefits : TaxResult2?,businessBenefits:TaxResult2?) : RefreshableAdapter() {
    private var insuranceModel: InsuranceModel?
    private var personalBenefits: TaxResult2?
    private var businessBenefits: TaxResult2?
    init {
        this.insuranceModel = insuranceModel
        this.personalBenefits = personalBenefits
        this.businessBenefits = businessBenefits
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view:View = inflater.inflate(R.layout.adapter_salary, parent, false)
        return SalaryViewHolder(view)
    }
    /**
     * The context is read from the recycler on each access; it supplies the header color and, if
     * it implements ThemeLoader, the accent color.
     */
    val context: Context
        get() = recyclerView.context

    @SuppressLint("SetTextI18n", "StringFormatInvalid")
    fun bindRow(holder: SalaryViewHolder, position: Int) {
        // NumberFormatUtils is an object, and this alias only shortens the calls below.
        val instance = NumberFormatUtils

        // If the context is not a ThemeLoader, rows after the header leave their amount color
        // unchanged.
        if (position == 0) {
            val textColor = ContextCompat.getColor(context, R.color.text_color)
            holder.personAmountView.setTextColor(textColor)
            holder.companyAmountView.setTextColor(textColor)
        } else {
            // Other rows take the accent color when the context provides one
            (context as? ThemeLoader)?.let {
                holder.personAmountView.setTextColor(it.extraColor())
                holder.companyAmountView.setTextColor(it.extraColor())
            }
        }

        // Both amounts are reset to the invalid_amount placeholder first, so a side whose
        // TaxResult2 is null shows the placeholder and a recycled holder never keeps an old
        // amount.
        holder.personAmountView.setText(R.string.invalid_amount)
        holder.companyAmountView.setText(R.string.invalid_amount)
        // INVISIBLE rather than GONE keeps the space of the rate views on the header and totals
        // rows.
        if (position != 0 && position != 7) {
            holder.personRateView.visibility = View.VISIBLE
            holder.companyRateView.visibility = View.VISIBLE
        } else {
            holder.personRateView.visibility = View.INVISIBLE
            holder.companyRateView.visibility = View.INVISIBLE
        }
        when (position) {
            0 -> {
                // In the header row the amount views hold the column labels instead of numbers.
                holder.titleView.setText(R.string.pay_item)
                holder.personAmountView.setText(R.string.personal_pay)
                holder.companyAmountView.setText(R.string.business_pay)
            }
            1 -> {
                holder.titleView.setText(R.string.pension)
                // Rates are stored as fractions and shown times 100 through String.valueOf, e.g.
                // 0.25 becomes "25.0%". Rows 2 to 5 repeat this pattern with their own model
                // fields.
                holder.personRateView.text =
                    java.lang.String.valueOf(insuranceModel!!.pensionInsurance * 100)
                        .toString() + "%"
                holder.companyRateView.text =
                    java.lang.String.valueOf(insuranceModel!!.pensionInsuranceCompany * 100)
                        .toString() + "%"
                // Each amount comes from the accessor of its own side's TaxResult2 and is passed
                // through trimDecimal with 0 and then formatNumber.
                personalBenefits?.let {
                    holder.personAmountView.text = instance.formatNumber(instance.trimDecimal(it.pensionAmount(), 0))
                }
                businessBenefits?.let {
                    holder.companyAmountView.text = instance.formatNumber(instance.trimDecimal(it.pensionAmount(), 0))
                }
            }
            2 -> {
                holder.titleView.setText(R.string.medical)
                holder.personRateView.text =
                    java.lang.String.valueOf(insuranceModel!!.medicalInsurance * 100)
                        .toString() + "%"
                holder.companyRateView.text =
                    java.lang.String.valueOf(insuranceModel!!.medicalInsuranceCompany * 100)
                        .toString() + "%"
                personalBenefits?.let {
                    holder.personAmountView.text = instance.formatNumber(instance.trimDecimal(it.medicalAmount(), 0))
                }
                businessBenefits?.let {
                    holder.companyAmountView.text = instance.formatNumber(instance.trimDecimal(it.medicalAmount(), 0))
                }
            }
            3 -> {
                holder.titleView.setText(R.string.unemployed)
                holder.personRateView.text =
                    java.lang.String.valueOf(insuranceModel!!.unemployedInsurance * 100)
                        .toString() + "%"
                holder.companyRateView.text =
                    java.lang.String.valueOf(insuranceModel!!.unemployedInsuranceCompany * 100)
                        .toString() + "%"
                personalBenefits?.let {
                    holder.personAmountView.text = instance.formatNumber(instance.trimDecimal(it.unemployedAmount(), 0))
                }
                businessBenefits?.let {
                    holder.companyAmountView.text = instance.formatNumber(instance.trimDecimal(it.unemployedAmount(), 0))
                }
            }
            4 -> {
                holder.titleView.setText(R.string.work_injury)
                holder.personRateView.text =
                    java.lang.String.valueOf(insuranceModel!!.workInjuryInsurance * 100)
                        .toString() + "%"
                holder.companyRateView.text =
                    java.lang.String.valueOf(insuranceModel!!.workInjuryInsuranceCompany * 100)
                        .toString() + "%"
                personalBenefits?.let {
                    holder.personAmountView.text = instance.formatNumber(instance.trimDecimal(it.workInjuryAmount(), 0))
                }
                businessBenefits?.let {
                    holder.companyAmountView.text = instance.formatNumber(instance.trimDecimal(it.workInjuryAmount(), 0))
                }
            }
            5 -> {
                holder.titleView.setText(R.string.fertility)
                holder.personRateView.text =
                    java.lang.String.valueOf(insuranceModel!!.fertilityInsurance * 100)
                        .toString() + "%"
                holder.companyRateView.text =
                    java.lang.String.valueOf(insuranceModel!!.fertilityInsuranceCompany * 100)
                        .toString() + "%"
                personalBenefits?.let {
                    holder.personAmountView.text = instance.formatNumber(instance.trimDecimal(it.fertilityAmount(), 0))
                }
                businessBenefits?.let {
                    holder.companyAmountView.text = instance.formatNumber(instance.trimDecimal(it.fertilityAmount(), 0))
                }
            }
            6 -> {
                holder.titleView.setText(R.string.provident_fund)
                // The provident fund has a single rate, providentFund, which fills both columns
                // and goes through trimDecimal with 1 instead of String.valueOf.
                holder.personRateView.text =
                    instance.trimDecimal((insuranceModel!!.providentFund * 100).toDouble(), 1)
                        .toString() + "%"
                holder.companyRateView.text =
                    instance.trimDecimal((insuranceModel!!.providentFund * 100).toDouble(), 1)
                        .toString() + "%"
                personalBenefits?.let {
                    holder.personAmountView.text = instance.formatNumber(instance.trimDecimal(it.providentFundAmount(), 0))
                }
                businessBenefits?.let {
                    holder.companyAmountView.text = instance.formatNumber(instance.trimDecimal(it.providentFundAmount(), 0))
                }
            }
            7 -> {
                // The totals row sets no rate text, because bindRow has already hidden both rate
                // views for position 7.
                holder.titleView.setText(R.string.total_benefits)
                personalBenefits?.let {
                    holder.personAmountView.text = instance.formatNumber(instance.trimDecimal(it.totalAmount(), 0))
                }
                businessBenefits?.let {
                    holder.companyAmountView.text = instance.formatNumber(instance.trimDecimal(it.totalAmount(), 0))
                }
            }
        }
    }

    /**
     * Every rate row reads the model, so the whole table is redrawn rather than a single row.
     */
    fun setInsuranceModel(insuranceModel: InsuranceModel) {
        this.insuranceModel = insuranceModel
        notifyDataSetChanged()
    }

    /**
     * Both sides are replaced together; passing null for one side makes its column show the
     * placeholder after the redraw.
     */
    fun setBenefits(personalBenefits : TaxResult2?,businessBenefits:TaxResult2?){
        this.personalBenefits = personalBenefits
        this.businessBenefits = businessBenefits
        notifyDataSetChanged()

    }

    /**
     * The fixed count of 8 matches positions 0 to 7 in bindRow, so adding a row needs a change in
     * both places.
     */
    override fun getItemCount(): Int {
        return 8
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindRow(holder as SalaryViewHolder, position)
    }

    /**
     * An inner class holding the five text views of one row, looked up once when the holder is
     * created.
     */
    inner class SalaryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView
        var personAmountView: TextView
        var personRateView: TextView
        var companyAmountView: TextView
        var companyRateView: TextView

        init {
            titleView = itemView.findViewById(R.id.tv_title)
            personAmountView = itemView.findViewById(R.id.tv_insurance_person)
            personRateView = itemView.findViewById(R.id.tv_rate_person)
            companyAmountView = itemView.findViewById(R.id.tv_insurance_company)
            companyRateView = itemView.findViewById(R.id.tv_rate_company)
        }
    }

    companion object {
        val TAG: String = "SalaryRecyclerAdapter"
    }
}
