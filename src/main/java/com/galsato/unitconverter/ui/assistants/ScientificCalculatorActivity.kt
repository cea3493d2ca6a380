/*
 * Reuses CalculatorActivity, reporting SCIENTIFIC as its key type, and after the base onCreate
 * hides the toolbar and shows the close button instead.
 */
package com.galsato.unitconverter.ui.assistants

import android.os.Bundle
import android.text.TextWatcher
import android.view.View
import com.galsato.sdk.numberkeyboard.KeyboardUtil
import com.galsato.unitconverter.ui.home.CalculatorActivity

class ScientificCalculatorActivity : CalculatorActivity(), TextWatcher {
  override fun getKeyType(): KeyboardUtil.KeyType {
    return KeyboardUtil.KeyType.SCIENTIFIC
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Runs after super.onCreate, so the inherited toolbar and ibClose views already exist.
    toolbar.visibility = View.GONE
    ibClose.visibility = View.VISIBLE
  }

  companion object {
    const val TAG = "ScientificCalculatorActivity"
  }
}
