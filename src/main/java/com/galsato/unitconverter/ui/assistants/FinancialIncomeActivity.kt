/*
 * Supplies the financial income layout to the base activity and sets the screen title once
 * creation completes.
 */
package com.galsato.unitconverter.ui.assistants

import android.os.Bundle
import com.galsato.unitconverter.R
import com.galsato.sdk.uicommon.BaseActivity

class FinancialIncomeActivity : BaseActivity(){

    override fun getLayoutId(): Int {
        return R.layout.activity_financial_income
    }

    fun showTitle() {
        tvTitle.setText(R.string.financial_income)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only after the base onCreate has returned, so the base class's setup comes first.
        showTitle()
    }
}
