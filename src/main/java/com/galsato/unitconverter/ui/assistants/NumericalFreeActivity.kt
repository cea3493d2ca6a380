/*
 * Converts a number typed in one base, from 2 to 36, into another base and shows the result live.
 * Every edit of the amount field and every choice in either base picker runs convert. convert
 * checks the trimmed text against the source base through NumberConverter, then writes either the
 * converted string or "--". Both bases start from AppPreferences and live in fields while the
 * screen is open. They are written back only when the done menu item is pressed, and tapping the
 * result copies it to the clipboard.
 */
package com.galsato.unitconverter.ui.assistants

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.config.AppPreferences
import app.util.SystemUtil
import app.util2.NumberConverter
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.unitconverter.R
import theme.ThemeHelper
import picker.OptionPickerDialog
import app.util2.ToastHelper

class NumericalFreeActivity : BaseActivity(), TextWatcher {

    lateinit var inputTipsView: TextView
    lateinit var amountEdit: EditText
    lateinit var resultView: TextView
    lateinit var currentView: TextView
    lateinit var numericalResultView: TextView
    lateinit var numericalData: MutableList<String>
    /**
     * Source and target bases. Picker choices change only these fields, and the stored preferences
     * stay untouched until handleMenuItem saves them.
     */
    private var fromBase = AppPreferences.numericalCurrent //进制
    private var toBase = AppPreferences.numericalResult //进制

    /**
     * 返回布局文件id
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_numerical_free
    }

    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
        ThemeHelper.applyTint(extraColor(), resultView, inputTipsView)
    }

    /**
     * 初始化参数
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        toolbar.apply {
            inflateMenu(R.menu.edit_toolbar_menu)
            setOnMenuItemClickListener {
                return@setOnMenuItemClickListener handleMenuItem(this@NumericalFreeActivity, it)
            }
        }

        tvTitle.setText(R.string.numerical)
        amountEdit = findViewById(R.id.et_amount)
        amountEdit.addTextChangedListener(this)

        resultView = findViewById(R.id.tv_result)
        inputTipsView = findViewById(R.id.tv_input_tips)

        resultView.setOnClickListener {  view->
            copyResult(this@NumericalFreeActivity, view)
        }

        currentView = findViewById(R.id.tv_numerical_current)
        numericalResultView = findViewById(R.id.tv_numerical_result)
        currentView.text = fromBase.toString()
        numericalResultView.text = toBase.toString()
        // Holds the strings "2" to "36", which is 35 entries, so picker index i means base i + 2.
        // For example, index 8 is "10", base 10.
        numericalData = mutableListOf()
        for (i in 2..36) {
            numericalData.add(i.toString())
        }
        currentView.setOnClickListener { view ->
            showCurrentBasePicker(this@NumericalFreeActivity, view)
        }
        numericalResultView.setOnClickListener { view ->
            showResultBasePicker(this@NumericalFreeActivity, view)
        }
    }

    /**
     * Only action_done saves both bases and closes the screen. Every item returns true, so every
     * click counts as handled.
     */
    private fun handleMenuItem(activity: NumericalFreeActivity, item: MenuItem): Boolean {
        if (item.itemId == R.id.action_done) {
            AppPreferences.numericalCurrent = activity.fromBase
            AppPreferences.numericalResult = activity.toBase
            activity.finish()
        }
        return true
    }

    /**
     * Copies the shown result and toasts, unless the text equals the invalid_amount string.
     */
    private fun copyResult(activity: NumericalFreeActivity, view: View) {
        val result = activity.resultView.text
        if (result != activity.getString(R.string.invalid_amount)) {
            SystemUtil.copyToClipboard(activity, result.toString())
            ToastHelper.showToast(activity, R.string.copied).show()
        }
    }

    private fun showCurrentBasePicker(activity: NumericalFreeActivity, view: View){
        OptionPickerDialog.show(view, activity.numericalData.toTypedArray()).setCancelable(true).setOnItemSelectedListener { dialog, s, index ->
            return@setOnItemSelectedListener onCurrentBaseSelected(activity, dialog, s, index)
        }
    }

    /**
     * Reads the base back from numericalData by index rather than from s. It then reconverts so
     * the result follows the new source base without retyping.
     */
    private fun onCurrentBaseSelected(activity: NumericalFreeActivity, dialog: OptionPickerDialog, s: CharSequence, index: Int): Boolean {
        activity.fromBase = activity.numericalData[index].toInt()
        activity.currentView.text = activity.numericalData[index]
        dialog.dismiss()
        activity.convert()
        return false
    }

    private fun showResultBasePicker(activity: NumericalFreeActivity, view: View){
        OptionPickerDialog.show(view, activity.numericalData.toTypedArray()).setCancelable(true).setOnItemSelectedListener { dialog, s, index ->
            return@setOnItemSelectedListener onResultBaseSelected(activity, dialog, s, index)
        }
    }

    /**
     * Same steps as onCurrentBaseSelected, but for the target base, so the result is re-rendered
     * immediately.
     */
    private fun onResultBaseSelected(activity: NumericalFreeActivity, dialog: OptionPickerDialog, s: CharSequence, index: Int): Boolean {
        activity.toBase = activity.numericalData[index].toInt()
        activity.numericalResultView.text = activity.numericalData[index]
        dialog.dismiss()
        activity.convert()
        return false
    }

    private fun convert(){
        val value = amountEdit.text.toString()

        var number = value.trim()
        // Empty or whitespace-only input is not an error: the tip stays hidden and the result
        // shows "--".
        if("" == number){
            inputTipsView.setVisibility(View.INVISIBLE)

            resultView.text = "--"
            return
        }

        // A -1 from classifyPatternForBase means the text does not fit fromBase. The tip is shown
        // and no parse is attempted.
        if(NumberConverter.classifyPatternForBase(number,fromBase) == -1){
            inputTipsView.setVisibility(View.VISIBLE)
            resultView.text = "--"
            return
        }
        inputTipsView.setVisibility(View.INVISIBLE)
        // The text is parsed as a signed number in fromBase, then rendered as a string in toBase.
        val signed = NumberConverter.parseSignedNumber(number, fromBase)
        val res = NumberConverter.toBaseString(signed, toBase)
        resultView.text = res
    }

    /**
     * Runs after each edit, including deletions that empty the field, so the result always matches
     * the current text.
     */
    override fun afterTextChanged(s: Editable) {
        convert()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

}
