/*
 * Lets the user create a new formula or edit one passed in the launching intent, with a grid of
 * symbol buttons that insert text at the cursor of the content field. initViews reads the optional
 * FormulaModel first. Whether it is present decides if the delete button shows and if the fields
 * are prefilled. The done menu item runs saveFormula, which validates and then updates the
 * existing model or saves a new one. The delete button asks for confirmation first, and both paths
 * show a toast, post the same two event ids and close the activity.
 */
package com.galsato.unitconverter.ui.home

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
import app.adapter.DelegateAdapter
import app.adapter.TextItemDelegate
import app.util2.ExpressionParser
import com.galsato.sdk.callback.OnItemSelectedListener
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.sdk.uicommon.NormalWebActivity
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.FormulaModel
import theme.ThemeHelper
import dialog.ConfirmDialog
import app.util2.ToastHelper

class FormulaEditActivity : BaseActivity(), OnItemSelectedListener<String> {
    lateinit var et_name: EditText
    lateinit var et_content: EditText
    lateinit var tv_tips: TextView
    lateinit var bt_submit: Button
    lateinit var recyclerView: RecyclerView
    lateinit var mAdapter: DelegateAdapter<String>
    /**
     * Each tap inserts the label text as it is, so multi-character entries such as sin⁻¹ or floor
     * go in whole.
     */
    private val symbols = listOf(
        "+", "-", "*", "÷", "(", ")", "%", "!", "π", "^", "√", ",", "sin", "cos", "tan", "sin⁻¹", "cos⁻¹", "tan⁻¹", "log", "ln", "e", "max", "min", "floor", "round", "ceil"
    )
    /**
     * Null in create mode; when set, saving updates this model in place instead of building a new
     * one.
     */
    private var formula: FormulaModel? = null

    override fun getLayoutId() = R.layout.activity_formula_edit

    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
        ThemeHelper.applyPrimaryTint(primaryColor(), et_name, et_content)
        ThemeHelper.applyExtraTint(extraColor(), tv_tips)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // When no model was passed this is null, which puts the screen in create mode.
        formula = intent.getParcelableExtra(EXTRA_FORMULA)
        tvTitle.text = getString(R.string.formula_edit)

        toolbar.inflateMenu(R.menu.toolbar_formula_edit)
        // Returning true consumes every menu click, including ids not handled here.
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_help -> {
                    val title = getString(R.string.usage_help)
                    NormalWebActivity.LAUNCHER.start(this, URL, title)
                }

                R.id.action_done -> {
                    saveFormula()
                }
            }
            return@setOnMenuItemClickListener true
        }

        et_name = findViewById(R.id.et_name)
        et_content = findViewById(R.id.et_content)
        tv_tips = findViewById(R.id.tv_tips)
        bt_submit = findViewById(R.id.bt_submit)
        // Delete only applies to an existing formula, so the button is hidden in create mode and
        // showDeleteDialog also returns early then.
        bt_submit.setOnClickListener { showDeleteDialog() }
        if (formula == null) {
            bt_submit.visibility = View.GONE
        }
        formula?.let {
            et_name.setText(it.name)
            et_content.setText(it.content)
        }
        recyclerView = findViewById(R.id.recycler_view)
        // With six columns the 26 symbols fill four full rows and put two on a fifth.
        val layoutManager = GridLayoutManager(this, 6)
        recyclerView.layoutManager = layoutManager
        // Passing this as the listener routes each tapped symbol to onSelectedModule.
        mAdapter = DelegateAdapter(recyclerView, symbols, TextItemDelegate(recyclerView, this))
        recyclerView.adapter = mAdapter
    }

    fun showDeleteDialog() {
        if (formula == null) return
        ConfirmDialog(getString(R.string.delete_formula), getString(R.string.delete_formula_tips), getString(R.string.ok), getString(R.string.cancel))
            .setStyle(0)
            .setOnOkClickListener { dialog, _ ->
                formula?.deleteSelf()
                val string = getString(R.string.delete_success)
                ToastHelper.showSuccessToast(this, string).show()
                // These are the same two event ids posted after a save.
                MessageEvent.postId(1101)
                MessageEvent.postId(1107)
                // finish only schedules the close, so the dismiss below still runs.
                finish()
                dialog.dismiss()
                true
            }.setOnCancelClickListener { dialog, _ ->
                dialog.dismiss()
                true
            }.show()
    }

    fun saveFormula() {
        var name = et_name.text.toString().trim()
        var content = et_content.text.toString().trim()
        // Spaces and line breaks are stripped and full-width commas become ASCII, so "max(1， 2)"
        // becomes "max(1,2)".
        content = content.replace(" ", "").replace("\n", "").replace("，", ",")
        // The name was trimmed, so a name of only spaces counts as empty.
        if (TextUtils.isEmpty(name)) {
            val string = getString(R.string.formula_name_empty)
            ToastHelper.showWarningToast(this, string).show()
            return
        }
        if (TextUtils.isEmpty(content)) {
            val string = getString(R.string.formula_content_empty)
            ToastHelper.showWarningToast(this, string).show()
            return
        }
        // Content that ExpressionParser splits into fewer than two tokens is rejected with a
        // warning, and nothing is saved.
        val names = ExpressionParser.splitTokens(content)
        if (names.size < 2) {
            val string = getString(R.string.formula_content_limit_tips)
            ToastHelper.showWarningToast(this, string).show()
            return
        }
        // Editing mutates the passed model and calls update, so it keeps its identity; create mode
        // builds a new model from the cleaned name and content.
        if (formula != null) {
            formula?.let {
                it.name = name
                it.content = content
                it.update()
            }
        } else {
            val model = FormulaModel(name, content)
            model.save()
        }

        val string = getString(R.string.save_success)
        ToastHelper.showSuccessToast(this, string).show()
        // These are the same two event ids posted after a delete.
        MessageEvent.postId(1101)
        MessageEvent.postId(1107)
        finish()
    }

    override fun onSelectedModule(module: String) {
        // Taps are ignored unless the content field has focus, so symbols never go into the name
        // field.
        if (!et_content.hasFocus()) return
        // 在光标处插入
        val selectionStart = et_content.selectionStart
        val editable = et_content.editableText
        editable.insert(selectionStart, module)
    }

    companion object {
        private const val EXTRA_FORMULA = ""
        private const val URL = "https://docs.example/doc/formula-help"

        /**
         * Only the edit path uses this; starting the activity without the extra opens it in create
         * mode.
         */
        fun createIntent(activity: Activity, model: FormulaModel): Intent {
            val intent = Intent(activity, FormulaEditActivity::class.java)
            intent.putExtra(EXTRA_FORMULA, model)
            return intent
        }
    }
}
