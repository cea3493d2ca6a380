/*
 * Lets the user enter a value for each variable of a stored formula and shows the evaluated result
 * live. onCreate calls initViews, which reads the FormulaModel extra, builds one input row per
 * token of the formula, then restores earlier values from model.input. Every text change runs
 * updateResult, which records the trimmed values into savedInputs, substitutes them into the
 * formula text and evaluates it. onPause writes savedInputs back to the model as JSON and posts an
 * event. Fields use a shared KeyboardUtil attached when a field is tapped.
 */
package com.galsato.unitconverter.ui.assistants

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import org.greenrobot.eventbus.EventBus as EventDispatcher

import com.alibaba.fastjson.JSON
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.FormulaModel
import com.galsato.unitconverter.ui.home.FormulaEditActivity
import com.galsato.sdk.uicommon.BaseActivity

import dialog.ConfirmDialog

import com.galsato.sdk.event.MessageEvent

import helper.ActivityHelper
import theme.ThemeHelper as TintHelper

import com.galsato.sdk.numberkeyboard.KeyboardUtil

import app.config.AppPreferences

import app.util2.ToastHelper as ToastUtils

import app.util.SystemUtil
import app.util.NumberFormatUtils
import app.util2.ExpressionParser

class FormulaCalculatorActivity : BaseActivity(), View.OnClickListener, TextWatcher {
    companion object {

        /**
         * initViews reads the model back under the same "formula" key with getParcelableExtra.
         */
        fun createIntent(activity: Activity, model: FormulaModel): Intent {
            val intent =  Intent(activity, FormulaCalculatorActivity::class.java)
            intent.putExtra("formula", model)
            return intent
        }

    }

    lateinit var tv_result: TextView
    lateinit var tv_tips: TextView
    lateinit var ln_formula_container: LinearLayout
    lateinit var model: FormulaModel
    /**
     * Variable name to its field; a repeated name from splitTokens replaces the earlier entry
     * while both rows stay on screen.
     */
    private val inputFields = HashMap<String, EditText>()
    /**
     * Last trimmed value per variable, refreshed on each update and serialized in onPause.
     */
    private var savedInputs = hashMapOf<String, String>()
    lateinit var keyboardUtil: KeyboardUtil

    override fun getLayoutId(): Int {
        return R.layout.activity_formula_calculator
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * Any edit in any field reevaluates the whole formula.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        updateResult()
    }

    override fun afterTextChanged(s: Editable?) {

    }

    /**
     * Adds a title/input row and a divider to the container and registers the input under name.
     */
    @SuppressLint("ResourceType")
    private fun addFormulaInput(name: String) {
        val inflater = LayoutInflater.from(this)
        // Inflated without a parent, so the row only gets layout params from addView; that is why
        // its height is set after adding it.
        val view = inflater.inflate(R.layout.view_formula_calculator_item, null)

        val containerLayout = RelativeLayout(this)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        containerLayout.layoutParams = layoutParams

        val titleView = view.findViewById<TextView>(R.id.formula_input_title)
        val inputView = view.findViewById<EditText>(R.id.formula_input_field)
        titleView.text = name
        inputView.addTextChangedListener(this)
        inputView.setOnClickListener { onFormulaInputClick(this, inputView, it) }
        TintHelper.tintTextViews(extraColor(), inputView)
        TintHelper.tintCursor(extraColor(), inputView)
        ln_formula_container.addView(view)
        view.layoutParams.height = resources.getDimensionPixelSize(R.dimen.appInputHeight)

        val dividerView = inflater.inflate(R.layout.view_formula_divider_item, null)
        ln_formula_container.addView(dividerView)
        // One dip in pixels, truncated by toInt; at density 3.0 this gives 3 px.
        dividerView.layoutParams.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt()

        this.inputFields[name] = inputView
    }

    private fun loadInputs() {
        // Each token from splitTokens becomes one row, in the order returned.
        val formulaInputs = ExpressionParser.splitTokens(model.content)
        formulaInputs.forEach { addFormulaInput(it) }
    }

    private fun showDeleteDialog() {
        val dialog = ConfirmDialog(getString(R.string.formulaDeleteTitle), getString(R.string.formulaDeleteMessage), getString(R.string.delete), getString(R.string.cancel))
            .setStyle(0)
        // Deletes the model, posts event code 1101, then closes the screen.
        dialog.setOkButton { shownDialog, view ->
            model.deleteSelf()
            ToastUtils.makeText(this@FormulaCalculatorActivity, getString(R.string.delete_success)).show()
            val event = MessageEvent(1101)
            EventDispatcher.getDefault().post(event)
            finish()
            shownDialog.dismiss()
            true
        }
        dialog.setCancelButton { shownDialog, view ->
            shownDialog.dismiss()
            true
        }
        dialog.show()
    }

    private fun clearInputs() {
        // Each setText fires onTextChanged; the final call still runs when there are no fields.
        inputFields.forEach { (key, view) ->
            view.setText("")
        }
        updateResult()
    }

    /**
     * Expects a JSON object of name to string as written by onPause. Names without a field are
     * skipped; a non-string value or bad JSON throws and is caught, leaving later fields
     * unrestored.
     */
    private fun restoreInputs() {
        try {
            val map = JSON.parseObject(model.input, HashMap::class.java) ?: return
            for (name in map.keys) {
                val value = map[name] as String
                val el = this.inputFields[name] ?: continue
                // setText fires onTextChanged, so the result and savedInputs refresh as values are
                // restored.
                el.setText(value)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun applyPrimaryColor() {
        super.applyPrimaryColor()

        findViewById<View>(R.id.layout_bootom).setBackgroundColor(primaryColor())
        findViewById<TextView>(R.id.tv_tips).setTextColor(extraColor())
    }

    fun initViews() {
        keyboardUtil = KeyboardUtil(this, KeyboardUtil.KeyType.DECIMAL_NEGATIVE)
        keyboardUtil.setVoiceType(AppPreferences.currentVoiceEffect.identifier)

        // A missing extra makes this non-null cast throw, so the screen relies on createIntent.
        model = intent.getParcelableExtra<FormulaModel>("formula") as FormulaModel
        // An id of -1 selects menu_formula_calculate_created; any other id gets
        // menu_formula_calculate.
        if (model.id == -1L) {
            toolbar.inflateMenu(R.menu.menu_formula_calculate_created)
        } else {
            toolbar.inflateMenu(R.menu.menu_formula_calculate)
        }
        toolbar.setOnMenuItemClickListener {
            when(it.itemId) {
                R.id.action_delete -> {
                    showDeleteDialog()
                }
                R.id.action_clear -> {
                    clearInputs()
                }
                R.id.action_edit -> {
                    val intent = FormulaEditActivity.createIntent(this, model)
                    ActivityHelper.startActivity(this, intent, true)
                }
            }
            // Every item click reports as handled, including unmatched ids.
            true
        }

        tv_result = findViewById(R.id.tv_result)
        tv_tips = findViewById(R.id.tv_tips)
        ln_formula_container = findViewById(R.id.ln_formula_container)
        tvTitle.text = model.name
        tv_result.setOnClickListener(this)
        tv_tips.text = "${getString(R.string.calculate_result)} = ${model.content}"

        // Fields must exist before restoreInputs can look them up by name.
        loadInputs()
        restoreInputs()
    }

    /**
     * Shows the empty placeholder until every field has a value, otherwise the evaluated formula.
     */
    private fun updateResult() {
        if (!allInputsFilled()) {
            tv_result.text = getString(R.string.empty)
            return
        }

        // Substitution is plain text replacement, so with names a and ab, formula "ab+a", ab=2 and
        // a=3, replacing ab first gives "2+a" then "2+3", while replacing a first would give
        // "3b+3". A null content throws here.
        var formula = model.content!!
        // 按参数名长度降序替换，避免短参数名替换掉长参数名中的一部分
        this.inputFields.keys
            .sortedWith { a, b -> b.length - a.length }
            .forEach {
                val view = this.inputFields[it]!!
                formula = formula.replace(it, view.text.toString().trim())
            }

        // Only the first element of the pair is used; a null result leaves the previous text
        // shown.
        val result = ExpressionParser.evaluate(formula).first
        result?.let {
            // Rounds to 7 decimals; stripTrailingZeros turns 2.5000000 into 2.5, and toPlainString
            // turns 1E+3 back into "1000".
            val new = NumberFormatUtils.roundDecimal(it, 7)
            tv_result.text = new.stripTrailingZeros().toPlainString()
        }
    }

    /**
     * Visits every field without stopping early, so savedInputs is updated even when a field is
     * empty; with no fields it returns true.
     */
    private fun allInputsFilled(): Boolean {
        var isAllInputsFilled = true
        this.inputFields.forEach { (key, view) ->
            val value = view.text.toString().trim()
            savedInputs[key] = value
            if (TextUtils.isEmpty(value)) {
                isAllInputsFilled = false
            }
        }
        return isAllInputsFilled
    }

    override fun onClick(view: View) {
        if (view.id == R.id.tv_result) {
            val result = tv_result.text.toString().trim()
            // The placeholder text is never copied.
            if (result != getString(R.string.empty)) {
                SystemUtil.copyToClipboard(this, result)
                ToastUtils.makeText(this, R.string.copy_to_clipboard_message).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onPause() {
        // Saved before super.onPause, then event code 101 is posted.
        model.input = JSON.toJSONString(savedInputs)
        model.update()
        val event = MessageEvent(101)
        EventDispatcher.getDefault().post(event)
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

    }

    /**
     * keyboardUtil is set in initViews, which runs before any field exists to be tapped.
     */
    fun onFormulaInputClick(activity: FormulaCalculatorActivity, textView: EditText, v: View) {
        activity.keyboardUtil.attachTo(textView)
    }

}
