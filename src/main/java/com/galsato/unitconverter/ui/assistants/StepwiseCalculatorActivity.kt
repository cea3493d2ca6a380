/*
 * Shows a calculator screen whose input field is typed into only by a custom key panel, never the
 * system keyboard. Every text change reaches afterTextChanged, which trims the input, evaluates it
 * with ExpressionParser and writes either the number or the second result element into tv_result.
 * So the result updates live, and the equals key needs no action of its own. initViews must run in
 * onCreate before any focus change, because onWindowFocusChanged reads the lateinit keyboardUtil.
 */
package com.galsato.unitconverter.ui.assistants

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util2.ExpressionParser
import com.galsato.sdk.numberkeyboard.CKey
import com.galsato.sdk.numberkeyboard.KeyboardUtil
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.home.DrawerHomeActivity
import app.config.AppPreferences
import navigation.ActivityNavigator
import app.util.InputUtil

class StepwiseCalculatorActivity : BaseActivity(),
    View.OnClickListener, TextWatcher,
    KeyboardUtil.OnClearKeyListener,
    KeyboardUtil.OnCalculateKeyListener,
    KeyboardUtil.OnCustomKeyListener {
    companion object {
        private val TAG = StepwiseCalculatorActivity::class.java.simpleName
    }

    lateinit var keyboardUtil: KeyboardUtil

    // 数值、等号
    lateinit var mArithmeticView: EditText
    lateinit var rl_arithmetic_view: RelativeLayout
    lateinit var rl_bottom_keyboard: RelativeLayout

    lateinit var recyclerView: RecyclerView
    var items: MutableList<Any> = mutableListOf()

    /**
     * The base class inflates this layout, so the findViewById calls in initViews depend on it.
     */
    override fun getLayoutId() = R.layout.activity_calculator_stepwise

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        disableSwipeBack()

        initViews()

        findViewById<View>(R.id.background_container).apply {
            // Pads the content by the keyboard's safe-zone insets, so nothing sits under the top
            // or bottom screen edges.
            setPadding(0, KeyboardUtil.safeZone.top, 0, KeyboardUtil.safeZone.bottom)
        }
    }

    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
        rl_arithmetic_view.setBackgroundColor(primaryColor())
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs on every focus change and sizes the bottom panel to the keyboard height plus the
        // history bar dimension, pinned to the parent's bottom.
        val height =
            keyboardUtil.keyboardHeight + resources.getDimensionPixelSize(R.dimen.keyboard_history_bar_height)
        RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height).also {
            it.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }.let {
            rl_bottom_keyboard.layoutParams = it
        }
    }

    private fun initViews() {
        tvTitle.text = getString(R.string.calculator)
        toolbar.setNavigationIcon(R.mipmap.ic_func_more)
        toolbar.setNavigationOnClickListener {
            ActivityNavigator.start(this, DrawerHomeActivity::class.java, true)
            overridePendingTransition(R.anim.anim_none, R.anim.fade_out)
        }
        rl_arithmetic_view = findViewById(R.id.rl_arithmetic_view)
        rl_bottom_keyboard = findViewById(R.id.rl_bottom_keyboard)
        mArithmeticView = findViewById(R.id.et_arithmetic_view)
        mArithmeticView.setText("")
        // Suppresses the system soft keyboard, so text comes only from the attached custom
        // keyboard.
        InputUtil.disableShowSoftInput(mArithmeticView, true)
        mArithmeticView.addTextChangedListener(this)
        // textCursorDrawable has a setter only from API 29, so older devices keep the default
        // cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mArithmeticView.textCursorDrawable =
                ContextCompat.getDrawable(this, R.drawable.calculator_cursor)
        }
        recyclerView = findViewById(R.id.recycler_view)

        // Listeners are registered before attachTo, so key events from the first keystroke reach
        // this activity.
        keyboardUtil = KeyboardUtil(this, KeyboardUtil.KeyType.STEPWISE)
        keyboardUtil.setVoiceType(AppPreferences.currentVoiceEffect.identifier)
        keyboardUtil.setTouchFeedback(AppPreferences.isImpactFeedback)
        keyboardUtil.addOnClearKeyListener(this)
        keyboardUtil.addOnCalculateKeyListener(this)
        keyboardUtil.addOnCustomKeyListener(this)
        keyboardUtil.attachTo(mArithmeticView)
    }

    private fun evaluateInput() {
        val input = getTrimmedInput()
        val ret = ExpressionParser.evaluate(input)
        val text = when {
            // A number is shown without trailing zeros or exponent: for example, 2.500 becomes
            // "2.5" and 1E+3 becomes "1000".
            ret.first != null -> ret.first!!.stripTrailingZeros().toPlainString()
            else -> ret.second
        }
        Log.d(TAG, "text---->>>${text}")
        findViewById<TextView>(R.id.tv_result).text = text

    }

    /**
     * Strips characters at or below ' ' (spaces and control characters) from both ends. Example: "
     * 1+2 \n" gives startOffset 2 and endOffset 4, which returns "1+2". An empty or all-blank
     * input yields "", because startOffset ends one past endOffset and the substring is empty.
     */
    private fun getTrimmedInput(): String {
        val sequence: CharSequence = mArithmeticView.text.toString()
        var startOffset = 0
        var endOffset: Int = sequence.length - 1
        var leadingChar = true
        while (startOffset <= endOffset) {
            val index = if (leadingChar) startOffset else endOffset
            val isSpace: Boolean = sequence[index] <= ' '
            if (leadingChar) {
                if (!isSpace) {
                    leadingChar = false;
                } else {
                    startOffset++
                }
            } else {
                if (isSpace) {
                    endOffset--;
                } else {
                    break;
                }
            }
        }
        return sequence.subSequence(startOffset, endOffset+1).toString()
    }

    fun clearInput() {
        // Each setText notifies the watcher, so the input is evaluated first as "0" and then as
        // empty.
        mArithmeticView.setText("0")
        mArithmeticView.setText("")
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        evaluateInput()
    }

    override fun onClear() {
        clearInput()
    }

    override fun onClearAll() {
        clearInput()
    }

    override fun onCalculate(key: Int) {
        // The equals key is ignored because the result already follows every edit; other calculate
        // keys trigger a fresh evaluation.
        if (key == CKey.eq.code) {
            return
        }
        evaluateInput()
    }

    override fun onCustomClick(key: Int) {
    }

    override fun onDeleteBackward() {
        // A backspace also triggers a fresh evaluation, in addition to the one from the text
        // watcher.
        evaluateInput()
    }

}
