/*
 * Shows the repayment schedule of one InstallmentModel in a vertical list. onCreate reads the
 * model from the intent extras, under the key from InstallmentModel.CREATOR.extraKey(). Only then
 * does it call initViews, which hands the model to an InstallmentAdapter. The extras and the model
 * must both be present, since each is asserted non-null.
 */
package com.galsato.unitconverter.ui

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.library.view.recycler.decoration.SpacingDecoration
import base.unit.app.ui.adapter.InstallmentAdapter
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.InstallmentModel

class RepaymentDetailActivity : BaseActivity() {

  override fun getLayoutId(): Int = R.layout.activity_repayment_detail

  lateinit var mRecyclerView: RecyclerView
  lateinit var mLayoutManager: LinearLayoutManager
  lateinit var mDetailRecyclerAdapter: InstallmentAdapter
  private var installment: InstallmentModel? = null

  private fun initViews() {
    titleView.setText(R.string.repayment_calculator)

    mRecyclerView = findViewById(R.id.recycler_view)
    mLayoutManager = LinearLayoutManager(this)
    mLayoutManager.orientation = LinearLayoutManager.VERTICAL
    mRecyclerView.layoutManager = mLayoutManager
    // Draws the gap between rows in the colorGap color.
    mRecyclerView.addItemDecoration(SpacingDecoration(ContextCompat.getColor(this, R.color.colorGap)))

    // Relies on onCreate having set installment before this call.
    mDetailRecyclerAdapter = InstallmentAdapter(mRecyclerView, installment!!)
    mRecyclerView.setAdapter(mDetailRecyclerAdapter)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Throws here when the activity is started without extras.
    val extras = intent.extras!!
    installment = extras.getParcelable(InstallmentModel.CREATOR.extraKey())
    initViews()
  }
}
