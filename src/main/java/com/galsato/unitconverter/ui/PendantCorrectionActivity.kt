/*
 * Shows the pendant correction screen by setting its layout on the parallax base activity.
 */
package com.galsato.unitconverter.ui

import android.os.Bundle
import com.galsato.unitconverter.R

class PendantCorrectionActivity : BaseParallaxActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_pendant_correction)
  }
}
