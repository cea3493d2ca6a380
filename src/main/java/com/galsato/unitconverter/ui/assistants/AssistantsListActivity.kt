/*
 * Shows the tool list in a three-column grid and opens the chosen tool's screen. The item ids come
 * from AppConfig.allTools, minus "numerical_capital" on devices that SystemUtil reports as
 * unsupported. Each cell's title and icon are resolved at runtime from resources named after the
 * id. A click looks up the id by position in the same list and hands it to openTool, which maps it
 * to an activity.
 */
package com.galsato.unitconverter.ui.assistants

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper
import app.config.AppConfig
import navigation.ActivityNavigator
import app.util2.SystemUtil
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.home.CalculatorActivity
import com.galsato.unitconverter.ui.home.ConversionActivity

class AssistantsListActivity : BaseActivity() {

    lateinit var mRecyclerView: RecyclerView
    lateinit var mRecyclerContentAdapter: BGARecyclerViewAdapter<String>
    lateinit var data: MutableList<String>

    override fun getLayoutId(): Int {
        return R.layout.activity_assistants_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        tvTitle.setText(R.string.assistants)
        mRecyclerView = findViewById(R.id.recycler_view)
        val gridLayoutManager = GridLayoutManager(this, 3)
        mRecyclerView.layoutManager = gridLayoutManager

        data = AppConfig.allTools.toMutableList()
        // The id is removed before setData, so the adapter's list and data stay index-aligned for
        // the click lookup.
        if (!SystemUtil.supportsNumericalCapital(this)) {
            data.remove("numerical_capital")
        }

        val adapterAssistantsItem = R.layout.adapter_assistants_item
        mRecyclerContentAdapter = object : BGARecyclerViewAdapter<String>(mRecyclerView, adapterAssistantsItem) {
            override fun fillData(holder: BGAViewHolderHelper, position: Int, item: String) {
                // The adapter's data list (it is also data) is indexed by position, not the item
                // parameter, and is force-unwrapped, so it must be set before binding.
                val items = getData()!!
                val resName = items[position]
                "res name:: $resName"
                // getIdentifier returns 0 when no string resource has this name, so each id needs
                // a matching string resource.
                val resourceId = resources.getIdentifier(resName, "string", packageName)
                holder.setText(R.id.tv_title, resourceId)

                // The icon name is built from the id, e.g. "bmi" gives "ic_bmi_p", which must
                // exist as a mipmap.
                val imgName = "ic_${resName}_p"
                // The icon is looked up with the adapter's own context
                val imgResourceId = resources.getIdentifier(imgName, "mipmap", mContext.packageName)
                holder.setImageResource(R.id.iv_section, imgResourceId)
            }
        }

        // position indexes data directly, which holds because the same list was given to the
        // adapter.
        mRecyclerContentAdapter.setOnRVItemClickListener { _, _, position ->
            val clickedId = data[position]
            openTool(clickedId)
        }

        mRecyclerContentAdapter.setData(data)
        // The header/footer wrapper is attached, not the raw adapter, so clicks come through the
        // library's wrapper.
        mRecyclerView.adapter = mRecyclerContentAdapter.headerAndFooterAdapter
    }

    /**
     * Open tool page according to id. Default open converation page.
     * @param id The tool id.
     */
    fun openTool(id: String?) {
        val intent: Intent
        if (id != null) {
            // Known ids open their own activity. Any other id, e.g. "length", opens
            // ConversionActivity with the id as the extra keyed by AppConfig.defaultBranch.
            intent = when (id) {
                "protractor" -> Intent(this, ProtractorActivity::class.java)
                "calculator" -> Intent(this, CalculatorActivity::class.java)
                "numerical_capital" -> Intent(this, NumericalCapitalActivity::class.java)
                "talleria" -> Intent(this, TalleRiaActivity::class.java)
                "mortgage" -> Intent(this, InstallmentActivity::class.java)
                "bmi" -> Intent(this, BMIActivity::class.java)
                "tax" -> Intent(this, SalaryActivity::class.java)
                "bust" -> Intent(this, BustActivity::class.java)
                "level" -> Intent(this, LevelActivity::class.java)
                "ruler" -> Intent(this, RulerActivity::class.java)
                "clothes" -> Intent(this, ClothesSizeActivity::class.java)
                "compass" -> Intent(this, CompassActivity::class.java)
                "scientific" -> Intent(this, ScientificCalculatorActivity::class.java)
                "decibel" -> Intent(this, DecibelActivity::class.java)
                "numerical" -> Intent(this, NumericalActivity::class.java)
                "exchange" -> Intent(this, CurrencyActivity::class.java)
                else -> Intent(this, ConversionActivity::class.java).putExtra(AppConfig.defaultBranch, id)
            }
        } else {
            // With no id, ConversionActivity still opens, with a null extra under the same key.
            intent = Intent(this, ConversionActivity::class.java).putExtra(AppConfig.defaultBranch, id as String?)
        }
        // Navigation goes through ActivityNavigator rather than startActivity directly.
        ActivityNavigator.startActivity(this, intent)
    }

    companion object
}
