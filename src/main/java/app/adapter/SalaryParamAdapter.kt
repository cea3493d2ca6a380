/*
 * Shows an editable table of five social-insurance rates, each with a personal share and a company
 * share, below a header row. The shared InsuranceModel stores the rates as fractions, and this
 * table shows and edits them as percentages. Each bind fills a row's two fields from the model and
 * uses a copy made at construction as their hints. It then attaches a text watcher that writes
 * parsed input back into the model. Tapping a field connects the custom number keyboard from
 * KeyboardUtil to it. The watcher uses that keyboard's current target to decide which of the row's
 * two rates to update.
 */
package app.adapter

import android.annotation.SuppressLint
import android.content.Context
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
import theme.ThemeHelper
import theme.ThemeLoader

class SalaryParamAdapter(
    private val recyclerView: RecyclerView,
    private val insuranceModel: InsuranceModel,
    private val keyboardUtil: KeyboardUtil,
) : RefreshableAdapter() {

    private val context: Context = recyclerView.context

    /**
     * Copy of the model taken once at construction, read only for the hint text of rows 1 to 5.
     */
    private var insuranceCopy: InsuranceModel? = null

    /**
     * If cloning throws, the exception is printed and insuranceCopy stays null.
     */
    init {
        try {
            insuranceCopy = insuranceModel.clone()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The count is fixed: row 0 is the header, and rows 1 to 5 are pension, medical, unemployed,
     * work injury and fertility.
     */
    override fun getItemCount(): Int {
        return 6
    }

    /**
     * Each row's position is its id, so ids stay fixed for the six rows.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.adapter_salary_param,
            viewGroup,
            false
        )
        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder

        // With touch focus off, a tap fires the click listeners below instead of giving the field
        // focus.
        viewHolder.personEdit.isFocusableInTouchMode = false
        viewHolder.companyEdit.isFocusableInTouchMode = false

        // The header row shows plain labels ending in "(%)" in place of the edit fields, while the
        // other rows show the edit fields and hide the labels.
        if (position == 0) {
            viewHolder.personView.visibility = View.VISIBLE
            viewHolder.companyView.visibility = View.VISIBLE
            viewHolder.personEdit.visibility = View.GONE
            viewHolder.companyEdit.visibility = View.GONE
            viewHolder.titleView.setText(R.string.pay_item)
            viewHolder.personView.text = context.getString(R.string.personal_pay) + "(%)"
            viewHolder.companyView.text = context.getString(R.string.business_pay) + "(%)"
        } else {
            viewHolder.personView.visibility = View.GONE
            viewHolder.companyView.visibility = View.GONE
            viewHolder.personEdit.visibility = View.VISIBLE
            viewHolder.companyEdit.visibility = View.VISIBLE
        }

        val personField = viewHolder.personEdit
        val companyField = viewHolder.companyEdit
        // The colour is applied only when the hosting context implements ThemeLoader, and that
        // interface's extra colour is used for both edit fields.
        val loader = recyclerView.context as? ThemeLoader
        loader?.let { ThemeHelper.applyTextColor(it.extraColor(), personField, companyField) }

        // Each tap points the shared keyboard at the tapped field and switches it to decimal keys,
        // which later tells the watcher which field is being edited.
        viewHolder.personEdit.setOnClickListener { v ->
            keyboardUtil.attachTo(personField)
            keyboardUtil.switchKeyboard(KeyboardUtil.KeyType.DECIMAL)
        }
        viewHolder.companyEdit.setOnClickListener { v ->
            keyboardUtil.attachTo(companyField)
            keyboardUtil.switchKeyboard(KeyboardUtil.KeyType.DECIMAL)
        }

        // Fractions are shown as percentages, for example a stored 0.08 becomes "8.0", while the
        // hints show the same value from the construction-time copy.
        when (position) {
            1 -> {
                viewHolder.titleView.setText(R.string.pension)
                    viewHolder.personEdit.setText("" + 100 * insuranceModel.pensionInsurance)
                    viewHolder.companyEdit.setText("" + 100 * insuranceModel.pensionInsuranceCompany)
                    viewHolder.personEdit.hint = "" + 100 * insuranceCopy!!.pensionInsurance
                    viewHolder.companyEdit.hint = "" + 100 * insuranceCopy!!.pensionInsuranceCompany
                }
                2 -> {
                    viewHolder.titleView.setText(R.string.medical)
                    viewHolder.personEdit.setText("" + 100 * insuranceModel.medicalInsurance)
                    viewHolder.companyEdit.setText("" + 100 * insuranceModel.medicalInsuranceCompany)
                    viewHolder.personEdit.hint = "" + 100 * insuranceCopy!!.medicalInsurance
                    viewHolder.companyEdit.hint = "" + 100 * insuranceCopy!!.medicalInsuranceCompany
                }
                3 -> {
                    viewHolder.titleView.setText(R.string.unemployed)
                    viewHolder.personEdit.setText("" + 100 * insuranceModel.unemployedInsurance)
                    viewHolder.companyEdit.setText("" + 100 * insuranceModel.unemployedInsuranceCompany)
                    viewHolder.personEdit.hint = "" + 100 * insuranceCopy!!.unemployedInsurance
                    viewHolder.companyEdit.hint =
                        "" + 100 * insuranceCopy!!.unemployedInsuranceCompany
                }
                4 -> {
                    viewHolder.titleView.setText(R.string.work_injury)
                    viewHolder.personEdit.setText("" + 100 * insuranceModel.workInjuryInsurance)
                    viewHolder.companyEdit.setText("" + 100 * insuranceModel.workInjuryInsuranceCompany)
                    viewHolder.personEdit.hint = "" + 100 * insuranceCopy!!.workInjuryInsurance
                    viewHolder.companyEdit.hint =
                        "" + 100 * insuranceCopy!!.workInjuryInsuranceCompany
                }
                5 -> {
                    viewHolder.titleView.setText(R.string.fertility)
                    viewHolder.personEdit.setText("" + 100 * insuranceModel.fertilityInsurance)
                    viewHolder.companyEdit.setText("" + 100 * insuranceModel.fertilityInsuranceCompany)
                    viewHolder.personEdit.hint = "" + 100 * insuranceCopy!!.fertilityInsurance
                    viewHolder.companyEdit.hint =
                        "" + 100 * insuranceCopy!!.fertilityInsuranceCompany
                }
        }

        // Writes the entered percentage back to the model as a fraction
        val inputListener = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            // Ignores blank or unparsable input and leaves the model unchanged, so clearing a
            // field keeps the previous rate.
            override fun afterTextChanged(editable: Editable) {
                val input = editable.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(input)) return

                val value: Double
                try {
                    value = input.toDouble()
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
                // Converts the typed percentage back to a fraction, for example "8" becomes 8.0 /
                // 100.0 = 0.08.
                val divided = value / 100.0

                // The target field comes from the keyboard's current EditText rather than from the
                // field this watcher is attached to. The watcher returns early when the keyboard
                // has no target.
                val array = keyboardUtil.editText ?: return
                val id = array.id

                // position is the value captured when this row was bound. Row 0 has no rates, so
                // nothing is written there.
                when (position) {
                    0 -> {}
                    1 -> when {
                        id == R.id.et_person -> insuranceModel.pensionInsurance = divided
                        id == R.id.et_company -> insuranceModel.pensionInsuranceCompany = divided
                    }
                    2 -> when {
                        id == R.id.et_person -> insuranceModel.medicalInsurance = divided
                        id == R.id.et_company -> insuranceModel.medicalInsuranceCompany = divided
                    }
                    3 -> when {
                        id == R.id.et_person -> insuranceModel.unemployedInsurance = divided
                        id == R.id.et_company -> insuranceModel.unemployedInsuranceCompany = divided
                    }
                    4 -> when {
                        id == R.id.et_person -> insuranceModel.workInjuryInsurance = divided
                        id == R.id.et_company -> insuranceModel.workInjuryInsuranceCompany = divided
                    }
                    5 -> when {
                        id == R.id.et_person -> insuranceModel.fertilityInsurance = divided
                        id == R.id.et_company -> insuranceModel.fertilityInsuranceCompany = divided
                    }
                }
            }
        }

        // One watcher instance serves both fields, which works because the field is identified by
        // the keyboard's target id and not by the watcher.
        viewHolder.personEdit.addTextChangedListener(inputListener)
        viewHolder.companyEdit.addTextChangedListener(inputListener)
    }

    inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val personView: TextView = itemView.findViewById(R.id.tv_person)
        val companyView: TextView = itemView.findViewById(R.id.tv_company)
        val personEdit: EditText = itemView.findViewById(R.id.et_person)
        val companyEdit: EditText = itemView.findViewById(R.id.et_company)

        /**
         * Marks the holder as non-recyclable so RecyclerView does not reuse it for another row,
         * and clears any click listener on the row's root view.
         */
        init {
            setIsRecyclable(false)
            itemView.setOnClickListener(null)
        }
    }

    companion object {
        private val TAG = "SalaryParamRecyclerAdapter"
    }
}
