/*
 * Lets the user edit three loan parameters held in an InterestRateModel: two rates typed as
 * percentages, and one base value typed as is. The model comes from the launching intent's extras
 * when there are any, and otherwise from JSON saved in AppPreferences. It must be loaded before
 * initViews fills the fields from it. Each edit is parsed in afterTextChanged and written back
 * into the same model. The field it belongs to is chosen by whichever field the number keyboard is
 * attached to. The toolbar's right action saves the model as JSON, posts an event and returns the
 * model to the caller as an activity result.
 */
package com.galsato.unitconverter.ui.assistants

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import app.config.AppPreferences
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.numberkeyboard.KeyboardUtil
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.InterestRateModel
import theme.ThemeHelper

class InstallmentParamActivity : BaseActivity(), TextWatcher {

    companion object {
        val TAG = "InstallmentParamActivity"
    }

    /**
     * Loaded in onCreate and changed in place by afterTextChanged; every later use dereferences it
     * with !!, so it must be non-null by the time initViews runs.
     */
    private var interestRateModel: InterestRateModel? = null
    lateinit var et_business: EditText
    lateinit var et_business_base: EditText
    lateinit var et_annuity: EditText

    lateinit var keyboardUtil: KeyboardUtil

    override fun getLayoutId(): Int {
        return R.layout.activity_installment_param
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = intent.extras
        if (bundle != null) {
            // Any extras bundle takes this branch, so the stored JSON is not consulted even if the
            // bundle lacks this key.
            interestRateModel = bundle.getParcelable(InterestRateModel.tag)
        } else {
            val jsonInterestRateModel = AppPreferences.getString(InterestRateModel.tag)
            if (!jsonInterestRateModel.isNullOrEmpty()) {
                interestRateModel = InterestRateModel.fromJson(jsonInterestRateModel)
            }
        }

        initViews()
    }

    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
        ThemeHelper.applyTint(extraColor(), et_business, et_business_base, et_annuity)
    }

    private fun initViews() {
        toolbar.inflateMenu(R.menu.right_toolbar_menu)
        toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.action_right) {
                // Saving before returning lets a later launch without extras reopen with these
                // same values.
                AppPreferences.putString(InterestRateModel.tag, interestRateModel!!.toJsonString())
                MessageEvent.postId(1107)
                // backward result
                val intent = Intent()
                val bundle = Bundle()
                bundle.putParcelable(InterestRateModel.tag, interestRateModel)
                intent.putExtras(bundle)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            true
        }
        tvTitle.setText(R.string.mortgage)

        et_business = findViewById(R.id.et_business)
        et_business_base = findViewById(R.id.et_business_base)
        et_annuity = findViewById(R.id.et_annuity)
        // Rates are kept as fractions and shown as percentages, so a stored 0.05 appears as 5.0;
        // the base value is shown unscaled.
        et_business.setText((interestRateModel!!.businessRate * 100).toString())
        et_annuity.setText((interestRateModel!!.providentFundRate * 100).toString())
        et_business.hint = (interestRateModel!!.businessRate * 100).toString()
        et_annuity.hint = (interestRateModel!!.providentFundRate * 100).toString()
        et_business_base.setText((interestRateModel!!.businessRateBase).toString())
        et_business_base.hint = (interestRateModel!!.businessRateBase).toString()

        // Listeners are attached only after the initial setText calls, so filling the fields does
        // not write back into the model.
        et_business.addTextChangedListener(this)
        et_business_base.addTextChangedListener(this)
        et_annuity.addTextChangedListener(this)

        keyboardUtil = KeyboardUtil(this)
        keyboardUtil.setVoiceType(AppPreferences.currentVoiceEffect.identifier)
        keyboardUtil.setTouchFeedback(AppPreferences.isImpactFeedback)
        // Clicking a field attaches the custom keyboard to it, and afterTextChanged relies on that
        // attachment to know which property to update.
        et_business.setOnClickListener {keyboardUtil.attachTo(et_business)}
        et_business_base.setOnClickListener { keyboardUtil.attachTo(et_business_base) }
        et_annuity.setOnClickListener { keyboardUtil.attachTo(et_annuity) }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    /**
     * Blank text, or text that fails to parse as a double, returns early and leaves the model at
     * its previous value. The target is chosen by the id of the keyboard's attached field, not
     * from s. If no field is attached, no branch matches and nothing is stored.
     */
    override fun afterTextChanged(s: Editable) {
        var content = s.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(content)) return
        var value = 0.0
        try {
            value = content.toDouble()
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        when (keyboardUtil.editText?.id) {
            R.id.et_business -> {
                // Percent back to fraction: typing 4.5 stores 0.045.
                interestRateModel!!.businessRate = value / 100
            }
            R.id.et_business_base -> {
                interestRateModel!!.businessRateBase = value
            }
            R.id.et_annuity -> {
                interestRateModel!!.providentFundRate = value / 100
            }
        }
    }
}
