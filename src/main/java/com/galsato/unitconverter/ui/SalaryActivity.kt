/*
 * Works out salary and tax figures from an amount typed on a custom number keyboard, using an
 * InsuranceModel. The model is read from stored JSON in AppSettings when the screen opens and
 * replaced whenever a ParamChangedEvent arrives on the default EventBus. Every text change or
 * checkbox toggle runs recalculate, which feeds the amount to SalaryCalculator and pushes both
 * results into the text views and the SalaryItemAdapter list. An empty or failing entry clears
 * them all. When the checkbox is checked, the amount first goes through
 * SalaryCalculator.convertSalary.
 */
package com.galsato.unitconverter.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import com.bun.miitmdid.R
import com.galsato.unitconverter.model.InsuranceModel
import lib.keyboard.core.KeyboardUtil
import lib.app.core.ad.ActivityHelper
import lib.app.core.config.AppConstants
import lib.app.core.config.AppSettings
import lib.app.core.event.ParamChangedEvent
import lib.app.core.model.SalaryResult
import lib.app.core.ui.adapter.SalaryItemAdapter
import lib.app.core.util.NumberFormatter
import lib.app.core.util.SalaryCalculator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SalaryActivity : BaseAdActivity(), TextWatcher, SalaryItemAdapter.Listener {

    lateinit var tv_result : TextView
    lateinit var tv_result_label : TextView
    lateinit var tv_result_tax : TextView
    lateinit var et_amount : EditText
    lateinit var checkbox: CheckBox
    lateinit var mListView : ListView

    lateinit var keyboardUtil: KeyboardUtil

    /**
     * Starts as a default instance and is replaced by stored or event-supplied parameters;
     * recalculate dereferences it with !!.
     */
    private var insuranceModel : InsuranceModel? = InsuranceModel()

    lateinit var mSalaryItemAdapter : SalaryItemAdapter
    private var salaryResult : SalaryResult? = null
    private var taxResult : SalaryResult? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_salary
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so onParamChanged is received only while
        // this activity exists.
        EventBus.getDefault().register(this)
        val paramJson = AppSettings.getString(InsuranceModel.KEY)
        if(!paramJson.isNullOrEmpty()){
            insuranceModel = InsuranceModel.fromJson(paramJson)
        }
        setupViews()
    }

    private fun setupViews() {
        toolbar.inflateMenu(R.menu.salary_param_menu)
        toolbar.menu.findItem(R.id.action_setting).setTitle(R.string.title_setting)
        toolbar.menu.findItem(R.id.action_setting).setIcon(null)
        toolbar.setOnMenuItemClickListener { onMenuItemClicked(it) }
        titleView.setText(R.string.menu_title_salary)

        et_amount = findViewById(R.id.et_amount)
        et_amount.addTextChangedListener(this)

        checkbox = findViewById(R.id.checkbox)
        tv_result_tax = findViewById(R.id.tv_result_tax)
        tv_result = findViewById(R.id.tv_result)
        tv_result_label = findViewById(R.id.tv_result_label)
        mListView = findViewById(R.id.listview)

        // Both results are still null here, so the list starts without computed figures.
        mSalaryItemAdapter = SalaryItemAdapter(this, insuranceModel, salaryResult, taxResult)
        mListView.adapter = mSalaryItemAdapter

        val decimalSeparator = AppSettings.getDecimalSeparator()
        keyboardUtil = KeyboardUtil(this, KeyboardUtil.Type.NUMBER, decimalSeparator)

        et_amount.setOnClickListener{ onAmountClicked(it) }
        checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
            onCheckboxChanged(buttonView, isChecked)
        }

        ActivityHelper.init(this)
    }

    private fun onMenuItemClicked(item : MenuItem) : Boolean {
        if(item.itemId == R.id.action_setting) {
            val intent = Intent(this, SalaryParamActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable(InsuranceModel.KEY, insuranceModel)
            intent.putExtras(bundle)
            // Hands the current model to the parameter screen as a parcelable; every menu click
            // returns true, marking it handled.
            ActivityCompat.startActivityForResult(this, intent, AppConstants.requestCode, ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle())

        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Nothing is read from the result here; the model is updated only through onParamChanged.
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun onCheckboxChanged(button : CompoundButton, checked: Boolean) {
        // Reads checkbox.isChecked rather than the checked argument, then recalculates so the
        // figures match the new mode.
        if(checkbox.isChecked) {
            tv_result_label.setText(R.string.tax_rst)
        }else{
            tv_result_label.setText(R.string.salary)
        }
        recalculate()
    }

    private fun onAmountClicked(view : View) {
        keyboardUtil.attachTo(et_amount)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        recalculate()
    }

    private fun recalculate() {
        val amount = et_amount.text.toString()
        // Trims every character up to the space character, as String.trim does, so an entry of
        // only spaces counts as empty.
        val trim = amount.trim { it <= ' ' }
        if("" == trim){
            salaryResult = null
            taxResult = null
            tv_result.setText(R.string.empty)
            tv_result_tax.setText(R.string.empty)
            // salaryResult and taxResult were just set to null, so the list is reset with a
            // fresh adapter that holds no results.
            mSalaryItemAdapter = SalaryItemAdapter(this, insuranceModel, salaryResult, taxResult)
            mListView.adapter = mSalaryItemAdapter
            return
        }
        try{
            var salaryBase = trim.toDouble()
            if(checkbox.isChecked) {
                salaryBase = SalaryCalculator.convertSalary(salaryBase, insuranceModel!!)
            }
            // calculate returns two results. Index 0 is stored as salaryResult, whose tax and
            // salary fill the text views, and index 1 as taxResult; both are handed to the
            // adapter.
            val chkResult = SalaryCalculator.calculate(salaryBase, insuranceModel!!)
            salaryResult = chkResult[0]
            taxResult = chkResult[1]

            tv_result_tax.text = NumberFormatter.formatDisplay(NumberFormatter.formatDecimal(salaryResult!!.tax, 0))
            // When checked, the shown figure is the converted base that was fed to calculate; when
            // unchecked, it is the salary from salaryResult. Both are formatted with 0 passed as
            // the decimal count.
            val displaySalary = if(checkbox.isChecked) {
                salaryBase
            }else {
                salaryResult!!.salary
            }
            tv_result.text = NumberFormatter.formatDisplay(NumberFormatter.formatDecimal(displaySalary, 0))
            mSalaryItemAdapter.update(salaryResult!!, taxResult!!)
        }catch(ex : Exception){
            ex.printStackTrace()
            salaryResult = null
            taxResult = null
            tv_result.setText(R.string.empty)
            tv_result_tax.setText(R.string.empty)
            // salaryResult and taxResult are null at this point, so the list is reset with a
            // fresh adapter that holds no results.
            mSalaryItemAdapter = SalaryItemAdapter(this, insuranceModel, salaryResult, taxResult)
            mListView.adapter = mSalaryItemAdapter
        }
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread so it can touch views. The event data is
     * cast to a nullable Bundle, and a null bundle falls back to the stored JSON.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onParamChanged(event : ParamChangedEvent){
        val bundle = event.data as Bundle?
        loadInsuranceModel(bundle)
    }

    private fun loadInsuranceModel(bundle : Bundle?) {
        if(bundle != null){
            // If the bundle holds no model, insuranceModel becomes null and the method returns
            // before touching the adapter.
            insuranceModel = bundle.getParcelable(InsuranceModel.KEY)
        }else {
            val mJson = AppSettings.getString(InsuranceModel.KEY)
            // With no stored JSON the current model is kept and still applied below.
            if(!mJson.isNullOrEmpty()){
                insuranceModel = InsuranceModel.fromJson(mJson)
            }
        }
        if(insuranceModel == null) return
        // The adapter gets the new model before recalculate, so the list and the figures use the
        // same parameters.
        mSalaryItemAdapter.setInsuranceModel(insuranceModel!!)
        recalculate()
    }

    override fun onDestroy() {
        // EventBus keeps a reference to each registered subscriber, so unregistering here stops
        // events from reaching the destroyed activity.
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
