/*
 * Turns the amount typed on a built-in number keyboard into its Chinese capital form while the
 * user types. setupViews wires the toolbar, the input field and the keyboard, and registers this
 * activity as the field's TextWatcher. Every edit then reaches afterTextChanged, which trims the
 * text and passes it to ChineseAmountFormatter.toChineseAmount. onWindowFocusChanged sizes the
 * bottom container from the keyboard's height.
 */
package com.galsato.unitconverter.ui.assistants

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.config.AppPreferences
import navigation.ActivityNavigator
import app.util.InputUtil
import app.util2.ChineseAmountFormatter
import com.galsato.sdk.numberkeyboard.KeyboardUtil
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.unitconverter.R

/**
 * 金额大写
 *
 */
class MoneyCapitalActivity : BaseActivity(), TextWatcher {

    /** 底部键盘容器 */
    lateinit var bottomKeyboardLayout: RelativeLayout

    /** 转换结果显示 */
    lateinit var resultView: TextView

    /** 算式输入框 */
    lateinit var arithmeticView: EditText

    /** 键盘管理工具 */
    lateinit var keyboardUtil: KeyboardUtil

    override fun getLayoutId(): Int {
        return R.layout.activity_money_capital
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
    }

    /**
     * 初始化界面
     */
    private fun setupViews() {
        tvTitle.text = getString(R.string.numerical_capital)
        toolbar.inflateMenu(R.menu.toolbar_more)
        toolbar.setOnMenuItemClickListener {
            // Only the more item opens NumericalCapitalActivity, but true is returned for every
            // item, so each click counts as handled.
            if(it.itemId==R.id.action_more) {
                ActivityNavigator.startActivity(
                    this, NumericalCapitalActivity::class.java, false
                )
            }
            return@setOnMenuItemClickListener true
        }
        // 键盘容器视图
        bottomKeyboardLayout = findViewById(R.id.rl_bottom_keyboard)
        // 转换结果
        resultView = findViewById(R.id.tv_result)
        // 算式输入框
        arithmeticView = findViewById(R.id.et_arithmetic_view)
        // The text is cleared before the watcher is added two lines below, so this reset does not
        // trigger updateResult.
        arithmeticView.setText("")
        InputUtil.setSoftInputDisabled(arithmeticView, true)
        arithmeticView.addTextChangedListener(this)
        // 替换光标
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            // textCursorDrawable can only be set from API 29 (Q) on, so older devices keep the
            // default cursor.
            arithmeticView.textCursorDrawable = ContextCompat.getDrawable(this, R.drawable.calculator_cursor)
        }
        // 数字键盘
        keyboardUtil = KeyboardUtil(this, KeyboardUtil.KeyType.NUMBER_RETAIN)
        keyboardUtil.setVoiceType(AppPreferences.currentVoiceEffect.identifier)
        keyboardUtil.isTouchFeedback = AppPreferences.isImpactFeedback
        // 绑定键盘
        keyboardUtil.attachTo(arithmeticView)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs on every focus change and replaces the layout params each time. The height is the
        // keyboard height plus the extra dimension, so 600 px plus 40 px gives 640 px, pinned to
        // the parent's bottom.
        val screenHeight = keyboardUtil.keyboardHeight + resources.getDimensionPixelSize(
            R.dimen.keyboard_extra_height)
        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, screenHeight)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        bottomKeyboardLayout.layoutParams  = params
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        updateResult()
    }

    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
        findViewById<View>(R.id.rl_top).setBackgroundColor(primaryColor())
    }

    /**
     * 更新转换结果
     */
    private fun updateResult() {
        // Any exception while formatting is printed and blanks the result view, so an earlier
        // result is never left next to new input.
        try {
            val arithmetic = getTrimmedInput()
            val result = ChineseAmountFormatter.toChineseAmount(arithmetic)
            resultView.text = result
        } catch (e: Exception) {
            e.printStackTrace()
            resultView.text = ""
        }
    }

    /**
     * Drops characters at or below ' ' (space, tab, newline and other control characters) from
     * both ends: start walks right to the first other character, then end walks left. For "
     * 12.5\n", start stops at 2 and end at 5, giving "12.5". Empty or all-blank text leaves start
     * past end and returns an empty string.
     */
    private fun getTrimmedInput(): String {
        val input = arithmeticView.text.toString()
        var start = 0
        var end = input.length - 1
        var startFound = false

        while (start <= end) {
            val ch = input[if (!startFound) start else end]
            val isWhitespace = ch <= ' '

            if (!startFound) {
                if (!isWhitespace) {
                    startFound = true
                } else {
                    start++
                    continue
                }
            } else {
                if (!isWhitespace) {
                    break
                } else {
                    end--
                    continue
                }
            }
        }
        return input.subSequence(start, end + 1).toString()
    }
}
