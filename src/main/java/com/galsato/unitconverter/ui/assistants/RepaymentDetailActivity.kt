/*
 * Lists repayment details for an installment that arrives in the launching intent. onCreate reads
 * the InstallmentModel parcelable stored under InstallmentModel.tag before initViews runs, because
 * the adapter is built from it. The list is a vertical RecyclerView with divider lines.
 */
package com.galsato.unitconverter.ui.assistants

import app.adapter.DetailAdapter
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.InstallmentModel
import androidx.core.content.ContextCompat
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration

/**
 * 借贷借款还款明细
 */
class RepaymentDetailActivity : BaseActivity() {

    /**
     * Null until onCreate reads it from the extras.
     */
    private var installment: InstallmentModel? = null

    lateinit var recyclerView: RecyclerView
    lateinit var layoutManager: LinearLayoutManager
    lateinit var detailAdapter: DetailAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_repayment_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A launch with no extras throws here.
        val bundle = intent.extras!!
        installment = bundle.getParcelable(InstallmentModel.tag)
        initViews()
    }

    private fun initViews() {
        tvTitle.setText(R.string.repayment_details)

        recyclerView = findViewById(R.id.recycler_view)
        layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(DefaultItemDecoration(ContextCompat.getColor(this, R.color.divider_color)))
        // Requires the parcelable to have been present under InstallmentModel.tag; a missing one
        // throws here.
        detailAdapter = DetailAdapter(recyclerView, installment!!)
        recyclerView.adapter = detailAdapter
    }
}
