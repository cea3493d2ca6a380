/*
 * Lists the default formulas vertically, lets a tap toggle each one's selection, and stores the
 * selections when the done menu item is pressed. onCreate runs initViews before loadFormulas,
 * because loadFormulas notifies the adapter that initViews creates. Toggles only change the flags
 * on the models in memory. They are written to AppPreferences only in saveSelections, so leaving
 * without pressing done keeps the stored selections unchanged.
 */
package com.galsato.unitconverter.ui.home

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DelegateAdapter
import app.adapter.FormulaManagementDelegate
import app.config.AppPreferences
import com.galsato.sdk.callback.OnItemSelectedListener
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.FormulaModel
import decoration.DividerItemDecoration as DividerDecoration
import androidx.core.content.ContextCompat

/**
 * 公式管理页：切换公式的选中状态。
 */
class FormulaManagementActivity : BaseActivity(), OnItemSelectedListener<FormulaModel> {
    lateinit var mRecyclerView: RecyclerView
    lateinit var mAdapter: DelegateAdapter<FormulaModel>
    private val formulas = ArrayList<FormulaModel>()

    override fun shouldRegisterEventBus(): Boolean {
        return true
    }

    override fun getLayoutId() = R.layout.activity_formula_management

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        loadFormulas()
    }

    fun initViews() {
        tvTitle.setText(R.string.formula_management)
        toolbar.inflateMenu(R.menu.toolbar_done)
        toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_done) {
                saveSelections()
            }
            return@setOnMenuItemClickListener true
        }
        mRecyclerView = findViewById(R.id.recycler_view)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView.layoutManager = layoutManager
        // The 1dp divider is converted to pixels: density 3.0 gives 3 px, while toInt truncates
        // density 0.75 to 0 px.
        val dpValue = 1f
        val mDensity = resources.displayMetrics
        var divider = dpValue * mDensity.density
        mRecyclerView.addItemDecoration(DividerDecoration(this, 1, divider.toInt(), ContextCompat.getColor(this, R.color.divider_color)))
        // 设置适配器
        mAdapter = DelegateAdapter(mRecyclerView, formulas, FormulaManagementDelegate(mRecyclerView, this))
        mRecyclerView.adapter = mAdapter
    }

    /**
     * 保存选中状态
     */
    fun saveSelections() {
        // Writes the flag of every formula, not only the toggled ones, keyed by identifier.
        formulas.forEach { model ->
            AppPreferences.saveFormulaSelected(model.identifier, model.isSelected)
        }
        MessageEvent.postId(1101)
        finish()
    }

    /**
     * 公式选中状态修改
     */
    override fun onSelectedModule(module: FormulaModel) {
        module.isSelected = !module.isSelected
        // The whole list is redrawn even though only one row changed.
        mAdapter.notifyDataSetChanged()
    }

    fun loadFormulas() {
        formulas.clear()
        // Each model's flag is overwritten from AppPreferences by identifier, so the list starts
        // from the last saved state.
        val list = FormulaModel.getDefaultFormulas()
        list.forEach { model ->
            model.isSelected = AppPreferences.isFormulaSelected(model.identifier)
        }
        formulas.addAll(list)
        mAdapter.notifyDataSetChanged()
    }
}
