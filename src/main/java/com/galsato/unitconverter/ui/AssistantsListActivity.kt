/*
 * Shows the tool keys as a three-column grid and opens the matching screen when a cell is tapped.
 * initViews copies AppConstants.getToolKeys into the mutable data list and drops
 * "numerical_capital" when ModuleState.isEnabled() is false. It then hands that same list to the
 * adapter and to the click handler, so a cell position indexes both. Each cell derives its label
 * and icon from its key by resource name. initViews must run after super.onCreate, because
 * tv_title is only assigned when BaseActivity's onCreate inflates the layout and calls
 * initToolbar.
 */
package com.galsato.unitconverter.ui

import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper
import com.galsato.unitconverter.R
import com.galsato.unitconverter.config.AppConstants
import com.galsato.unitconverter.model.ModuleState
import com.galsato.unitconverter.util.Tracker

/**
 * 实用工具
 */
class AssistantsListActivity : BaseActivity() {
    lateinit var mRecyclerView: RecyclerView
    lateinit var mRecyclerContentAdapter: BGARecyclerViewAdapter<String>
    lateinit var data: MutableList<String>
    override val layoutId: Int
        get() = R.layout.activity_assistants
    /**
     * A null key throws at the !! before anything starts. Each key listed in the when picks its
     * own activity and carries no extra. Any other key falls through to ConversionActivity, with
     * the key stored under AppConstants.getExtraKey().
     */
    fun openConverter(converterKey: String?) {
        Tracker.record(converterKey!!)
        var intent = Intent(this, ConversionActivity::class.java)
        when (converterKey) {
            "numerical" -> intent = Intent(this, NumericalActivity::class.java)
            "compass" -> intent = Intent(this, CompassActivity::class.java)
            "protractor" -> intent = Intent(this, ProtractorActivity::class.java)
            "level" -> intent = Intent(this, LevelActivity::class.java)
            "ruler" -> intent = Intent(this, RulerActivity::class.java)
            "decibel" -> intent = Intent(this, DecibelActivity::class.java)
            "scientific" -> intent = Intent(this, ScientificActivity::class.java)
            "calculator" -> intent = Intent(this, CalculatorActivity::class.java)
            "exchange" -> intent = Intent(this, CurrencyActivity::class.java)
            "tax" -> intent = Intent(this, SalaryActivityV2::class.java)
            "mortgage" -> intent = Intent(this, InstallmentActivity::class.java)
            "talleria" -> intent = Intent(this, TalleRiaActivity::class.java)
            "bmi" -> intent = Intent(this, BMIActivity::class.java)
            "bust" -> intent = Intent(this, BustActivity::class.java)
            "clothes" -> intent = Intent(this, ClothesSizeActivity::class.java)
            "numerical_capital" -> intent = Intent(this, NumericalCapitalActivity::class.java)
            else -> {
                intent.putExtra(AppConstants.getExtraKey(), converterKey)
            }
        }
        // The scene-transition bundle depends on the content-transitions window feature that
        // BaseParallaxActivity requests on Lollipop and later.
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this)
        ContextCompat.startActivity(this, intent, options.toBundle())
    }

    fun initViews() {
        tv_title.setText(R.string.asistants_modules);
        mRecyclerView = findViewById(R.id.recycler_view)
        val layoutManager = GridLayoutManager(this, 3)
        mRecyclerView.layoutManager = layoutManager
        data = AppConstants.getToolKeys().toMutableList()
        if (!ModuleState.isEnabled()) {
            data.remove("numerical_capital")
        }

        mRecyclerContentAdapter = object : BGARecyclerViewAdapter<String>(mRecyclerView, R.layout.list_item_category) {
            // Reads the key from data rather than from the text argument; both come from the same
            // list passed to setData. For key "bmi" the label is the string resource named bmi and
            // the icon is the mipmap named ic_bmi_p. getIdentifier returns 0 when no resource has
            // that name.
            override fun fillData(helper: BGAViewHolderHelper, i: Int, text: String) {
                val r = data!![i]
                logTag.e("res name:: $r")
                helper.setText(R.id.tv_title, resources.getIdentifier(r, "string", packageName))
                helper.setImageResource(R.id.iv_category_icon, resources.getIdentifier("ic_${r}_p", "mipmap", mContext.packageName))
            }
        }
        mRecyclerContentAdapter.setOnRVItemClickListener { _, _, i ->
            openConverter(data[i])
        }
        mRecyclerContentAdapter.setData(data)
        mRecyclerView.adapter = mRecyclerContentAdapter.headerAndFooterAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

}
