/*
 * Converts a number typed in binary, octal, decimal or hexadecimal and shows it through
 * NumericalRecyclerAdapter, which receives the value as a decimal string or null. A segment
 * control picks the input base, switches the keyboard between its hexadecimal and decimal layouts,
 * and calls refreshResult. Every edit also calls refreshResult through the TextWatcher callbacks.
 * refreshResult trims the input and asks NumberConverter to classify it for the chosen base. It
 * then either parses the input, shows the format tip, or clears the list.
 */
package com.galsato.unitconverter.ui.assistants

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.NumericalRecyclerAdapter
import app.config.AppPreferences
import app.util2.NumberConverter
import decoration.DividerItemDecoration
import com.galsato.sdk.numberkeyboard.KeyboardUtil
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.base.BaseAdActivity
import com.galsato.unitconverter.view.SegmentControl

/**
 * 进制转换
 *
 */
class NumericalActivity : BaseAdActivity(), TextWatcher {

    companion object {
        private const val TAG = "NumericalActivity"
    }

    /** 算式输入框 */
    lateinit var amountInput: EditText

    /** 输入格式提示 */
    lateinit var tipsView: TextView

    /** 进制选择控件 */
    lateinit var segmentControl: SegmentControl

    /** 进制集合 */
    lateinit var numericalNames: Array<String>

    /** 列表控件 */
    lateinit var recyclerView: RecyclerView

    /** 布局管理器 */
    lateinit var layoutManager: LinearLayoutManager

    /** 适配器 */
    lateinit var adapter: NumericalRecyclerAdapter

    /** 数字键盘(含小数点) */
    lateinit var keyboardUtil: KeyboardUtil

    /** 进制索引 */
    private var selectedIndex = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
    }

    /**
     * 初始化界面
     */
    private fun setupViews() {
        // 标题栏(右侧菜单)
        toolbar.inflateMenu(R.menu.right_toolbar_menu)
        // The shared right menu item gets a new title and its icon is cleared, so it shows its
        // title and opens NumericalFreeActivity.
        toolbar.menu.findItem(R.id.action_right).setTitle(R.string.more)
        toolbar.menu.findItem(R.id.action_right).icon = null
        toolbar.setOnMenuItemClickListener {
            if(it.itemId==R.id.action_right){
                val intent = Intent(this, NumericalFreeActivity::class.java)
                startActivity(intent)
            }
            return@setOnMenuItemClickListener true
        }
        // 标题栏(标题)
        tvTitle.setText(R.string.numerical)
        // 算式输入框
        amountInput = findViewById(R.id.et_amount)
        amountInput.addTextChangedListener(this)
        tipsView = findViewById(R.id.tv_input_tips)
        // 选择进制
        segmentControl = findViewById(R.id.segment_control)
        // This order fixes what each selectedIndex value means in refreshResult: 0 binary, 1
        // octal, 2 decimal, 3 hexadecimal. Reordering the names would convert input in the wrong
        // base.
        numericalNames = arrayOf(
            getString(R.string.binary),
            getString(R.string.octal),
            getString(R.string.decimal),
            getString(R.string.hexadecimal)
        )
        segmentControl.setText(numericalNames)
        // Starts at index 2, decimal, which matches the DECIMAL keyboard created further down.
        segmentControl.setSelectedIndex(selectedIndex)
        segmentControl.setOnSegmentControlClickListener(
            object : SegmentControl.OnSegmentControlClickListener {
                override fun onSegmentControlClick(index: Int) {
                    // The listener uses keyboardUtil, which is assigned later in setupViews; that
                    // works because the listener only runs on a user click after setup has
                    // finished.
                    selectedIndex = index
                    // Only index 3 gets the HEXADECIMAL layout; binary, octal and decimal all
                    // share the DECIMAL layout.
                    if (selectedIndex==3) {
                        keyboardUtil.switchKeyboard(KeyboardUtil.KeyType.HEXADECIMAL)
                    } else {
                        keyboardUtil.switchKeyboard(KeyboardUtil.KeyType.DECIMAL)
                    }
                    refreshResult()
                }
            }
        )
        // 列表控件
        recyclerView = findViewById(R.id.recycler_view)
        // 布局管理器
        layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = layoutManager
        // 创建一个分割线
        val lineWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 1F, resources.displayMetrics).toInt()
        // lineWidth is 1 dp in pixels with the fraction cut off by toInt, so 2.625 px on a screen
        // of density 2.625 becomes 2 px.
        val lineDivider = DividerItemDecoration(
            this, 1,
            lineWidth,
            ContextCompat.getColor(this, R.color.divider_color)
        )
        // 给 recyclerView 添加分割线
        recyclerView.addItemDecoration(lineDivider)
        // 转换结果适配器
        val dataAdapter = NumericalRecyclerAdapter(recyclerView)
        adapter = dataAdapter
        recyclerView.adapter = adapter
        // 数字键盘(含小数点)
        keyboardUtil = KeyboardUtil(this, KeyboardUtil.KeyType.DECIMAL)
        keyboardUtil.setVoiceType(AppPreferences.currentVoiceEffect.identifier)
        keyboardUtil.isTouchFeedback = AppPreferences.isImpactFeedback
        // 绑定键盘
        amountInput.setOnClickListener {
            keyboardUtil.attachTo(amountInput)
        }
        // Must come after adapter is assigned: refreshResult calls adapter.setDecimalValue, and
        // reading the lateinit adapter earlier would throw.
        this.refreshResult()
    }

    /**
     * 刷新转换结果
     */
    private fun refreshResult() {
        val input = amountInput.text.toString()
        val trimmed = getTrimmedInput(input)
        // Hidden at the start of every refresh, so the format tip shows only while the current
        // input is classified as -1.
        tipsView.visibility = View.INVISIBLE
        // Blank input, including text that is all whitespace and trims to an empty string, clears
        // the list without showing the tip.
        if ("" == trimmed) {
            adapter.setDecimalValue(null)
            return
        }
        val scale = selectedIndex
        val inputInfo = "输入值：$scale - $trimmed"
        try {
            when (selectedIndex) {
                // Each base handles the classifier's result the same way. Code 0 uses that base's
                // own parser, and 1 uses parseSignedNumber with the radix (2, 8 or 16). Code -1
                // shows the tip and clears the list, and any other code only clears it.
                0 -> {
                    // 二进制(2)
                    when(NumberConverter.classifyBinary(trimmed)){
                        0->{
                            val decimal = NumberConverter.parseBinary(trimmed)
                            adapter.setDecimalValue(decimal.toString())
                        }
                        1->{
                            val decimal = NumberConverter.parseSignedNumber(trimmed, 2)
                            adapter.setDecimalValue(decimal.toString())
                        }
                        -1->{
                            tipsView.visibility = View.VISIBLE
                            adapter.setDecimalValue(null)
                        }
                        else->{
                            adapter.setDecimalValue(null)
                        }
                    }
                }

                1 -> {
                    // 八进制(8)
                    when(NumberConverter.classifyOctal(trimmed)){
                        0->{
                            val decimal = NumberConverter.parseOctal(trimmed)
                            adapter.setDecimalValue(decimal.toString())
                        }
                        1->{
                            val decimal = NumberConverter.parseSignedNumber(trimmed, 8)
                            adapter.setDecimalValue(decimal.toString())
                        }
                        -1->{
                            tipsView.visibility = View.VISIBLE
                            adapter.setDecimalValue(null)
                        }
                        else->{
                            adapter.setDecimalValue(null)
                        }
                    }
                }

                2 -> {
                    // 十进制(10)
                    when(NumberConverter.classifyDecimal(trimmed)){
                        // Decimal input needs no parsing: codes 0 and 1 both pass the trimmed text
                        // straight to the adapter.
                        0,1->{
                            adapter.setDecimalValue(trimmed)
                        }
                        -1->{
                            tipsView.visibility = View.VISIBLE
                            adapter.setDecimalValue(null)
                        }
                        else->{
                            adapter.setDecimalValue(null)
                        }
                    }
                }

                3 -> {
                    // 十六进制(16)
                    when(NumberConverter.classifyHex(trimmed)){
                        0->{
                            val decimal = NumberConverter.parseHex(trimmed)
                            adapter.setDecimalValue(decimal.toString())
                        }
                        1->{
                            val decimal = NumberConverter.parseSignedNumber(trimmed, 16)
                            adapter.setDecimalValue(decimal.toString())
                        }
                        -1->{
                            adapter.setDecimalValue(null)
                            tipsView.visibility = View.VISIBLE
                        }
                        else->{
                            adapter.setDecimalValue(null)
                        }
                    }
                }

                else -> {
                    // Any index outside 0..3 clears the list.
                    adapter.setDecimalValue(null)
                }
            }

        } catch (e: Exception) {
            // An exception from any parser is printed and clears the list, and the tip stays
            // hidden.
            e.printStackTrace()
            adapter.setDecimalValue(null)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        // 刷新转换结果
        refreshResult()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_numerical
    }

    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
        findViewById<View>(R.id.rl_top).setBackgroundColor(primaryColor())
        // The accent color is used for both the selected segment's background and the unselected
        // text.
        segmentControl.setSelectedBGColor(accentColor())
        segmentControl.setNormalTextColor(accentColor())

    }

    /**
     * Follows the same rule as String.trim: characters at or below ' ' are removed from both ends.
     * For "\t1010 ", start stops at 1 and end at 4, returning "1010". Empty or all-blank input
     * returns an empty string.
     */
    private fun getTrimmedInput(input: String): String {
        val charSequence = input as CharSequence
        var start = 0
        var end = charSequence.length - 1
        var startFound = false
        while (start <= end) {
            val ch = charSequence[if (!startFound) start else end]
            val isWhitespace = ch <= ' '
            if (!startFound) {
                if (!isWhitespace) {
                    startFound = true
                } else start++
            } else {
                if (!isWhitespace) {
                    break
                } else end--
            }
        }
        return charSequence.subSequence(start, end + 1).toString()
    }
}
