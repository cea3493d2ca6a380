/*
 * Runs a two-mode calculator screen. Keypad input typed into an EditText becomes a chain of
 * Operand objects, and a live result is recomputed after every text change. In step-by-step mode
 * each operand is calculated against the previous operand's result, and the committed operands are
 * listed in a RecyclerView. In arithmetic mode the chain is rendered as one expression string and
 * evaluated by ExpressionParser. Operator keys push the current operand onto operandList and start
 * a new one seeded with the last result, while delete and undo pop it back for editing. Mode and
 * keyboard changes arrive through EventBus, and expressions are stored as CalculatorHistoryModel
 * records on the equals key and by a timer scheduled in onResume.
 */
package com.galsato.unitconverter.ui.home

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import shared.app.core.config.AppConstants
import shared.app.core.config.AppSettings
import decoration.DividerItemDecoration as DividerDecoration
import com.galsato.sdk.event.MessageEvent
import base.app.core.model.Operand
import app.util2.ToastHelper as ToastUtil
import navigation.ActivityNavigator as ActivityLauncher
import base.app.core.ui.adapter.CalculatorRecyclerAdapter
import app.util.SystemUtil
import app.util2.ExpressionParser
import app.util.TimerManager
import android.os.Handler
import app.config.AppPreferences
import com.galsato.sdk.numberkeyboard.CKey as KeyCode
import com.galsato.sdk.numberkeyboard.SoundPoolUtil
import com.galsato.sdk.numberkeyboard.KeyboardUtil
import com.galsato.sdk.numberkeyboard.TextToSpeechUtil
import com.bytedance.sdk.openadsdk.R
import com.galsato.sdk.numberkeyboard.NumberKeyboardView
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.unitconverter.model.CalculatorHistoryModel
import com.galsato.unitconverter.ui.CalculatorHistoryActivity
import com.galsato.unitconverter.ui.assistants.ScientificCalculatorActivity as ScientificActivity
import com.galsato.unitconverter.ui.setting.CalculatorSettingActivity
import org.greenrobot.eventbus.EventBus
import java.math.BigDecimal

/**
 * The activity is its own listener for the equals button, the input's text changes, and the
 * keyboard's clear, operator and custom keys. Every input path therefore ends in refreshResult,
 * submitCalculation or resetCalculator.
 */
open class CalculatorActivity : BaseActivity(), View.OnClickListener, TextWatcher,
        KeyboardUtil.OnClearKeyListener, KeyboardUtil.OnCalculateKeyListener, KeyboardUtil.OnCustomKeyListener {

    lateinit var symbolView: TextView
    /**
     * Shown by updateStepResult when currentOperand.calculate() returns 0, and hidden for any
     * other return value.
     */
    lateinit var hintView: TextView
    /**
     * Holds the whole expression from buildExpression. It is visible only in arithmetic mode,
     * while recyclerView is visible only in step mode.
     */
    lateinit var arithmeticView: TextView
    lateinit var inputEditText: EditText
    lateinit var resultView: TextView
    lateinit var equalButton: Button
    lateinit var recyclerView: RecyclerView
    lateinit var bottomKeyboard: RelativeLayout
    // Close button of the toolbar-less variant (ScientificCalculatorActivity); hidden otherwise.
    lateinit var ibClose: ImageButton

    /**
     * Attached to inputEditText in initViews. It reports keys back through onClear, onCalculate
     * and onCustomClick.
     */
    lateinit var keyboardUtil: KeyboardUtil

    /**
     * Starts with null data, so data() stays null until the first setData. The branches in
     * onCalculate, onDeleteBackward and onUndoKey test for that. After addItem or removeLastItem,
     * the code reads operandList directly (for example operandList[size - 1]), so those calls are
     * expected to act on the list passed to setData.
     */
    lateinit var calculatorAdapter: CalculatorRecyclerAdapter

    // history
    var historyCount = 0

    // current history
    private var historyModel: CalculatorHistoryModel? = null

    // current operand
    private var currentOperand: Operand = Operand()
    /**
     * Committed operands in entry order. The last entry's resultValue() seeds the previous value
     * of each new currentOperand.
     */
    private val operandList = ArrayList<Operand>()

    // 0: step by step | 1: arithmetic
    private val operationStep = 0
    /**
     * These two values are the ones AppSettings.operationMode holds; toggleOperationMode flips
     * between 0 and 1.
     */
    private val operationArithmetic = 1

    @Volatile
    private var operationMode: Int = AppSettings.operationMode

    override fun getLayoutId(): Int = R.layout.activity_calculator

    /** The keypad this screen shows; subclasses switch it (the scientific calculator). */
    open fun getKeyType(): KeyboardUtil.KeyType = KeyboardUtil.KeyType.CALCULATOR

    /**
     * Registration comes before initViews and is undone in onDestroy, so mode and keyboard events
     * reach onMessageEvent for the activity's whole life.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTransparentStatusBar(this)
        EventBus.getDefault().register(this)
        initViews()
    }

    /**
     * The order matters. All views are looked up before updateModeColors, which touches
     * symbolView, inputEditText, recyclerView and arithmeticView. They are also found before
     * keyboardUtil is attached to inputEditText.
     */
    fun initViews() {
        tvTitle.text = if (operationMode ==
                operationStep) getString(R.string.step_by_step_operation) else getString(R.string.arithmetic_operation)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener {
            // Back navigation launches DrawerHomeActivity instead of finishing, the same as
            // onBackPressed.
            ActivityLauncher.launch(this, DrawerHomeActivity::class.java, true)
            overridePendingTransition(R.anim.normal_in, R.anim.normal_out)
        }
        toolbar.inflateMenu(R.menu.menu_calculator)
        // history badge
        toolbar.menu.findItem(R.id.action_history).actionView.setOnClickListener {
            historyCount = 0
            updateHistoryBadge(historyCount)
            startActivity(Intent(this@CalculatorActivity, CalculatorHistoryActivity::class.java))
        }
        toolbar.setOnMenuItemClickListener { item: MenuItem ->
            when (item.itemId) {
                R.id.action_history -> {
                    historyCount = 0
                    updateHistoryBadge(historyCount)
                    startActivity(Intent(this@CalculatorActivity,
                            CalculatorHistoryActivity::class.java))
                }
                R.id.action_mode -> toggleOperationMode()
            }
            true
        }
        bottomKeyboard = findViewById(R.id.rl_bottom_keyboard)
        ibClose = findViewById(R.id.ib_close)
        ibClose.setOnClickListener { finish() }
        recyclerView = findViewById(R.id.recycler_view)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        // item decoration
        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0F,
                resources.displayMetrics).toInt()
        recyclerView.addItemDecoration(DividerDecoration(this,
                LinearLayout.VERTICAL, height, ContextCompat.getColor(this, R.color.softGray)))
        // The adapter is created with null data, which is the state the data() == null checks
        // elsewhere look for.
        calculatorAdapter = CalculatorRecyclerAdapter(recyclerView, null)
        recyclerView.adapter = calculatorAdapter

        equalButton = findViewById(R.id.bt_eq)

        hintView = findViewById(R.id.tv_hint)

        symbolView = findViewById(R.id.tv_symbol)
        inputEditText = findViewById(R.id.et_input)
        resultView = findViewById(R.id.tv_result)
        // Tapping the result copies its current text to the clipboard and shows a toast. An empty
        // result does nothing.
        resultView.setOnClickListener {
            val text = resultView.text
            if (!TextUtils.isEmpty(text)) {
                SystemUtil.copyText(this@CalculatorActivity, text.toString())
                val toast = ToastUtil.makeText(this@CalculatorActivity, R.string.copy_to_clipboard)
                toast.show()
            }
        }
        arithmeticView = findViewById(R.id.tv_arithmetic_view)
        equalButton.setOnClickListener(this)
        symbolView.text = ""
        // The input is cleared before the watcher is added, so this initial setText does not run
        // refreshResult.
        inputEditText.setText("")
        // From here on, every setText on the input, including those inside the key handlers, runs
        // afterTextChanged and so refreshResult.
        inputEditText.addTextChangedListener(this)
        // update colors
        updateModeColors(operationMode)

        // keyboard util
        keyboardUtil = KeyboardUtil(this, getKeyType())
        keyboardUtil.setVoiceType(AppPreferences.currentVoiceEffect.identifier)
        keyboardUtil.setTouchFeedback(AppPreferences.isImpactFeedback)
        keyboardUtil.addOnClearKeyListener(this@CalculatorActivity)
        keyboardUtil.addOnCalculateKeyListener(this@CalculatorActivity)
        keyboardUtil.addOnCustomKeyListener(this@CalculatorActivity)
        // The same compact-setting check is repeated when a keyboardTypeKey event arrives, so the
        // layout follows the setting without recreating the screen.
        if (!AppSettings.isCompactKeyboard()) {
            keyboardUtil.useStandardLayout()
        } else {
            keyboardUtil.useCompactLayout()
        }
        keyboardUtil.attachTo(inputEditText)
        // bt_eq goes over the keypad's "=" key, which draws no label of its own (CKey.codeDraw)
        (equalButton.parent as ViewGroup).removeView(equalButton)
        // The button's old MarginLayoutParams are copied, keeping its size and margins, then
        // pinned to the bottom end of the content frame. Its bottom margin grows by
        // KeyboardUtil.safeZone.bottom.
        findViewById<FrameLayout>(android.R.id.content).addView(equalButton, FrameLayout.LayoutParams(equalButton.layoutParams
                as ViewGroup.MarginLayoutParams).apply { gravity = Gravity.BOTTOM or Gravity.END; bottomMargin += KeyboardUtil.safeZone.bottom })
    }

    override fun onDestroy() {
        // The isRegistered check keeps unregister from being called for an instance that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun onMessageEvent(event: MessageEvent) {
        val eventCode = event.id
        when (eventCode) {
            AppConstants.historyChangedType -> {
                val historyId = event.external as Int
            }
            AppConstants.operationModeKey -> {
                val mode = event.external as Int
                // The screen is only updated when the mode really changes, so repeated events with
                // the same mode do nothing.
                if (operationMode != mode) {
                    operationMode = mode
                    updateModeColors(operationMode)
                    tvTitle.text = if (operationMode ==
                            operationStep) getString(R.string.step_by_step_operation) else getString(R.string.arithmetic_operation)
                    // recalculate expression
                    if (operationMode == operationStep) {
                        // Entering step mode recomputes every stored result, because arithmetic
                        // mode writes whole-expression results into the operands' previous values
                        // (see updateBasicResult).
                        recalculateChain()
                    }
                    refreshResult()
                }
            }
            // Applies the newly chosen key sound to the existing keyboard without rebuilding it.
            AppConstants.keySoundChanged -> keyboardUtil.setVoiceType(
                    AppPreferences.currentVoiceEffect.identifier)
            AppConstants.keyboardTypeKey -> {
                if (!AppSettings.isCompactKeyboard()) {
                    keyboardUtil.useStandardLayout()
                } else {
                    keyboardUtil.useCompactLayout()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancels the autosave by the same tag used in onResume, so saveHistory is not scheduled
        // while the screen is paused.
        TimerManager.getInstance().cancelTimer(autoSaveTag)
    }

    override fun onResume() {
        super.onResume()
        // saveHistory runs on the main thread through a Handler on mainLooper, after 1000 ms with
        // the compact keyboard or 4000 ms otherwise.
        val delay = if (AppSettings.isCompactKeyboard()) 1000L else 4000L
        TimerManager.getInstance().scheduleOnHandler(autoSaveTag, Handler(mainLooper), { saveHistory() },
                delay)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        // The keyboard container is given 45% of the display height on each focus change. For
        // example, a 2000 px display gives 900 px, aligned to the parent bottom. New params
        // replace the old ones entirely.
        val height = (outMetrics.heightPixels * 0.45).toInt()
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                height)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        bottomKeyboard.layoutParams = params
    }

    override fun onClick(v: View) {
        // Only equalButton registers this listener, so any click here means submit.
        submitCalculation()
    }

    // update history menu item
    fun updateHistoryBadge(count: Int) {
        val actionView = toolbar.menu.findItem(R.id.action_history).actionView
        val badgeView = actionView.findViewById<TextView>(R.id.tvBadge)
        // The count is written even when it is 0. INVISIBLE then hides the badge but keeps its
        // space in the action view.
        badgeView.text = "" + count
        if (count > 0) {
            badgeView.visibility = View.VISIBLE
        } else {
            badgeView.visibility = View.INVISIBLE
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                   after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                               count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        // Each edit recomputes the live result for the current mode.
        refreshResult()
    }

    override fun onClear() {
        // Both clear keys perform the same full reset of the chain and display.
        resetCalculator()
    }

    override fun onClearAll() {
        resetCalculator()
    }

    override fun onCalculate(code: Int) {
        // The equals key fades the result from 0.2 to 1.0 alpha over 300 ms and submits. It does
        // not commit the current operand.
        if (code == KeyCode.eq.code) {
            // alpha animation on the result
            val animator = ObjectAnimator.ofFloat(resultView, "Alpha", 0.2f, 1.0f)
            animator.duration = 300L
            animator.start()
            submitCalculation()
            return
        }

        val text = inputEditText.text.toString()
        // An operator typed while "(" outnumbers ")" stays in the operand's text (scientific keypad)
        if (text.count { it == '(' } > text.count { it == ')' }) return
        // trim
        var value: String
        // Trims characters up to and including space from both ends. For example, "  12 " ends
        // with i = 2 and j = 3, giving "12". All-blank text ends with i past j and yields "".
        var i = 0
        var j = text.length - 1
        var hasStart = false
        while (i <= j) {
            val c = if (!hasStart) text[i] else text[j]
            if (!hasStart) {
                if (c <= ' ') {
                    i++
                } else {
                    hasStart = true
                }
            } else {
                if (c <= ' ') {
                    j--
                } else {
                    break
                }
            }
        }
        value = text.subSequence(i, j + 1).toString()
        // With no usable number in the input, the key only swaps the current operand's operator
        // and refreshes the symbol and expression.
        if (TextUtils.isEmpty(value) || value == "-") {
            // no operand, do nothing for first calculate key action
            if (operandList.size == 0) {
                return
            }
            // drop a lone negative sign
            if (value == "-") {
                inputEditText.setText("")
            }
            currentOperand.setOperatorCode(code)
            symbolView.text = NumberKeyboardView.symbol(code)
            arithmeticView.text = buildExpression(operandList, currentOperand)
        } else if (currentOperand.operatorCode() == KeyCode.none.code || currentOperand.operatorCode() ==
                KeyCode.divide.code && currentOperand.isZero()) {
            // 1. modify symbol when input is null
            // 2. not participate math when input equals 0 and calculate symbol is division
            currentOperand.setOperatorCode(code)
            symbolView.text = NumberKeyboardView.symbol(code)
            refreshResult()
        } else {
            // replace symbol to finish current operation
            if (calculatorAdapter.data() == null) {
                operandList.add(currentOperand)
                calculatorAdapter.setData(operandList)
            } else {
                calculatorAdapter.addItem(currentOperand)
            }
            recyclerView.scrollToPosition(operandList.size - 1)
            // The new operand starts from the committed operand's result. For example, after
            // committing 5 then + 3 with a running result of 8, the new operand's previous value
            // is 8.
            val last = operandList[operandList.size - 1]
            currentOperand = Operand()
            currentOperand.setOperatorCode(code)
            currentOperand.setPreviousValue(last.resultValue())
            // The input is cleared next, which fires afterTextChanged. refreshResult then runs
            // with empty input and shows the carried-over value.
            symbolView.text = NumberKeyboardView.symbol(code)

            // update expression
            arithmeticView.text = buildExpression(operandList, currentOperand)
            // reset current operand result
            inputEditText.setText("")
        }
    }

    override fun onCustomClick(code: Int) {
        // fx opens the scientific calculator and more opens the calculator settings. Any other
        // custom code is ignored.
        if (code == KeyCode.fx.code) {
            // 科学计算器
            startActivity(Intent(this@CalculatorActivity, ScientificActivity::class.java))
        } else if (code == KeyCode.more.code) {
            startActivity(Intent(this@CalculatorActivity, CalculatorSettingActivity::class.java))
        }
    }

    // remove
    override fun onDeleteBackward() {
        // When operands are committed, the last one is popped back into editing. It becomes
        // currentOperand, its value text goes into the input with the cursor at the end, and its
        // operator is shown unless the list is now empty. With nothing committed, this is a full
        // reset.
        if (operandList.size > 0) {
            // remove last number
            val index = operandList.size - 1
            currentOperand = operandList[index]

            if (calculatorAdapter.data() == null) {
                operandList.removeAt(index)
                calculatorAdapter.setData(operandList)
            } else {
                calculatorAdapter.removeLastItem()
            }
            val value = currentOperand.valueText()
            inputEditText.setText(value)
            inputEditText.setSelection(value.length)
            if (operandList.size > 0) {
                symbolView.text = NumberKeyboardView.symbol(currentOperand.operatorCode())
            } else {
                symbolView.text = ""
            }
            refreshResult()
        } else {
            resetCalculator()
        }
    }

    /**
     * setText runs refreshResult while the old operands still exist, so the result is forced to
     * "0" afterwards. currentOperand is reset in place. setData with the emptied list makes the
     * adapter's data non-null from now on.
     */
    fun resetCalculator() {
        inputEditText.setText("")
        resultView.text = "0"
        arithmeticView.text = ""
        symbolView.text = ""
        operandList.clear()
        // reset current operand model
        currentOperand.reset()
        calculatorAdapter.setData(operandList)
    }

    // toggle calculate mode
    fun toggleOperationMode() {
        // Flips the stored setting rather than the field, so the stored value and the field end up
        // equal. It then redoes the same title, colour and result steps as the operationModeKey
        // event.
        operationMode = AppSettings.operationMode
        operationMode = if (operationMode == 0) 1 else 0
        AppSettings.operationMode = operationMode
        updateModeColors(operationMode)
        tvTitle.text = if (operationMode ==
                operationStep) getString(R.string.step_by_step_operation) else getString(R.string.arithmetic_operation)
        if (operationMode == operationStep) {
            recalculateChain()
        }
        refreshResult()
    }

    // recalculate expression
    fun recalculateChain() {
        // Walks the chain in order. The first operand is seeded with 0, and each later operand is
        // seeded with the result just computed for the one before it, so a change anywhere flows
        // through to the last result.
        if (operandList.size > 0) {
            var pre: Operand? = null
            for (i in operandList.indices) {
                val current = operandList[i]
                // first operand
                if (i == 0) {
                    current.setPreviousValue(BigDecimal.valueOf(0))
                    current.calculate()
                } else {
                    current.setPreviousValue(pre!!.resultValue())
                    current.calculate()
                }
                pre = current
            }
        }
    }

    // update textColor when mode changed
    fun updateModeColors(mode: Int) {
        // Step mode shows the operand list with white input text. Arithmetic mode shows the
        // expression with grey input text. INVISIBLE keeps both views' space in the layout.
        if (mode == operationStep) {
            symbolView.setTextColor(ContextCompat.getColor(this, R.color.white))
            inputEditText.setTextColor(ContextCompat.getColor(this, R.color.white))
            recyclerView.visibility = View.VISIBLE
            arithmeticView.visibility = View.INVISIBLE
        } else {
            symbolView.setTextColor(ContextCompat.getColor(this, R.color.softGray))
            inputEditText.setTextColor(ContextCompat.getColor(this, R.color.softGray))
            recyclerView.visibility = View.INVISIBLE
            arithmeticView.visibility = View.VISIBLE
        }
    }

    fun buildExpression(operandList: List<Operand>?,
                        operand: Operand?): String {
        val builder = StringBuilder()
        // operandList must not be null here.
        val size = operandList!!.size
        if (size > 0) {
            // append history operation symbol
            for (i in 0 until size) {
                val cached = operandList[i]
                // add operation symbol
                if (cached.operatorSymbol() != null) {
                    // The first committed operand's symbol is dropped, so the text starts with a
                    // number. Operands whose operatorSymbol() is null are skipped completely.
                    if (i == 0) { // remove first symbol
                        builder.append(cached.valueText())
                    } else {
                        builder.append(" " + cached.operatorSymbol() + " ")
                        builder.append(cached.valueText())
                    }
                }
            }
        }
        if (operand == null) {
            return builder.toString()
        }
        // append current input value
        // do not append input value when calculate symbol is none
        if (operand.operatorCode() != KeyCode.none.code) { // do not append symbol at first input operand
            if (!operand.isFirst()) {
                builder.append(" " + operand.operatorSymbol() + " ")
            }
            if (operand.value() != null) {
                builder.append(operand.valueText())
            }
        }
        val arithmetic = builder.toString()
        return arithmetic
    }

    // submitted to the operand list
    fun submitCalculation() {
        // An empty expression only plays the key sound when feedback is on. Nothing is stored and
        // the badge does not change.
        val expression = buildExpression(operandList, currentOperand)
        val hintType = AppSettings.getKeyFeedback()
        if (expression == "") {
            if (hintType != 0) {
                SoundPoolUtil.play()
            }
            return
        }
        // new history
        updateHistoryBadge(++historyCount)
        try {
            // The stored result is whatever resultView currently shows; it is not recomputed here.
            val result = resultView.text.toString()
            historyModel = CalculatorHistoryModel(expression, result, operationMode)
            historyModel!!.add()
            // Feedback 1 speaks the word for result and then the value, or plays the sound when
            // the result is empty. Feedback 2 only plays the sound, and 0 gives no feedback.
            when (hintType) {
                1 -> {
                    if (TextUtils.isEmpty(result)) {
                        SoundPoolUtil.play()
                    } else {
                        TextToSpeechUtil.speak(getString(R.string.result),
                                true)
                        TextToSpeechUtil.speak(result, false)
                    }
                }
                2 -> SoundPoolUtil.play()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // refresh result
    fun refreshResult() {
        // Any mode value other than 0 or 1 leaves the display unchanged.
        if (operationMode == operationStep) {
            updateStepResult()
        } else if (operationMode == operationArithmetic) {
            updateBasicResult()
        }
    }

    // 错误的算式
    // 1888+
    // 1888/0
    // 1888-
    // ----
    // 0/0
    // 1888/

    // USE FOR ARITHMETIC
    // 错误的算式
    // ----
    // 1888-
    fun updateBasicResult() {
        // In arithmetic mode the result comes from evaluating the whole expression text. How
        // operators combine is therefore decided by ExpressionParser, not by the order of the
        // chain.
        val text = inputEditText.text.toString()
        // strip input string
        var value: String
        var i = 0
        var j = text.length - 1
        var hasStart = false
        while (i <= j) {
            val c = if (!hasStart) text[i] else text[j]
            if (!hasStart) {
                if (c <= ' ') {
                    i++
                } else {
                    hasStart = true
                }
            } else {
                if (c <= ' ') {
                    j--
                } else {
                    break
                }
            }
        }
        value = text.subSequence(i, j + 1).toString()
        // operand
        val doubleStr: BigDecimal
        try {
            // The value is parsed as a Double and then converted by BigDecimal.valueOf, which uses
            // Double's shortest text form. For example, "0.1" stays 0.1. An expression from the
            // scientific keypad, such as sin(30), is evaluated; text that is neither, such as "" or
            // "-", goes to the catch branch.
            doubleStr = parseOperand(value)
        } catch (e: Exception) {
            // reset result
            if (operandList.size == 0) {
                resultView.text = "0"
            }
            // clear the operand value
            currentOperand.setValue(null)
            // With the value cleared, the expression ends at the current operator, such as "5 × 3
            // − ". It is evaluated as it stands, and a non-null result becomes the current
            // operand's previous value.
            val expression = buildExpression(operandList, currentOperand)
            // update expression
            arithmeticView.text = expression
            // result
            val result = ExpressionParser.evaluate(expression).first
            if (result != null) { // mutate current operand
                currentOperand.setPreviousValue(result)
                resultView.text = result.stripTrailingZeros().toPlainString()
            } else {
                resultView.text = "0"
            }
            return
        }
        // The first operand is marked first and given add. This makes buildExpression omit its
        // symbol and lets recalculateChain start from 0. Its result is its own value, so typing 12
        // shows 12.
        if (operandList.size == 0) { // first input operand
            currentOperand.setFirst(true)
            currentOperand.setOperatorCode(KeyCode.add.code)
            currentOperand.setValue(doubleStr)
            currentOperand.setResult(currentOperand.value())
            resultView.text = currentOperand.resultText()
            // update expression result
            arithmeticView.text = buildExpression(operandList, currentOperand)
        } else {
            // update operation display
            arithmeticView.text = buildExpression(operandList, currentOperand)
            // refuse to calculate operand input when calculate symbol is none
            if (currentOperand.operatorCode() == KeyCode.none.code) {
                return
            }
            // refuse to participate in computation when input equals 0 and calculate symbol is division
            if (doubleStr.toDouble() == 0.0 && currentOperand.operatorCode() == KeyCode.divide.code) {
                return
            }
            // valid operand
            val last = operandList[operandList.size - 1]
            // Setting the previous value to the last result is temporary. A non-null evaluation
            // result replaces it below, while a null result leaves both it and the display
            // unchanged.
            currentOperand.setPreviousValue(last.resultValue())
            currentOperand.setValue(doubleStr)
            val expression = buildExpression(operandList, currentOperand)
            // display expression
            arithmeticView.text = expression
            // result
            val result = ExpressionParser.evaluate(expression).first
            if (result != null) {
                currentOperand.setPreviousValue(result)
                resultView.text = result.stripTrailingZeros().toPlainString()
            }
        }
    }

    // 错误的算式
    // ----
    // 0/0
    // 1888/
    // USE FOR STEP BY STEP
    fun updateStepResult() {
        // Step mode computes the result from the chain. currentOperand.calculate() works from the
        // last committed result rather than re-parsing the expression text.
        val text = inputEditText.text.toString()
        // strip input string
        var value: String
        var i = 0
        var j = text.length - 1
        var hasStart = false
        while (i <= j) {
            val c = if (!hasStart) text[i] else text[j]
            if (!hasStart) {
                if (c <= ' ') {
                    i++
                } else {
                    hasStart = true
                }
            } else {
                if (c <= ' ') {
                    j--
                } else {
                    break
                }
            }
        }
        value = text.subSequence(i, j + 1).toString()
        // operand
        val doubleStr: BigDecimal
        try {
            doubleStr = parseOperand(value)
        } catch (e: Exception) {
            // reset result
            if (currentOperand.previousValue() != null) {
                resultView.text = currentOperand.previousText()
            }
            if (operandList.size == 0) { // reset symbol
                symbolView.text = ""
                resultView.text = "0"
            }
            // 正在进行
            val expression = buildExpression(operandList, currentOperand)
            arithmeticView.text = expression
            return
        }
        if (operandList.size == 0) { // first input operand
            currentOperand.setFirst(true)
            currentOperand.setOperatorCode(KeyCode.add.code)
            currentOperand.setValue(doubleStr)
            currentOperand.setResult(currentOperand.value())
            resultView.text = currentOperand.resultText()
            // update expression result
            arithmeticView.text = buildExpression(operandList, currentOperand)
        } else {
            // update operation display
            arithmeticView.text = buildExpression(operandList, currentOperand)
            // refuse to calculate operand input when calculate symbol is none
            if (currentOperand.operatorCode() == KeyCode.none.code) {
                return
            }
            // refuse to participate in computation when input equals 0 and calculate symbol is division
            if (doubleStr.toDouble() == 0.0 && currentOperand.operatorCode() == KeyCode.divide.code) {
                return
            }
            val lastOperand = operandList[operandList.size - 1]
            currentOperand.setPreviousValue(lastOperand.resultValue())
            currentOperand.setValue(doubleStr)
            // A return of 0 from calculate() shows hintView; any other return value hides it.
            if (currentOperand.calculate() == 0) {
                hintView.visibility = View.VISIBLE
            } else {
                hintView.visibility = View.INVISIBLE
            }
            // update operation display
            arithmeticView.text = buildExpression(operandList, currentOperand)
            // update result
            resultView.text = currentOperand.resultText()
        }
    }

    /**
     * Plain numbers go through Double.valueOf, which also accepts forms such as 1e3 and
     * surrounding whitespace. Only if that throws NumberFormatException is the text evaluated as
     * an expression. A null evaluation rethrows the original exception, so the callers' catch
     * branches handle it.
     */
    private fun parseOperand(value: String): BigDecimal = try {
        BigDecimal.valueOf(java.lang.Double.valueOf(value))
    } catch (e: NumberFormatException) {
        ExpressionParser.evaluate(value).first ?: throw e
    }

    fun onKeyboardShown(shown: Boolean) {}

    /**
     * A current operand that holds a value loses its operator first. If operands are committed,
     * the last one is then popped back as currentOperand. Unlike onDeleteBackward, its symbol is
     * shown even when the list becomes empty, and the cursor is not moved.
     */
    fun onUndoKey() {
        // 只要不是第一个元素 那么永远不会是none
        if (currentOperand.value() != null && currentOperand.operatorCode() != KeyCode.none.code) { // reset
            currentOperand.setOperatorCode(KeyCode.none.code)
        }
        if (operandList.size > 0) {
            val index = operandList.size - 1
            currentOperand = operandList[index]

            if (calculatorAdapter.data() == null) {
                operandList.removeAt(index)
                calculatorAdapter.setData(operandList)
            } else {
                calculatorAdapter.removeLastItem()
            }
            symbolView.text = currentOperand.operatorSymbol()
            inputEditText.setText(currentOperand.valueText())
            refreshResult()
        }
    }

    // save history
    fun saveHistory() {
        // This is the autosave target. The first save inserts a record and keeps it; later saves
        // rewrite that same record with the current expression, result and mode. When update()
        // returns false, the reference is dropped so the next save inserts a fresh record.
        // Exceptions are printed and otherwise ignored.
        val expression = buildExpression(operandList, currentOperand)
        // empty string doesn't save
        if (expression == "") return
        try {
            val result = resultView.text.toString()
            if (historyModel == null) {
                historyModel = CalculatorHistoryModel(expression, result, operationMode)
                historyModel!!.add()
            } else {
                historyModel!!.arithmetic = expression
                historyModel!!.result = result
                historyModel!!.mode = operationMode
                if (!historyModel!!.update()) {
                    historyModel = null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * super is not called, so back behaves like the toolbar's navigation icon instead of the
     * default back handling.
     */
    override fun onBackPressed() {
        ActivityLauncher.launch(this, DrawerHomeActivity::class.java, true)
    }

    companion object {

        /**
         * The one tag shared by onResume and onPause, so scheduling and cancelling act on the same
         * autosave timer.
         */
        private const val autoSaveTag = "auto_save_history"
    }
}
