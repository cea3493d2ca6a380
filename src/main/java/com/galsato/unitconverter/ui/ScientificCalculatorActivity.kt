/*
 * Runs a scientific calculator screen: an expression EditText driven by a custom KeyboardUtil, a
 * live result line recomputed by CalculatorEngine after every edit or key, and a paged history
 * list of CalculatorHistoryModel records that can be swiped to delete. Keyboard callbacks and the
 * text watcher all go to updateResult. The equals key or bt_eq goes to calculate, which stores a
 * new record and reloads the first history page. A delayed task scheduled in onResume and
 * cancelled in onPause runs saveHistory, which inserts or updates currentHistory. initViews must
 * run in onCreate before any lateinit view or keyboard is touched, and initHistory must run before
 * the adapter is refreshed.
 */
package com.galsato.unitconverter.ui

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.CalculatorHistoryModel
import com.galsato.unitconverter.ui.setting.CalculatorSettingActivity
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import toast.ToastMaker
import dialog.ConfirmDialog
import navigation.Navigator
import adapter.HistoryAdapter
import org.greenrobot.eventbus.EventBus
import util.CalculatorEngine
import util.ClipboardUtil
import util.DelayedTaskManager
import util.EditTextHelper
import config.AppSettings
import config.EventCodes
import decoration.LineItemDecoration
import event.MessageEvent
import keyboard.FeedbackUtil
import keyboard.KeyCode
import keyboard.KeyboardUtil
import keyboard.StatusNotifier

/**
 * Registers itself as the click listener, the text watcher, the clear, custom and calculate key
 * listener, and the history item listener, so all input ends in the private methods below.
 */
class ScientificCalculatorActivity: BaseActivity(), View.OnClickListener, TextWatcher, KeyboardUtil.OnClearKeyListener, KeyboardUtil.OnCustomKeyListener, KeyboardUtil.OnCalculateKeyListener, HistoryAdapter.OnItemListener{

    /**
     * 布局文件
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_scientific_calculator
    }

    /**
     * 计算器键盘
     */
    lateinit var keyboardUtil: KeyboardUtil

    /** 底部键盘的容器*/
    lateinit var rl_bottom_keyboard: RelativeLayout

    /** 结果预览控件*/
    lateinit var bt_eq: Button
    lateinit var tv_hint: TextView
    lateinit var tv_result: TextView
    lateinit var mArithmeticView: EditText


    /** 历史记录控件*/
    private var badgeCount = 0
    lateinit var ib_history: ImageButton
    lateinit var cart_badge: TextView
    lateinit var mRecyclerHistory: SwipeRecyclerView
    lateinit var mHistoryAdapter: HistoryAdapter
    /**
     * Zero-based index of the last history page loaded, with 10 records per page.
     */
    private var pageIndex = 0
    /**
     * Record count read at the last reload; loading more stops once mHistoryData.size reaches it.
     */
    private var totalCount = 0
    /**
     * Record that saveHistory updates; when it is null, the next save inserts a new record
     * instead.
     */
    private var currentHistory: CalculatorHistoryModel? = null
    /**
     * The same key is used to schedule the auto-save in onResume and cancel it in onPause.
     */
    private val autoSaveKey = "auto_save_history"

    /**
     * 输入内容改变时刷新结果
     */
    override fun onInputChanged() {
        updateResult()
    }

    /**
     * The equals key evaluates and fades the result in from alpha 0.2 to 1 over 300 ms; every
     * other key only refreshes the preview.
     */
    override fun onKeyPressed(keyCode: Int) {
        if(keyCode == KeyCode.eq.code){
            calculate()
            //执行动画
            val alpha = ObjectAnimator.ofFloat(tv_result, "Alpha", 0.2f, 1f)
            // 动画执行时间
            alpha.setDuration(300)
            alpha.start()
        }else{
            updateResult()
        }
    }

    override fun onResetKey() {
        resetDisplay()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onClick(v: View) {
        when(v.id){
            // Clears and hides the badge, hides the history button and hides the keyboard,
            // exposing the history list; fab_keyboard shows the button and keyboard again.
            R.id.ib_history -> {
                badgeCount = 0
                cart_badge.text = badgeCount.toString()
                cart_badge.visibility = View.INVISIBLE
                ib_history.visibility = View.INVISIBLE
                keyboardUtil.hideKeyboard()
            }
            R.id.bt_eq -> {
                calculate()
            }
            R.id.fab_keyboard -> {
                ib_history.visibility = View.VISIBLE
                keyboardUtil.showKeyboard(mArithmeticView)
            }
            R.id.fab_clear -> {
                showClearHistoryDialog()
            }
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWindowTransparent()
        //注册Event事件总线
        EventBus.getDefault().register(this)

        this.initViews()
    }

    override fun onDestroy() {
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Handles settings events posted on EventBus while this screen is registered in onCreate.
     */
    override fun onMessageEvent(event: MessageEvent) {
        when(event.code){
            EventCodes.keyboardToggleCode() -> {
                // data is cast to Int; 0 turns the keyboard toggle off and 1 turns it on, only
                // when the state differs, and any other value is ignored.
                when(event.data as Int){
                    0 -> {
                        if(keyboardUtil.isToggleOn()){
                            keyboardUtil.setToggleOn(false)
                        }
                    }
                    1 -> {
                        if(!keyboardUtil.isToggleOn()){
                            keyboardUtil.setToggleOn(true)
                        }
                    }
                }
            }
            EventCodes.reservedCode() -> {}
            // Re-reads the feedback mode from AppSettings so later key feedback follows the new
            // setting.
            EventCodes.feedbackModeCode() -> keyboardUtil.setFeedbackMode(AppSettings.getFeedbackMode())
            EventCodes.keyboardStyleCode() -> {
                val open = AppSettings.isAlternateStyle()
                if(!open){
                    keyboardUtil.applyDefaultStyle()
                }else{
                    keyboardUtil.applyAlternateStyle()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancels the pending auto-save under autoSaveKey, so it cannot run while paused; onResume
        // schedules it again.
        DelayedTaskManager.instance.cancel(autoSaveKey)
    }

    override fun onResume() {
        super.onResume()
        // The auto-save delay is 1000 ms when the alternate keyboard style is on and 4000 ms
        // otherwise.
        val delay:Long = if(AppSettings.isAlternateStyle()){
            1000L
        }else{
            4000L
        }
        DelayedTaskManager.instance.schedule(autoSaveKey, this, { saveHistory() }, delay)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        //底部键盘高度(包含间距)
        val bottomHeight = keyboardUtil.getKeyboardHeight() + resources.getDimensionPixelSize(R.dimen.keyboard_margin)
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomHeight)
        params.addRule((RelativeLayout.ALIGN_PARENT_BOTTOM))
        rl_bottom_keyboard.layoutParams = params
    }

    /**
     * 初始化控件
     */
    private fun initViews(){
        getTitleView().text = getString(R.string.calculator_scientific)
        getToolbar().setNavigationIcon(R.drawable.ic_close)
        // The close icon opens DrawerHomeActivity with the close animation, but the toolbar is
        // hidden right after.
        getToolbar().setNavigationOnClickListener {
            Navigator.open(this, DrawerHomeActivity::class.java, true)
            overridePendingTransition(R.anim.close_enter, R.anim.close_exit)
        }
        getToolbar().visibility = View.GONE

        //键盘组件
        this.rl_bottom_keyboard = this.findViewById(R.id.rl_bottom_keyboard)

        bt_eq = this.findViewById(R.id.bt_eq)
        tv_hint = this.findViewById(R.id.tv_hint)
        tv_result = this.findViewById(R.id.tv_result)
        tv_result.setOnClickListener {
            //复制剪贴板
            val result = tv_result.text
            // Copies the result text only when it is not empty; an error message shown by
            // updateResult is copied the same way.
            if(!TextUtils.isEmpty(result)){
                ClipboardUtil.copy(this, result)
                //吐司提醒已复制
                ToastMaker.makeText(this, R.string.copy_result_success).show()
            }
        }
        bt_eq.setOnClickListener(this)

        //算式输入框
        mArithmeticView = this.findViewById(R.id.et_arithmetic_view)
        // Cleared before the watcher is attached, so this reset does not trigger updateResult.
        mArithmeticView.setText("")
        EditTextHelper.setup(mArithmeticView, true)
        mArithmeticView.addTextChangedListener(this)
        // textCursorDrawable can only be set from API 29 (Q), so older devices keep the default
        // cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mArithmeticView.textCursorDrawable = ContextCompat.getDrawable(this, R.drawable.cursor)
        }

        keyboardUtil = KeyboardUtil(this, KeyboardUtil.KeyboardMode.SCIENTIFIC, false, AppSettings.getFeedbackMode())
        keyboardUtil.addOnClearKeyListener(this)
        keyboardUtil.addOnCalculateKeyListener(this)
        keyboardUtil.addOnCustomKeyListener(this)
        // Applies the same style choice as the keyboardStyleCode event handler, read from
        // AppSettings.
        if(!AppSettings.isAlternateStyle()){
            keyboardUtil.applyDefaultStyle()
        }else{
            keyboardUtil.applyAlternateStyle()
        }

        keyboardUtil.showKeyboard(mArithmeticView)

        // Restores the latest saved expression with the cursor at its end and keeps that record as
        // currentHistory, so auto-save updates it rather than adding a duplicate.
        val history = CalculatorHistoryModel.latest()
        this.currentHistory = history
        if(history != null){
            val arithmetic = history.arithmetic
            mArithmeticView.setText(arithmetic)
            mArithmeticView.setSelection(arithmetic.length)
            updateResult()
        }

        //历史记录组件
        initHistory()
    }

    /**
     * 自定义按键点击事件
     */
    override fun onCustomKey(keyCode: Int) {
        // fx opens ScientificActivity and more opens the calculator settings; other custom codes
        // do nothing.
        when(keyCode){
            KeyCode.fx.code -> startActivity(Intent(this, ScientificActivity::class.java))
            KeyCode.more.code -> startActivity(Intent(this, CalculatorSettingActivity::class.java))
        }
    }
    override fun onClearKey() {
        resetDisplay()
    }

    /**
     * 输入框改变
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }
    override fun afterTextChanged(s: Editable) {
        updateResult()
    }

    /**
     * evaluate returns a pair: a number on success, otherwise a message in the second slot. A
     * number such as 2.500 is shown as 2.5, and 1E+3 as 1000, because trailing zeros are stripped
     * and plain notation is used.
     */
    private fun updateResult(){
        val arithmetic = this.getTrimmedArithmetic()
        val pair = CalculatorEngine.evaluate(arithmetic)
        val result = pair.first
        if (result != null) {
            tv_result.text = result.stripTrailingZeros().toPlainString()
        } else {
            tv_result.text = pair.second
        }
    }

    /**
     * Stores the expression with the result currently shown in tv_result, which is not recomputed
     * here. Empty input only vibrates, when feedback is on, and stores nothing.
     */
    private fun calculate(){
        val arithmetic = getTrimmedArithmetic()
        val vibrateLevel = AppSettings.getFeedbackMode()
        if (arithmetic.isEmpty()) {
            if (vibrateLevel != 0) {
                FeedbackUtil.vibrate()
            }
            return
        }
        // The badge grows only while the history button is visible, that is while the keyboard is
        // up.
        if (ib_history.visibility == View.VISIBLE) {
            cart_badge.visibility = View.VISIBLE
            badgeCount++
            cart_badge.text = badgeCount.toString()
        }
        try {
            val result = tv_result.text.toString()
            // The new record becomes currentHistory, so later auto-saves update it.
            currentHistory = CalculatorHistoryModel(arithmetic, result)
            currentHistory?.add()
            // Mode 1 vibrates for an empty result and otherwise announces a status string and then
            // the result; mode 2 always vibrates.
            when (vibrateLevel) {
                1 -> {
                    if (TextUtils.isEmpty(result)) {
                        FeedbackUtil.vibrate()
                    } else {
                        StatusNotifier.announce(getString(R.string.playing), true)
                        StatusNotifier.announce(result, false)
                    }
                }
                2 -> FeedbackUtil.vibrate()
            }
            reloadHistory()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // region Mathematical Operations
    private fun getTrimmedArithmetic(): String {
        // Strips every character up to and including space from both ends, including control
        // characters.
        return mArithmeticView.text.toString().trim { it <= ' ' }
    }

    // endregion

    // region History & UI Interactions
    private fun showClearHistoryDialog() {
        val confirmDialog = ConfirmDialog(
            title = getString(R.string.delete_history),
            content = getString(R.string.permanently_delete_history),
            confirmText = getString(R.string.confirm),
            cancelText = getString(R.string.cancel)
        )
            .setStyle(0)
        // Confirming deletes all stored records, empties the shared list and clears
        // currentHistory, so the next save inserts a new record.
        confirmDialog.setOnConfirmClickListener{ dialog: ConfirmDialog, _: View ->
            CalculatorHistoryModel.deleteAll()
            mHistoryData.clear()
            currentHistory = null
            mHistoryAdapter.setData(mHistoryData)
            dialog.dismiss()
            true
        }
        confirmDialog.setOnCancelClickListener{ dialog: ConfirmDialog, _: View ->
            dialog.dismiss()
            true
        }
        confirmDialog.show()
    }

    /**
     * mArithmeticView.setText fires afterTextChanged, so the "0" set just before is replaced by
     * whatever updateResult shows for empty input.
     */
    private fun resetDisplay() {
        tv_result.text = "0"
        mArithmeticView.setText("")
        tv_hint.visibility = View.INVISIBLE
    }

    /**
     * Skips empty input. Otherwise it inserts a new record when there is no currentHistory, or
     * rewrites it with mode 1. A failed update drops the reference so the next run inserts.
     */
    private fun saveHistory() {
        val arithmetic = getTrimmedArithmetic()
        if (arithmetic == "") return
        try {
            val result = tv_result.text.toString()
            val history = this.currentHistory
            if (history == null) {
                this.currentHistory = CalculatorHistoryModel(arithmetic, result)
                this.currentHistory?.add()
            } else {
                history.arithmetic = arithmetic
                history.result = result
                history.mode = 1
                val updated = this.currentHistory?.update() ?: false
                if (!updated) {
                    this.currentHistory = null
                }
            }
            reloadHistory()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    // endregion

    // region History RecyclerView
    val mHistoryData = arrayListOf<CalculatorHistoryModel>()
    private fun initHistory(){
        this.ib_history = this.findViewById(R.id.ib_history)
        this.cart_badge = this.findViewById(R.id.cart_badge)
        this.findViewById<View>(R.id.ib_history).setOnClickListener(this)
        this.findViewById<View>(R.id.fab_keyboard).setOnClickListener(this)
        this.findViewById<View>(R.id.fab_clear).setOnClickListener(this)
        this.mRecyclerHistory = this.findViewById(R.id.recycler_history)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerHistory.layoutManager = layoutManager
        // Converts 1 dp to whole pixels for the divider, for example 3 px at density 3.0.
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt()
        mRecyclerHistory.addItemDecoration(
            LineItemDecoration(
                this,
                LinearLayoutManager.VERTICAL,
                size,
                ContextCompat.getColor(this, R.color.divider)
            )
        )
        mRecyclerHistory.loadMoreFinish(false, true)
        mRecyclerHistory.setLoadMoreListener { this.loadMoreHistory() }
        mRecyclerHistory.setOnItemMenuClickListener(itemMenuClickListener)
        mRecyclerHistory.setSwipeMenuCreator(swipeMenuCreator)
        mHistoryAdapter = HistoryAdapter(mRecyclerHistory, mHistoryData)
        mHistoryAdapter.setOnItemListener(this)
        mRecyclerHistory.setAdapter(mHistoryAdapter)
        this.reloadHistory()
    }

    /**
     * Deletes the swiped record from storage and from the list, then reloads from page 0, so the
     * list falls back to the first 10 records. The load-more state is then set from whether
     * totalCount still exceeds the loaded size.
     */
    private val itemMenuClickListener = OnItemMenuClickListener { menuBridge, adapterPosition ->
        menuBridge.closeMenu()
        val model = this.mHistoryData[adapterPosition]
        model.remove()
        this.mHistoryData.removeAt(adapterPosition)
        this.mHistoryAdapter.notifyDataSetChanged()
        this.reloadHistory()
        mRecyclerHistory.loadMoreFinish(false, totalCount > mHistoryData.size)
    }

    /**
     * Loads the tapped expression for editing without changing currentHistory, so the next
     * auto-save still rewrites the previous record.
     */
    override fun onHistoryItemClick(view: View, model: CalculatorHistoryModel, position: Int) {
        val arithmetic = model.arithmetic
        mArithmeticView.setText(arithmetic)
        mArithmeticView.setSelection(arithmetic.length)
        updateResult()
    }

    private val swipeMenuCreator = SwipeMenuCreator { _, swipeRightMenu, position ->
        val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90f, resources.displayMetrics).toInt()
        val model = this.mHistoryData[position]
        if (model.isLockVIP) return@SwipeMenuCreator
        val item = SwipeMenuItem(this)
            .setBackground(R.drawable.ic_chevron_left)
            .setText(this.getString(R.string.delete))
            .setTextColor(Color.WHITE)
            .setWidth(width)
            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        swipeRightMenu.addMenuItem(item)
    }

    /**
     * Appends the next page of 10 only while records remain. For example, with totalCount 25 and
     * 10 loaded, page 1 brings the size to 20 and more remain; page 2 brings it to 25 and loading
     * stops.
     */
    private fun loadMoreHistory() {
        if (totalCount > mHistoryData.size) {
            val list = CalculatorHistoryModel.query(10, pageIndex + 1)
            mHistoryData.addAll(list)
            pageIndex++
            mHistoryAdapter.refresh()
            mRecyclerHistory.loadMoreFinish(false, totalCount > mHistoryData.size)
        }
    }

    /**
     * Resets to page 0, recounts the stored records and replaces the list with the first 10,
     * discarding any pages loaded beyond it.
     */
    private fun reloadHistory() {
        pageIndex = 0
        totalCount = CalculatorHistoryModel.count()
        mHistoryData.clear()
        val list = CalculatorHistoryModel.query(10, pageIndex)
        mHistoryData.addAll(list)
        mHistoryAdapter.refresh()
    }
    // endregion

    companion object
}
