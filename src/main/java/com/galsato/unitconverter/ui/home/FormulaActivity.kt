/*
 * Lists visible built-in formulas followed by stored custom ones, in a swipeable list. refreshList
 * fills the shared formulaList and notifies the adapter. It runs at start-up, after a built-in
 * formula is hidden, and when event 1101 arrives through the event bus registration. Each row's
 * swipe action depends on the formula type: a built-in formula can be hidden, a custom one opens
 * the editor. Taps from the item delegate open either the editor or the calculator. The plus menu
 * offers a choice between the management screen and a blank editor.
 */
package com.galsato.unitconverter.ui.home

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.galsato.sdk.callback.OnEditItemSelectedListener
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.FormulaModel
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import app.config.AppPreferences
import decoration.DividerItemDecoration as ListDividerDecoration
import dialog.OptionDialog
import app.adapter.DelegateAdapter as FormulaAdapter
import app.adapter.FormulaItemDelegate
import com.galsato.unitconverter.ui.assistants.FormulaCalculatorActivity
import navigation.ActivityNavigator

/**
 * Displays the list of available formulas.
 */
class FormulaActivity : BaseActivity(), OnEditItemSelectedListener<FormulaModel> {

    lateinit var recyclerView: SwipeRecyclerView
    /**
     * Backs the adapter and is indexed by position in the swipe menu and its click handler, so its
     * order must match what the adapter shows.
     */
    val formulaList = ArrayList<FormulaModel>()
    lateinit var mAdapter: FormulaAdapter<FormulaModel>

    override fun getLayoutId(): Int =
        R.layout.activity_formula

    override fun shouldRegisterEventBus(): Boolean =
        true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    /**
     * Event id 1101 rebuilds the list. Any other id only reaches the base handler.
     */
    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        if (event.id == 1101) {
            refreshList()
        }
    }

    fun initViews() {
        tvTitle.setText(R.string.formula)
        toolbar.inflateMenu(R.menu.toolbar_plus)
        toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.action_plus) {
                showAddDialog()
            }
            true
        }

        val layoutManager = LinearLayoutManager(this)
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView.apply {
            setLayoutManager(layoutManager)
            val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, this@FormulaActivity.resources.displayMetrics).toInt()
            addItemDecoration(ListDividerDecoration(this@FormulaActivity, LinearLayoutManager.VERTICAL, margin, ContextCompat.getColor(this@FormulaActivity, R.color.divider_color)))
            setOnItemMenuClickListener(itemMenuClickListener)
            setSwipeMenuCreator(swipeMenuCreator)
            // mAdapter is assigned here, before refreshList below calls notifyDataSetChanged on
            // it.
            this@FormulaActivity.mAdapter = FormulaAdapter(recyclerView, formulaList, FormulaItemDelegate(recyclerView, this@FormulaActivity))
            setAdapter(this@FormulaActivity.mAdapter)
        }
        refreshList()
    }

    /**
     * Built per row from formulaList[position]. Each row gets a single right-side menu item that
     * is 90dp wide.
     */
    private val swipeMenuCreator = SwipeMenuCreator { _, rightMenu, position ->
        val width =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90f, resources.displayMetrics)
                .toInt()
        val model = formulaList[position]
        // Built-in formulas can only be hidden, custom ones can be edited
        val label = if (model.isSystemID()) R.string.hide else R.string.edit
        rightMenu.addMenuItem(
            SwipeMenuItem(this)
                .setBackground(R.drawable.bt_swipe_edit_selector)
                .setText(getString(label))
                .setTextColor(Color.WHITE)
                .setTextSize(14)
                .setWidth(width)
                .setHeight(-1)
        )
    }

    private val itemMenuClickListener =
        OnItemMenuClickListener { menuBridge, adapterPosition ->
            menuBridge.closeMenu()
            val model = formulaList[adapterPosition]
            if (model.isSystemID()) {
                AppPreferences.setFormulaVisible(model.identifier, false)
                refreshList()
            } else {
                val intent = FormulaEditActivity.createIntent(this@FormulaActivity, model)
                ActivityNavigator.startIntent(this@FormulaActivity, intent, false)
            }
        }

    private fun refreshList() {
        // Built-in formulas come first in default order, each kept only if its stored visibility
        // allows it. Every formula returned by FormulaModel.findAll follows them.
        formulaList.clear()
        for (formulaModel in FormulaModel.getDefaultFormulas()) {
            if (AppPreferences.isFormulaVisible(formulaModel.identifier)) {
                formulaList.add(formulaModel)
            }
        }
        formulaList.addAll(FormulaModel.findAll())
        mAdapter.notifyDataSetChanged()
    }

    fun showAddDialog() {
        OptionDialog.create(arrayOf(getString(R.string.formula_add_default), getString(R.string.formula_add_custom)))
            .setTitle(getString(R.string.formula_add))
            .setOnItemClickListener { dialog, _, which ->
                dialog.dismiss()
                // Position 0 opens the management screen and position 1 opens a blank editor. The
                // dialog is dismissed before either one starts.
                when (which) {
                    0 -> openManagementScreen()
                    1 -> openFormulaEditor()
                }
                true
            }
    }

    fun openFormulaEditor() {
        ActivityNavigator.startActivity(this@FormulaActivity, FormulaEditActivity::class.java)
    }

    fun openManagementScreen() {
        ActivityNavigator.startActivity(this@FormulaActivity, FormulaManagementActivity::class.java)
    }

    /**
     * FormulaItemDelegate receives this activity as its listener. An edit request opens the editor
     * with the item, and a selection opens the calculator for it.
     */
    override fun onItemEdit(item: FormulaModel) {
        val intent = FormulaEditActivity.createIntent(this, item)
        ActivityNavigator.startIntent(this, intent, false)
    }

    override fun onSelectedModule(module: FormulaModel) {
        val intent = FormulaCalculatorActivity.createIntent(this, module)
        ActivityNavigator.startIntent(this, intent)
    }
}
