/*
 * Shows the preset and custom formulas in one vertical list and routes the user from it: a tap
 * opens the calculator for that formula, the item's edit action opens the editor, and the toolbar
 * plus item opens an empty editor. initView builds the list and fills it once. After that,
 * refreshData runs again each time an AppEvent with code 1101 reaches onMessageEvent. The list
 * holds presets first and custom formulas after them. onAddClick relies on that order to count
 * custom entries by subtraction, and a non-VIP user past the limit gets a dialog that leads to
 * login or payment.
 */
package com.galsato.unitconverter.ui.assistants

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kongzue.dialogx.dialogs.MessageDialog
import com.galsato.unitconverter.R
import com.galsato.unitconverter.divider.RecyclerViewDivider
import com.galsato.unitconverter.model.FormulaModel
import com.galsato.unitconverter.model.gson.User
import com.galsato.unitconverter.ui.account.LoginActivity
import com.galsato.unitconverter.ui.adapter.BaseRecyclerAdapter
import com.galsato.unitconverter.ui.base.BaseActivity
import com.galsato.unitconverter.ui.setting.VIPPayActivity
import delegate.ItemDelegate
import event.AppEvent
import helper.Navigator
import listener.ItemActionListener

/**
 * 公式列表
 */
class FormulaActivity : BaseActivity(), ItemActionListener<FormulaModel> {
    lateinit var recyclerView: RecyclerView
    /**
     * Filled only by refreshData, presets first and then custom formulas; onAddClick depends on
     * that split to count custom entries.
     */
    private val items = arrayListOf<FormulaModel>() // datasets
    lateinit var mAdapter: BaseRecyclerAdapter<FormulaModel>

    override fun needsEventBus() = true

    override fun getLayoutId(): Int {
        return 2131427382
    }

    // 显示余量不足msg
    fun showVipDialog() {
        val dialog = MessageDialog(
            getString(2131821401),
            getString(2131820905),
            getString(2131821171),
            getString(2131820544)
        ).A1(0)
        dialog.C1 { messageDialog, _ ->
            messageDialog.v1()
            // A visitor with no signed-in user is sent to log in first, while a signed-in user
            // goes straight to the VIP payment screen.
            val currentUser = User.currentUser
            if (currentUser == null) {
                Navigator.startActivity(
                    this@FormulaActivity,
                    LoginActivity::class.java
                )
            } else {
                Navigator.startActivity(
                    this@FormulaActivity,
                    VIPPayActivity::class.java
                )
            }
            true
        }
        dialog.B1 { messageDialog, _ ->
            messageDialog.v1()
            true
        }
        dialog.a0()
    }

    override fun onEditItem(item: FormulaModel) {
        val intent = FormulaEditActivity.createIntent(this, item)
        Navigator.startIntent(this, intent, false)
    }

    override fun onItemClick(module: FormulaModel) {
        val intent = FormulaCalculatorActivity.createIntent(this, module)
        Navigator.startIntent(this, intent)
    }

    /**
     * Clears and reloads everything, then redraws the whole list at once, which is why the lint
     * warning about a full notify is suppressed.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun refreshData() {
        items.clear()
        items.addAll(FormulaModel.presets())
        items.addAll(FormulaModel.custom())
        mAdapter.notifyDataSetChanged()
    }

    fun initView() {
        this.titleView.setText(2131820869)
        this.toolbar.inflateMenu(2131558419)
        // Every menu click returns true as handled, even for items other than toolbar_plus.
        this.toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.toolbar_plus -> {
                    onAddClick()
                }
            }
            true
        }
        // recycler view
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)

        // Draws a divider between rows whose thickness is 1dp converted to pixels for the current
        // screen, e.g. 1 × density 2.0 gives 2 px.
        this.recyclerView.addItemDecoration(
            RecyclerViewDivider(
                this,
                LinearLayoutManager.VERTICAL,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 1f,
                    this.resources.displayMetrics
                ).toInt(),
                ContextCompat.getColor(this, 2131034253)
            )
        )
        // Must be assigned before refreshData runs, because refreshData calls notifyDataSetChanged
        // on this lateinit adapter.
        this.mAdapter = BaseRecyclerAdapter(
            recyclerView,
            items,
            ItemDelegate(this.recyclerView, this)
        )
        recyclerView.adapter = mAdapter

        // 加载数据
        refreshData()
    }

    // 点击添加
    fun onAddClick() {
        // non-VIP users may keep at most two custom formulas
        if (items.size - FormulaModel.presets().size >= 2 && !User.isVip()) {
            // Example: with 3 presets and 5 items, 5 - 3 = 2 custom formulas exist, so a non-VIP
            // user lands here instead of in the editor.
            showVipDialog()
            return
        }

        // No formula is passed, so the editor opens in create mode with its delete button hidden.
        Navigator.startActivity(
            this,
            FormulaEditActivity::class.java
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    /**
     * Calls super first so the base handling still runs; here only code 1101 triggers a reload.
     */
    override fun onMessageEvent(event: AppEvent) {
        super.onMessageEvent(event)
        when (event.code) {
            // formula data changed
            1101 -> {
                refreshData()
            }
        }
    }

    companion object
}
