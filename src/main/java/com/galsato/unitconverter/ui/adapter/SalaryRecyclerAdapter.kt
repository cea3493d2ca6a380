/*
 * Shows a read-only table of insurance results: a header row, five insurance rows, a provident
 * fund row and a total row, each with a personal and a company column. Rates come from the
 * InsuranceModel as fraction × 100 with a percent sign. Amounts come from two SalaryResult
 * objects, rounded to whole units and formatted by NumberFormatter. setResults and
 * setInsuranceModel swap these sources and redraw every row, and a null result leaves its column
 * showing the invalid-amount text.
 */
package com.galsato.unitconverter.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.InsuranceModel

import theme.ThemeLoader

import format.NumberFormatter

import salary.SalaryResult

/**
 * insuranceModel may be null at construction, but rows 1–6 read it with !!, so it must be set
 * before those rows bind. Either result may stay null.
 */
class SalaryRecyclerAdapter(private val recyclerView: RecyclerView,
                            private var insuranceModel: InsuranceModel?,
                            private var personResult: SalaryResult?,
                            private var companyResult: SalaryResult?) :
        AbstractRecyclerAdapter<SalaryRecyclerAdapter.ViewHolder>() {

    companion object {
        private val TAG = SalaryRecyclerAdapter::class.java.simpleName
    }

    /**
     * Fixed rows: 0 header, 1–5 insurance types, 6 provident fund, 7 total.
     */
    override fun getItemCount(): Int {
        return 8
    }

    /**
     * Holders are recycled here, so each bind first resets the colour, text and visibility that an
     * earlier position may have left behind.
     */
    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        // The header uses the plain text colour. Value rows take the theme's extra colour only
        // when the context implements ThemeLoader.
        if(i == 0){
            holder.personInsurance.setTextColor(ContextCompat.getColor(context, R.color.text_color))
            holder.companyInsurance.setTextColor(ContextCompat.getColor(context, R.color.text_color))
        }else{
            if (context is ThemeLoader) {
                (context as ThemeLoader).apply {
                    holder.personInsurance.setTextColor(extraColor())
                    holder.companyInsurance.setTextColor(extraColor())
                }
            }
        }

        // Default shown when the matching result is null; the branches below overwrite it when a
        // result is present.
        holder.personInsurance.setText(R.string.invalid_amount)
        holder.companyInsurance.setText(R.string.invalid_amount)


        // INVISIBLE, unlike GONE, keeps the space of the rate views in the header and total rows.
        if (i == 0 || i == 7) {
            holder.personRate.visibility = View.INVISIBLE
            holder.companyRate.visibility = View.INVISIBLE
        } else {
            holder.personRate.visibility = View.VISIBLE
            holder.companyRate.visibility = View.VISIBLE
        }

        when(i){
            0->{
                holder.titleView.setText(R.string.pay_item)
                // The header reuses the amount views as column titles.
                holder.personInsurance.setText(R.string.personal_pay)
                holder.companyInsurance.setText(R.string.business_pay)
            }
            1->{
                holder.titleView.setText(R.string.pension)
                // A stored 0.5 shows as "50.0%".
                holder.personRate.text = (insuranceModel!!.pensionPersonRate()*100).toString()+"%"
                holder.companyRate.text = (insuranceModel!!.pensionCompanyRate()*100).toString()+"%"
                // The amount is rounded to 0 decimals before formatting. The step is skipped when
                // the result is null, so the default text stays.
                personResult?.let {
                    holder.personInsurance.text = NumberFormatter.format(NumberFormatter.round(it.pensionAmount(), 0))
                }
                companyResult?.let{
                    holder.companyInsurance.text = NumberFormatter.format(NumberFormatter.round(it.pensionAmount(), 0))
                }
            }
            2->{
                holder.titleView.setText(R.string.medical)
                holder.personRate.text = (insuranceModel!!.medicalPersonRate()*100).toString()+"%"
                holder.companyRate.text = (insuranceModel!!.medicalCompanyRate()*100).toString()+"%"
                personResult?.let {
                    holder.personInsurance.text = NumberFormatter.format(NumberFormatter.round(it.medicalAmount(), 0))
                }
                companyResult?.let{
                    holder.companyInsurance.text = NumberFormatter.format(NumberFormatter.round(it.medicalAmount(), 0))
                }
            }
            3->{
                holder.titleView.setText(R.string.unemployed)
                holder.personRate.text = (insuranceModel!!.unemployedPersonRate()*100).toString()+"%"
                holder.companyRate.text = (insuranceModel!!.unemployedCompanyRate()*100).toString()+"%"
                personResult?.let {
                    holder.personInsurance.text = NumberFormatter.format(NumberFormatter.round(it.unemploymentAmount(), 0))
                }
                companyResult?.let{
                    holder.companyInsurance.text = NumberFormatter.format(NumberFormatter.round(it.unemploymentAmount(), 0))
                }
            }
            4->{
                holder.titleView.setText(R.string.work_injury)
                holder.personRate.text = (insuranceModel!!.workInjuryPersonRate()*100).toString()+"%"
                holder.companyRate.text = (insuranceModel!!.workInjuryCompanyRate()*100).toString()+"%"
                personResult?.let {
                    holder.personInsurance.text = NumberFormatter.format(NumberFormatter.round(it.workInjuryAmount(), 0))
                }
                companyResult?.let{
                    holder.companyInsurance.text = NumberFormatter.format(NumberFormatter.round(it.workInjuryAmount(), 0))
                }
            }
            5->{
                holder.titleView.setText(R.string.fertility)
                holder.personRate.text = (insuranceModel!!.fertilityPersonRate()*100).toString()+"%"
                holder.companyRate.text = (insuranceModel!!.fertilityCompanyRate()*100).toString()+"%"
                personResult?.let {
                    holder.personInsurance.text = NumberFormatter.format(NumberFormatter.round(it.fertilityAmount(), 0))
                }
                companyResult?.let{
                    holder.companyInsurance.text = NumberFormatter.format(NumberFormatter.round(it.fertilityAmount(), 0))
                }
            }
            6->{
                holder.titleView.setText(R.string.provident_fund)
                // Provident fund shows one rate on both sides, rounded to one decimal place; the
                // other rows print the raw Double.
                holder.personRate.text = NumberFormatter.round(insuranceModel!!.providentFundRate()*100, 1).toString()+"%"
                holder.companyRate.text = NumberFormatter.round(insuranceModel!!.providentFundRate()*100, 1).toString()+"%"

                personResult?.let {
                    holder.personInsurance.text = NumberFormatter.format(NumberFormatter.round(it.providentFundAmount(), 0))
                }
                companyResult?.let{
                    holder.companyInsurance.text = NumberFormatter.format(NumberFormatter.round(it.providentFundAmount(), 0))
                }
            }
            // The total row has no rate, only amounts.
            7->{
                holder.titleView.setText(R.string.total_benefits)
                personResult?.let {
                    holder.personInsurance.text = NumberFormatter.format(NumberFormatter.round(it.totalAmount(), 0))
                }
                companyResult?.let{
                    holder.companyInsurance.text = NumberFormatter.format(NumberFormatter.round(it.totalAmount(), 0))
                }
            }
        }
    }

    /**
     * Inflates adapter_salary without attaching it, because RecyclerView adds the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_salary,
                parent, false))
    }

    /**
     * Replaces both results and redraws every row. Passing null for one side brings back the
     * invalid-amount text in that column.
     */
    fun setResults(personResult: SalaryResult?, companyResult: SalaryResult?){
        this.personResult = personResult
        this.companyResult = companyResult
        notifyDataSetChanged()
    }

    /**
     * Read from the RecyclerView on every access.
     */
    val context: Context get() = recyclerView.context

    /**
     * Swaps the rate source and redraws every row so the rate columns show the new values.
     */
    fun setInsuranceModel(model: InsuranceModel){
        this.insuranceModel = model
        notifyDataSetChanged()
    }

    /**
     * Holds the title, amount and rate views of one adapter_salary row.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView
        val personInsurance: TextView
        val personRate: TextView
        val companyInsurance: TextView
        val companyRate: TextView
        init {
            titleView = itemView.findViewById(R.id.tv_title) as TextView
            personInsurance = itemView.findViewById(R.id.tv_insurance_person) as TextView
            personRate = itemView.findViewById(R.id.tv_rate_person) as TextView
            companyInsurance = itemView.findViewById(R.id.tv_insurance_company) as TextView
            companyRate = itemView.findViewById(R.id.tv_rate_company) as TextView
        }
    }
}
