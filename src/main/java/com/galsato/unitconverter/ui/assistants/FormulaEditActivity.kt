/*
 * Creates a new formula or edits an existing one, depending on whether a FormulaModel arrives in
 * the launching intent. initView reads that model, fills in the name and content fields, and hides
 * the delete button in create mode. It also shows a five-column grid of math symbols, and
 * onSymbolClick inserts each tapped symbol into the content field at the cursor. saveFormula
 * checks the input, then updates the passed model or saves a new one, while deletion goes through
 * a confirmation dialog. Both paths post events 1101 and 1107 and then close the screen, and 1101
 * is what makes the formula list reload.
 */
package com.galsato.unitconverter.ui.assistants

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kongzue.dialogx.dialogs.MessageDialog
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.FormulaModel
import com.galsato.unitconverter.ui.adapter.BaseRecyclerAdapter
import com.galsato.unitconverter.ui.base.BaseActivity
import delegate.SymbolDelegate
import event.AppEvent
import helper.SkinManager
import listener.SymbolListener
import parser.ExpressionParser
import toast.ToastHelper

/**
 * 公式创建和编辑
 */
class FormulaEditActivity : BaseActivity(), SymbolListener<String> {
    lateinit var et_name: EditText
    lateinit var et_content: EditText
    lateinit var tv_tips: TextView
    lateinit var bt_submit: Button
    lateinit var recyclerView: RecyclerView
    lateinit var mAdapter: BaseRecyclerAdapter<String>

    /**
     * Null means create mode; set in initView from the extra that createIntent writes.
     */
    private var formula: FormulaModel? = null
    /**
     * Symbols offered in the grid and inserted verbatim as text, so multi-letter entries such as
     * sin or log go in as whole words.
     */
    private val symbols = listOf(
        "+",
        "-",
        "*",
        "\u00f7",
        "(",
        ")",
        "%",
        "!",
        "\u03c0",
        "e",
        "^",
        "\u221a",
        "sin",
        "cos",
        "tan",
        "sin\u207b\u00b9",
        "cos\u207b\u00b9",
        "tan\u207b\u00b9",
        "log",
        "ln"
    )

    override fun getLayoutId(): Int {
        return 2131427384
    }

    /**
     * Requires et_name, et_content and tv_tips to have been assigned in initView.
     */
    override fun applyTheme() {
        super.applyTheme()
        SkinManager.applyTheme(themeColor, et_name, et_content)
        SkinManager.applyBackground(backgroundColor, tv_tips)
    }

    fun showDeleteDialog() {
        // Guard for create mode, where there is nothing to delete; the button that calls this is
        // also hidden in that case.
        if (formula == null) return
        val dialog = MessageDialog(
            getString(2131820757),
            getString(2131820758),
            getString(2131821161),
            getString(2131820670)
        ).A1(0)
        // The confirm handler deletes the formula, reports success, posts the reload events and
        // closes this screen, then dismisses the dialog.
        dialog.C1 { messageDialog, _ ->
            formula?.deleteSelf()
            ToastHelper.success(this, getString(2131820759)).show()
            AppEvent.post(1101)
            AppEvent.post(1107)
            finish()
            messageDialog.v1()
            true
        }
        dialog.B1 { messageDialog, _ ->
            messageDialog.v1()
            true
        }
        dialog.a0()
    }

    fun saveFormula() {
        val name = this.et_name.text.toString().trim()
        // Spaces are removed everywhere, not just at the ends, so "a + b" is stored as "a+b".
        val content = this.et_content.text.toString().trim().replace(" ", "")

        // Checks run in the order name, content, parse; the first failure shows its own error
        // toast and returns without saving.
        if (TextUtils.isEmpty(name)) {
            ToastHelper.error(this, getString(2131820878)).show()
            return
        }

        if (TextUtils.isEmpty(content)) {
            ToastHelper.error(this, getString(2131820871)).show()
            return
        }

        val expressions = ExpressionParser.parse(content)
        // Content that parses into fewer than two parts is rejected and nothing is stored.
        if (expressions.size < 2) {
            ToastHelper.error(this, getString(2131820872)).show()
            return
        }

        // Edit mode changes the passed model in place and calls update, while create mode builds a
        // new model and saves it.
        if (formula != null) {
            formula?.apply {
                this.name = name
                this.content = content
                update()
            }
        } else {
            FormulaModel(name = name, content = content).save()
        }
        ToastHelper.success(this, getString(2131821295)).show()
        // 1101 makes FormulaActivity reload its list.
        AppEvent.post(1101)
        AppEvent.post(1107)
        finish()
    }

    companion object {
        /**
         * Packs the model to edit into the intent; initView reads it back with getParcelableExtra
         * under the same key, so both sides must change together.
         */
        fun createIntent(activity: Activity, model: FormulaModel): Intent {
            val intent = Intent(activity, FormulaEditActivity::class.java)
            intent.putExtra("", model)
            return intent
        }
    }

    override fun onSymbolClick(module: String) {
        // Symbols are added only while the content field has focus, so taps while the name field
        // is focused do nothing.
        if (!et_content.hasFocus()) {
            return
        }
        // Inserts at selectionStart; e.g. with the cursor at 2 in "ab+c", tapping "^" gives
        // "ab^+c".
        val index = et_content.selectionStart
        et_content.editableText.insert(index, module)
    }

    fun initView() {
        this.formula = intent.getParcelableExtra("")

        this.titleView.text = getString(2131820875)
        this.toolbar.inflateMenu(2131558408)
        this.toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.toolbar_save -> {
                    saveFormula()
                }
            }
            true
        }

        this.et_name = findViewById(R.id.nameInput)
        this.et_content = findViewById(R.id.contentInput)
        this.tv_tips = findViewById(R.id.tvTips)
        this.bt_submit = findViewById(R.id.submit_button)
        // This button serves as the delete button and is hidden when there is no formula to
        // delete.
        this.bt_submit.setOnClickListener { showDeleteDialog() }
        if (this.formula == null) {
            this.bt_submit.visibility = View.GONE
        }

        formula?.let {
            this.et_name.setText(it.name)
            this.et_content.setText(it.content)
        }

        // recycler view
        recyclerView = findViewById(R.id.recyclerView)
        // Five columns, so the 20 symbols fill four rows.
        recyclerView.layoutManager = GridLayoutManager(this, 5)
        mAdapter = BaseRecyclerAdapter(
            recyclerView,
            symbols,
            SymbolDelegate(recyclerView, this)
        )
        recyclerView.adapter = mAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

}
