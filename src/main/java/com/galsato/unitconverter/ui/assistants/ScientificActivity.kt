/*
 * Shows the shared calculator screen in scientific mode by running the parent's setup, then
 * swapping which panel is visible, and by returning SCIENTIFIC from the parent's mode hook.
 */
package com.galsato.unitconverter.ui.assistants

import android.os.Bundle
import android.text.TextWatcher
import android.view.View
import com.galsato.unitconverter.ui.home.CalculatorActivity
import calculator.CalculatorConfig

class ScientificActivity : CalculatorActivity(), TextWatcher {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scientific mode hides the standard panel and shows the scientific one
        getStandardPanel().visibility = View.GONE
        getScientificPanel().visibility = View.VISIBLE
    }

    /**
     * Returns a constant, so every instance of this screen reports SCIENTIFIC.
     */
    override fun getCalculatorMode(): CalculatorConfig.Mode {
        return CalculatorConfig.Mode.SCIENTIFIC
    }

    companion object{
        const val TAG = "ScientificActivity"
    }
}
