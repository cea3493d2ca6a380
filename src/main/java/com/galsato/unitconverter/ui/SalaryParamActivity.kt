/*
 * Edits the insurance parameters: the last average salary and the annuity rate through two text
 * fields filled by a custom keyboard, and further items through a RecyclerView adapter that is
 * given the model. The model comes from the launching Intent's extras or, if there are no extras,
 * from stored JSON, and afterTextChanged writes each valid edit into it. The toolbar item returns
 * the model as a parcel without storing it. The save button stores the model as JSON and returns
 * RESULT_OK with no data.
 */
package com.galsato.unitconverter.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.widget.Button
import android.widget.EditText

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.InsuranceModel

import lib.keyboard.util.KeyboardUtil
import lib.converter.app.config.AppSettings
import lib.converter.app.decoration.DividerDecoration
import lib.converter.app.view.adapter.SalaryParamRecyclerAdapter
import lib.converter.app.util.NumberFormatUtil

class SalaryParamActivity : BaseActivity(), TextWatcher {
    lateinit var keyboardUtil: KeyboardUtil
    lateinit var mRecyclerView : RecyclerView
    lateinit var mSalaryParamRecyclerAdapter : SalaryParamRecyclerAdapter
    lateinit var et_last_avg_salary : EditText
    lateinit var et_annuity: EditText
    lateinit var bt_save : Button
    private var insuranceModel: InsuranceModel? = InsuranceModel()

    override fun getLayoutId(): Int {
        return R.layout.activity_salary_param
    }

    private fun setupViews() {
        toolbar.inflateMenu(R.menu.menu_edit)
        toolbar.setOnMenuItemClickListener {
            when(it.itemId) {
                R.id.menuEdit -> {
                    // Returns the edited model to the caller as a parcel without writing it to
                    // AppSettings.
                    val intent = Intent()
                    val bundle = Bundle()
                    bundle.putParcelable(InsuranceModel.key(), insuranceModel)
                    intent.putExtras(bundle)
                    setResult(Activity.RESULT_OK, intent)
                    onBackPressed()
                }
                else -> {

                }
            }
            true
        }
        titleView.setText(R.string.salary_param_title)
        et_last_avg_salary = findViewById(R.id.et_last_avg_salary)
        et_annuity = findViewById(R.id.et_annuity)
        bt_save = findViewById(R.id.bt_save)
        // With touch focus turned off, a tap reaches the click listeners below, and those open the
        // custom keyboard for that field.
        et_last_avg_salary.isFocusableInTouchMode = false
        et_annuity.isFocusableInTouchMode = false
        // Both fields get their text before the watchers are added, so setup does not fire
        // afterTextChanged. That callback needs keyboardUtil, which is only created further down.
        et_last_avg_salary.setText(insuranceModel!!.lastAvgSalary.toInt().toString())
        // The stored fraction is shown multiplied by 100, e.g. a rate of 0.08 is displayed from 8
        // through NumberFormatUtil.format.
        et_annuity.setText(NumberFormatUtil.format(insuranceModel!!.annuityRate * 100, 1).toString())
        et_last_avg_salary.hint = "${insuranceModel!!.lastAvgSalary.toInt()}"
        et_annuity.hint = "${NumberFormatUtil.format(insuranceModel!!.annuityRate * 100, 1)}"
        et_last_avg_salary.addTextChangedListener(this@SalaryParamActivity)
        et_annuity.addTextChangedListener(this@SalaryParamActivity)
        keyboardUtil = KeyboardUtil(this@SalaryParamActivity, false, AppSettings.getDecimalLimit())
        mRecyclerView = findViewById(R.id.recycler_view)
        val layoutManager = LinearLayoutManager(this@SalaryParamActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.addItemDecoration(DividerDecoration(this@SalaryParamActivity,
                LinearLayoutManager.VERTICAL, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt(), ContextCompat.getColor(this@SalaryParamActivity, R.color.colorDivider)))
        mSalaryParamRecyclerAdapter = SalaryParamRecyclerAdapter(mRecyclerView, insuranceModel!!, keyboardUtil)
        mRecyclerView.adapter = mSalaryParamRecyclerAdapter
        // The salary field uses the NUMBER keyboard and the rate field uses DECIMAL.
        et_last_avg_salary.setOnClickListener {
            keyboardUtil.showKeyboard(et_last_avg_salary)
            keyboardUtil.setKeyboardType(KeyboardUtil.KeyboardType.NUMBER)
        }
        et_annuity.setOnClickListener {
            keyboardUtil.showKeyboard(et_annuity)
            keyboardUtil.setKeyboardType(KeyboardUtil.KeyboardType.DECIMAL)
        }
        bt_save.setOnClickListener {
            // Persists the model so later reads from AppSettings see the edits. No Intent is
            // attached to this result.
            AppSettings.putString(InsuranceModel.key(), insuranceModel!!.toJson())
            setResult(Activity.RESULT_OK)
            onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = intent.extras
        // When extras are present, they must carry the model under InsuranceModel.key(), because
        // setupViews asserts that the model is non-null.
        if(bundle != null) {
            insuranceModel = bundle.getParcelable(InsuranceModel.key())
        } else {
            val json = AppSettings.getString(InsuranceModel.key())
            if(!json.isNullOrEmpty()) {
                insuranceModel = InsuranceModel.fromJson(json)
            }
        }

        setupViews()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    /**
     * Empty or unparseable text returns early and leaves the model at its last valid value.
     * Otherwise the parsed number goes to the field that keyboardUtil reports as current, and
     * nothing changes when no field is reported.
     */
    override fun afterTextChanged(s: Editable) {
        val contentString = s.toString()
        contentString.trim().let {
            if(TextUtils.isEmpty(it)) {
                return
            }
            try {
                // The parse result is the value of the try expression, so the next let receives
                // the number; the returns above exit afterTextChanged itself.
                it.toDouble()
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
        }.let {
            keyboardUtil.currentEditText()?.let { view ->
                when (view.id) {
                    R.id.et_last_avg_salary -> {
                        // Stored as typed, e.g. entering 7500 sets 7500.0, although the field
                        // shows only the integer part when the screen opens.
                        insuranceModel!!.lastAvgSalary = it
                    }
                    R.id.et_annuity -> {
                        // The field holds a percentage, so typing 8.5 stores a rate of 0.085.
                        insuranceModel!!.annuityRate = it / 100
                    }
                    else -> {

                    }
                }
            }
        }
    }
}
