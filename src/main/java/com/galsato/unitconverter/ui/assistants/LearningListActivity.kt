/*
 * Shows the learning tools as a three-column grid built from the names in AppConfig.learnings, and
 * opens the matching screen when one is tapped. initViews copies the names into data and drops
 * "numerical_capital" when SystemUtil reports the device lacks support for it. That same list goes
 * to the adapter, so grid positions and click positions index the same entries. Each cell's title
 * and icon are looked up by resource name from its entry. openPage maps known names to dedicated
 * activities and sends every other name to ConversionActivity as an extra.
 */
package com.galsato.unitconverter.ui.assistants

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.AppConfig
import app.util2.SystemUtil
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.home.CalculatorActivity
import com.galsato.unitconverter.ui.home.ConversionActivity
import navigation.ActivityNavigator
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper

class LearningListActivity : BaseActivity() {

    lateinit var mRecyclerContentAdapter: BGARecyclerViewAdapter<String>
    lateinit var mRecyclerView: RecyclerView
    /**
     * A mutable copy, so removing an entry leaves AppConfig.learnings itself untouched.
     */
    lateinit var data: MutableList<String>

    override fun getLayoutId(): Int {
        return R.layout.activity_learning_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initViews()
    }

    private fun initViews() {
        tvTitle.setText(R.string.learning)

        mRecyclerView = findViewById(R.id.recycler_view)
        mRecyclerView.layoutManager = GridLayoutManager(this@LearningListActivity, 3) // number column

        data = AppConfig.learnings.toMutableList()

        if (!SystemUtil.supportsNumericalCapital(this@LearningListActivity)) {
            // The labeled return leaves forEach right after the first match is removed, so
            // iteration never continues over the list it just changed, and at most one entry is
            // dropped.
            run iterator@{
                data.forEach { child ->
                    if (child == "numerical_capital") {
                        data.remove(child)
                        return@iterator
                    }
                }
            }
        }

        // initial adapter
        mRecyclerContentAdapter = object : BGARecyclerViewAdapter<String>(mRecyclerView, R.layout.adapter_learning_item) {
            override fun fillData(helper: BGAViewHolderHelper, position: Int, text: String) {
                // Resource names come from the entry itself: for "bmi" the title is the string
                // resource named bmi and the icon the mipmap named ic_bmi_p, so each entry needs
                // both resources under exactly those names.
                val content = getData()!!
                val name = content[position]
                val resId: Int = resources.getIdentifier(name, "string", packageName)
                helper.setText(R.id.tv_title, resId)
                val resIcon: Int = resources.getIdentifier("ic_${name}_p", "mipmap", packageName)
                helper.setImageResource(R.id.iv_section, resIcon)
            }
        }
        // Indexes data, the same list passed to setData below, so a clicked position maps to the
        // entry shown in that cell.
        mRecyclerContentAdapter.setOnRVItemClickListener { parent, _, position ->
            openPage(data[position])
        }
        mRecyclerContentAdapter.setData(data)

        mRecyclerView.adapter = mRecyclerContentAdapter.headerAndFooterAdapter
    }

    private fun openPage(item: String?) {
        // ConversionActivity is the default and is kept only by the else branch.
        var target = Intent(this@LearningListActivity, ConversionActivity::class.java)
        when (item) {
            "protractor" -> {
                target = Intent(this@LearningListActivity, ProtractorActivity::class.java)
            }
            "calculator" -> {
                target = Intent(
                    this@LearningListActivity, CalculatorActivity::class.java
                )
            }
            "numerical_capital" -> {
                target = Intent(
                    this@LearningListActivity, NumericalCapitalActivity::class.java
                )
            }
            "talleria" -> {
                target = Intent(this@LearningListActivity, TalleRiaActivity::class.java)
            }
            "mortgage" -> {
                target = Intent(this@LearningListActivity, InstallmentActivity::class.java)
            }
            "bmi" -> {
                target = Intent(this@LearningListActivity, BMIActivity::class.java)
            }
            "tax" -> {
                target = Intent(this@LearningListActivity, SalaryActivity::class.java)
            }
            "bust" -> {
                target = Intent(this@LearningListActivity, BustActivity::class.java)
            }
            "level" -> {
                target = Intent(this@LearningListActivity, LevelActivity::class.java)
            }
            "ruler" -> {
                target = Intent(this@LearningListActivity, RulerActivity::class.java)
            }
            "clothes" -> {
                target = Intent(this@LearningListActivity, ClothesSizeActivity::class.java)
            }
            "compass" -> {
                target = Intent(this@LearningListActivity, CompassActivity::class.java)
            }
            "scientific" -> {
                target = Intent(this@LearningListActivity, ScientificCalculatorActivity::class.java)
            }
            "decibel" -> {
                target = Intent(this@LearningListActivity, DecibelActivity::class.java)
            }
            "numerical" -> {
                target = Intent(this@LearningListActivity, NumericalActivity::class.java)
            }
            "exchange" -> {
                target = Intent(this@LearningListActivity, CurrencyActivity::class.java)
            }
            else -> {
                // Any name not matched above, including null, opens ConversionActivity with the
                // name stored under AppConfig.defaultBranch.
                target.putExtra(AppConfig.defaultBranch, item)
            }
        }
        ActivityNavigator.startActivity(this, target)
    }
}
