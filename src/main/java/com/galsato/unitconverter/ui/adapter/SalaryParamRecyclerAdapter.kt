/*
 * Shows an editable table of insurance contribution rates: a header row, then five rows (pension,
 * medical, unemployment, work injury, fertility), each with a personal and a company rate entered
 * as a percent. Each bind fills the inputs from the shared InsuranceModel as rate × 100. It takes
 * hints from a clone made at construction, so the hint keeps the starting value while the text
 * follows edits. Tapping an input attaches the injected KeyboardUtil in decimal mode. A
 * TextWatcher then divides the typed percent by 100 and writes it back into that same
 * InsuranceModel.
 */
package com.galsato.unitconverter.ui.adapter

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
import com.galsato.unitconverter.model.InsuranceModel

import theme.ThemeHelper as ThemeColorizer
import theme.ThemeLoader

/**
 * The watchers change insuranceModel in place. keyboardUtil is one keyboard shared by every input,
 * and the field attached to it decides which rate is written.
 */
class SalaryParamRecyclerAdapter(private val recyclerView: RecyclerView,
                                 private val insuranceModel: InsuranceModel,
                                 private val keyboardUtil: KeyboardUtil) :
    AbstractRecyclerAdapter<RecyclerView.ViewHolder>() {

    companion object {
        private val TAG = SalaryParamRecyclerAdapter::class.java.simpleName
    }

    private val context = recyclerView.context
    // Copy of the initial rates, shown as hints in the inputs
    private var backupModel: InsuranceModel? = null

    /**
     * Snapshot of the rates before any edit. If clone throws, the trace is printed and backupModel
     * stays null, while rows 1–5 read it with !! to set hints.
     */
    init {
        try {
            backupModel = insuranceModel.clone()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Row 0 is the header, and rows 1–5 map one to one to the insurance types. Adding a type means
     * changing this count, the bind branches and the watcher branches together.
     */
    override fun getItemCount(): Int {
        return 6
    }

    /**
     * Item ids equal positions, which holds because the row set never changes.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_salary_param, parent, false))
    }

    /**
     * Rebuilds the whole row on each call: visibility, tint, click listeners, text and hint, then
     * a new watcher. The watcher is added only after the text is set, so filling the inputs here
     * does not write back into the model.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as ViewHolder
        // With touch-mode focus off, a tap fires the click listener below instead of only focusing
        // the field, so input goes through the custom keyboard.
        holder.personInput.isFocusableInTouchMode = false
        holder.companyInput.isFocusableInTouchMode = false
        // Row 0 names the columns with its labels and hides its inputs; data rows hide the labels
        // and show the inputs.
        if(position==0){
            holder.personLabel.visibility = View.VISIBLE
            holder.companyLabel.visibility = View.VISIBLE
            holder.personInput.visibility = View.GONE
            holder.companyInput.visibility = View.GONE

            holder.titleView.setText(R.string.pay_item)
            holder.personLabel.text = context.getString(R.string.personal_pay)+"(%)"
            holder.companyLabel.text = context.getString(R.string.business_pay)+"(%)"
        }else{
            holder.personLabel.visibility = View.GONE
            holder.companyLabel.visibility = View.GONE
            holder.personInput.visibility = View.VISIBLE
            holder.companyInput.visibility = View.VISIBLE
        }

        val etPerson = holder.personInput
        val etCompany = holder.companyInput
        // Tinting applies only when the hosting context implements ThemeLoader.
        if (recyclerView.context is ThemeLoader) {
            (recyclerView.context as ThemeLoader).apply {
                ThemeColorizer.tintViews(extraColor(), etPerson, etCompany)
            }
        }


        // Each tap re-attaches the shared keyboard to this field, which makes it
        // keyboardUtil.editText, the value the watcher uses to pick the person or company setter.
        etPerson.setOnClickListener {
            keyboardUtil.attachTo(etPerson)
            keyboardUtil.switchKeyboard(KeyboardUtil.KeyType.DECIMAL)
        }
        etCompany.setOnClickListener {
            keyboardUtil.attachTo(etCompany)
            keyboardUtil.switchKeyboard(KeyboardUtil.KeyType.DECIMAL)
        }

        when(position){
            1->{
                holder.titleView.setText(R.string.pension)

                // Rates are stored as fractions and shown as percents, so a stored 0.5 displays as
                // "50.0".
                holder.personInput.setText((insuranceModel.pensionPersonRate()*100).toString())
                holder.companyInput.setText((insuranceModel.pensionCompanyRate()*100).toString())
                // Hints come from the construction-time snapshot, so an emptied field still shows
                // the original rate.
                holder.personInput.hint = (backupModel!!.pensionPersonRate()*100).toString()
                holder.companyInput.hint = (backupModel!!.pensionCompanyRate()*100).toString()
            }
            2->{
                holder.titleView.setText(R.string.medical)
                holder.personInput.setText((insuranceModel.medicalPersonRate()*100).toString())
                holder.companyInput.setText((insuranceModel.medicalCompanyRate()*100).toString())
                holder.personInput.hint = (backupModel!!.medicalPersonRate()*100).toString()
                holder.companyInput.hint = (backupModel!!.medicalCompanyRate()*100).toString()
            }
            3->{
                holder.titleView.setText(R.string.unemployed)
                holder.personInput.setText((insuranceModel.unemployedPersonRate()*100).toString())
                holder.companyInput.setText((insuranceModel.unemployedCompanyRate()*100).toString())
                holder.personInput.hint = (backupModel!!.unemployedPersonRate()*100).toString()
                holder.companyInput.hint = (backupModel!!.unemployedCompanyRate()*100).toString()
            }
            4->{
                holder.titleView.setText(R.string.work_injury)
                holder.personInput.setText((insuranceModel.workInjuryPersonRate()*100).toString())
                holder.companyInput.setText((insuranceModel.workInjuryCompanyRate()*100).toString())
                holder.personInput.hint = (backupModel!!.workInjuryPersonRate()*100).toString()
                holder.companyInput.hint = (backupModel!!.workInjuryCompanyRate()*100).toString()
            }
            5->{
                holder.titleView.setText(R.string.fertility)
                holder.personInput.setText((insuranceModel.fertilityPersonRate()*100).toString())
                holder.companyInput.setText((insuranceModel.fertilityCompanyRate()*100).toString())
                holder.personInput.hint = (backupModel!!.fertilityPersonRate()*100).toString()
                holder.companyInput.hint = (backupModel!!.fertilityCompanyRate()*100).toString()
            }
        }

        // One watcher serves both inputs of the row. It finds which field to update from
        // keyboardUtil.editText's id, not from the Editable it receives.
        val watcher = object : TextWatcher{
            override fun afterTextChanged(editable: Editable) {
                // Trimming drops spaces and control characters. An empty result leaves the model
                // unchanged, so clearing a field keeps the last stored rate.
                val trim = editable.toString().trim { it <= ' ' }
                if(TextUtils.isEmpty(trim)){
                    return
                }
                // Text that is not a number, such as "1.2.3", is logged and ignored.
                val doubleRate = try {
                    trim.toDouble()
                }catch (e: Exception){
                    e.printStackTrace()
                    return
                }
                // Percent back to fraction: typing "12.5" stores 0.125.
                val targetRate = doubleRate / 100.0
                // Nothing is written while no field is attached to the keyboard. Row 0 matches no
                // branch, so its hidden inputs never change the model.
                keyboardUtil.editText?.let {
                    when(position){
                        1->{
                            when(it.id){
                                R.id.et_person->{
                                    insuranceModel.setPensionPersonRate(targetRate)
                                }
                                R.id.et_company->{
                                    insuranceModel.setPensionCompanyRate(targetRate)
                                }
                            }
                        }
                        2->{
                            when(it.id){
                                R.id.et_person->{
                                    insuranceModel.setMedicalPersonRate(targetRate)
                                }
                                R.id.et_company->{
                                    insuranceModel.setMedicalCompanyRate(targetRate)
                                }
                            }
                        }
                        3->{
                            when(it.id){
                                R.id.et_person->{
                                    insuranceModel.setUnemployedPersonRate(targetRate)
                                }
                                R.id.et_company->{
                                    insuranceModel.setUnemployedCompanyRate(targetRate)
                                }
                            }
                        }
                        4->{
                            when(it.id){
                                R.id.et_person->{
                                    insuranceModel.setWorkInjuryPersonRate(targetRate)
                                }
                                R.id.et_company->{
                                    insuranceModel.setWorkInjuryCompanyRate(targetRate)
                                }
                            }
                        }
                        5->{
                            when(it.id){
                                R.id.et_person->{
                                    insuranceModel.setFertilityPersonRate(targetRate)
                                }
                                R.id.et_company->{
                                    insuranceModel.setFertilityCompanyRate(targetRate)
                                }
                            }
                        }
                    }
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }
        }
        holder.personInput.addTextChangedListener(watcher)
        holder.companyInput.addTextChangedListener(watcher)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView
        val personLabel: TextView
        val companyLabel: TextView
        val personInput: EditText
        val companyInput: EditText

        init {
            // Marked non-recyclable, so RecyclerView does not hand this holder to another position
            // from its pool.
            setIsRecyclable(false)
            titleView = itemView.findViewById(R.id.tv_title) as TextView
            personLabel = itemView.findViewById(R.id.tv_person) as TextView
            companyLabel = itemView.findViewById(R.id.tv_company) as TextView
            personInput = itemView.findViewById(R.id.et_person) as EditText
            companyInput = itemView.findViewById(R.id.et_company) as EditText
            // No row-level click handler is set; taps act through the two inputs' listeners.
            itemView.setOnClickListener(null)
        }

    }
}
