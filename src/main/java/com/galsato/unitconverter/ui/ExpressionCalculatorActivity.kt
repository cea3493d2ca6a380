/*
 * Runs an expression calculator screen whose custom keyboard edits an EditText, and re-evaluates
 * the trimmed text after each change or key to show a number or a message. Results go into
 * CalculatorHistoryModel storage in two ways: the equals key adds a new record, while a timer
 * scheduled in onResume and cancelled in onPause saves or updates currentRecord. The history list
 * loads ten rows per page, with load-more and swipe-to-delete, and reloads from the first page
 * after each save. EventBus messages change keyboard visibility, key sound and layout, so
 * keyboardUtil must be built in initViews before any event arrives.
 */
package com.galsato.unitconverter.ui

import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.CalculatorHistoryModel
import com.galsato.unitconverter.ui.setting.CalculatorSettingActivity
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import app.toast.ToastMaker
import dialog.ConfirmDialog
import navigation.ActivityNavigator as Navigator
import app.adapter.CalculatorHistoryAdapter as HistoryAdapter
import app.util2.ExpressionParser as CalculatorEngine
import app.util.SystemUtil
import app.util.TimerManager
import app.util.InputUtil
import android.os.Handler
import app.config.AppPreferences
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.unitconverter.ui.home.DrawerHomeActivity
import com.galsato.unitconverter.ui.assistants.ScientificCalculatorActivity
import org.greenrobot.eventbus.EventBus
import shared.app.core.config.AppSettings
import shared.app.core.config.AppConstants
import decoration.DividerItemDecoration
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.numberkeyboard.CKey as KeyCode
import com.galsato.sdk.numberkeyboard.KeyboardUtil
import com.galsato.sdk.numberkeyboard.SoundPoolUtil
import com.galsato.sdk.numberkeyboard.TextToSpeechUtil
import java.util.ArrayList

class ExpressionCalculatorActivity : BaseActivity(), View.OnClickListener, TextWatcher, KeyboardUtil.OnClearKeyListener, KeyboardUtil.OnCustomKeyListener, KeyboardUtil.OnCalculateKeyListener, HistoryAdapter.OnItemListener {

    override fun getLayoutId() = R.layout.activity_expression_calculator

    /**
     * Built in initViews and attached to mArithmeticView; onWindowFocusChanged also reads its
     * keyboardHeight, so it must exist before the window gains focus.
     */
    lateinit var keyboardUtil: KeyboardUtil //键盘工具类
    lateinit var mArithmeticView: EditText //算式
    lateinit var tv_result: TextView //结果
    lateinit var tv_hint: TextView //提示
    lateinit var bt_eq: Button //等号
    lateinit var rl_bottom_keyboard: RelativeLayout //键盘面板
    /**
     * Counts equals presses made while the history button is visible; tapping that button resets
     * it to 0.
     */
    private var badgeCount = 0  //计数徽标数
    lateinit var ib_history: ImageButton
    lateinit var cart_badge: TextView
    lateinit var mRecyclerHistory: SwipeRecyclerView //历史布局
    lateinit var mHistoryAdapter: HistoryAdapter
    /**
     * Zero-based page of history rows already loaded; reloadHistory sets it to 0 and
     * loadMoreHistory raises it by one.
     */
    private var currentPage = 0 //当前分页
    /**
     * Total rows in storage, read in reloadHistory; compared with mHistoryData.size to decide
     * whether more pages remain.
     */
    private var totalCount = 0 //总的数量
    /**
     * Record that the timed auto-save updates in place; it is set at startup, replaced on each
     * equals press, and cleared by the clear-history dialog or a failed update.
     */
    private var currentRecord: CalculatorHistoryModel? = null
    private val autoSaveKey = "auto_save_history"

    /**
     * Backing list shared with mHistoryAdapter; every change here is followed by an adapter
     * refresh or notify call.
     */
    val mHistoryData = ArrayList<CalculatorHistoryModel>()

    /**
     * 自动保存计算结果
     */
    fun saveCurrentRecord(){
        // An empty or whitespace-only expression saves nothing, so an empty screen never creates a
        // blank record.
        val arithmetic = getTrimmedExpression()
        if(arithmetic == ""){
            return
        }
        try{
            val result = tv_result.text.toString()
            // With no current record a new one is added; otherwise the same record is overwritten,
            // so repeated timer runs do not duplicate rows.
            if(currentRecord == null){
                currentRecord = CalculatorHistoryModel(arithmetic, result)
                currentRecord!!.add()
            }else{
                currentRecord?.arithmetic = arithmetic
                currentRecord?.result = result
                currentRecord?.mode = 1
                val update = currentRecord!!.update()
                // If the update fails, the record is dropped so the next run adds a fresh one
                // instead of updating it again.
                if(!update){
                    currentRecord = null
                }
            }
            // Reloads from the first page so the list shows the saved or changed row.
            reloadHistory()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTransparentStatusBar(this)
        EventBus.getDefault().register(this)
        initViews()
    }

    override fun onDestroy() {
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        Navigator.openActivity(this, DrawerHomeActivity::class.java, true)
    }

    /**
     * 定义事件处理
     */
    override fun onMessageEvent(event: MessageEvent) {
        // Only three event ids are handled; any other id is ignored.
        when(event.id){
            AppConstants.operationModeKey ->{
                val mode = event.external as Int
                // The keyboard is hidden first for every mode, so mode 1 ends up reshown and any
                // other value leaves it hidden.
                if(keyboardUtil.isShow){
                    keyboardUtil.hideKeyboard()
                }
                when(mode){
                    0 ->{
                        if(keyboardUtil.isShow){
                            keyboardUtil.hideKeyboard()
                        }
                    }
                    1 ->{
                        if(!keyboardUtil.isShow){
                            keyboardUtil.showKeyboard()
                        }
                    }
                }
            }
            AppConstants.keySoundChanged ->{
                keyboardUtil.setVoiceType(AppPreferences.currentVoiceEffect.identifier)
            }
            AppConstants.keyboardTypeKey ->{
                // Same layout choice as in initViews, applied again so a settings change takes
                // effect without recreating the screen.
                if(!AppSettings.isCompactKeyboard()) {
                    keyboardUtil.useStandardLayout()
                }else {
                    keyboardUtil.useCompactLayout()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancels by the same key used in onResume, so no save runs while the screen is paused.
        TimerManager.getInstance().cancelTimer(autoSaveKey)
    }

    override fun onResume() {
        super.onResume()
        // Compact keyboard waits 1000 ms before the auto-save, the standard one 4000 ms.
        val delay = if(AppSettings.isCompactKeyboard()) 1000L else 4000L
        TimerManager.getInstance().scheduleOnHandler(autoSaveKey, Handler(mainLooper), { saveCurrentRecord() }, delay)
    }

    /**
     * 视图加载完成的回调
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Panel height is the keyboard height plus a dimension resource; for example 800 px plus
        // 48 px gives 848 px, pinned to the parent's bottom edge.
        val heightPx = keyboardUtil.keyboardHeight + resources.getDimensionPixelSize(R.dimen.dimen_16_dp)
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightPx)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        rl_bottom_keyboard.layoutParams = layoutParams
    }

    /**
     * 初始化视图组件
     */
    fun initViews() {
        // Builds the toolbar, result view, expression field and keyboard, restores the most recent
        // record, and then sets up history; the order matters because refreshResult needs
        // tv_result and mArithmeticView.
        tvTitle.text = getString(R.string.calculator_expression)
        toolbar.setNavigationIcon(R.mipmap.ic_menu_white_24dp)
        toolbar.setNavigationOnClickListener {
            Navigator.openActivity(this, DrawerHomeActivity::class.java, true)
            overridePendingTransition(R.anim.anim_from_middle, R.anim.anim_exit_to_left)
        }
        toolbar.inflateMenu(R.menu.expression_calculator)
        toolbar.setOnMenuItemClickListener { item ->
            when(item.itemId) {
                R.id.action_settings -> Navigator.openActivity(this, CalculatorSettingActivity::class.java, false)
                R.id.action_format -> Navigator.openActivity(this, ScientificCalculatorActivity::class.java, true)
            }
            true
        }
        rl_bottom_keyboard = findViewById(R.id.rl_bottom_keyboard)
        bt_eq = findViewById(R.id.bt_eq)
        tv_hint = findViewById(R.id.tv_hint)

        /**点击结果信息，复制到剪切板**/
        tv_result = findViewById(R.id.tv_result)
        tv_result.setOnClickListener {
            val result = tv_result.text
            if(!TextUtils.isEmpty(result)) {
                SystemUtil.copyText(this, result.toString())
                ToastMaker.makeText(this, R.string.copy_success).show()
            }
        }

        /**点击等号，保存当前记录**/
        bt_eq.setOnClickListener(this)

        /**算式编辑控件初始化**/
        mArithmeticView = findViewById(R.id.et_arithmetic_view)
        // Cleared before the TextWatcher is registered, so this setText does not trigger
        // refreshResult.
        mArithmeticView.setText("")
        // The system soft keyboard is suppressed because keyboardUtil supplies the keys.
        InputUtil.disableShowSoftInput(mArithmeticView, true)
        mArithmeticView.addTextChangedListener(this) //注册文本变化监听

        //Android 10及以上设置光标样式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mArithmeticView.setTextCursorDrawable(ContextCompat.getDrawable(this, R.drawable.blue_cursor_line_bg))
        }

        /**键盘控码初始化**/
        keyboardUtil = KeyboardUtil(this, KeyboardUtil.KeyType.EXPRESSION)
        keyboardUtil.setVoiceType(AppPreferences.currentVoiceEffect.identifier)
        keyboardUtil.setTouchFeedback(AppPreferences.isImpactFeedback)
        keyboardUtil.addOnClearKeyListener(this)
        keyboardUtil.addOnCalculateKeyListener(this)
        keyboardUtil.addOnCustomKeyListener(this)

        if(!AppSettings.isCompactKeyboard()) {
            keyboardUtil.useStandardLayout()
        }else {
            keyboardUtil.useCompactLayout()
        }
        keyboardUtil.attachTo(mArithmeticView)

        //设置初始算式，即最后一次输入
        currentRecord = CalculatorHistoryModel.query(1, 0).firstOrNull()
        if(currentRecord != null){
            val lastArithmetic = currentRecord!!.arithmetic
            // The listener is already registered here, so this setText also fires
            // afterTextChanged; the explicit refreshResult below repeats that evaluation.
            mArithmeticView.setText(lastArithmetic)
            // Puts the cursor after the last character so typing continues at the end.
            mArithmeticView.setSelection(lastArithmetic.length)
            refreshResult()
        }
        initHistoryViews()
    }

    /**
     * Wires the history buttons and the paged, swipeable list, then loads the first page.
     */
    fun initHistoryViews(){
        ib_history = findViewById(R.id.ib_history)
        cart_badge = findViewById(R.id.cart_badge)

        findViewById<View>(R.id.ib_history).setOnClickListener(this)
        findViewById<View>(R.id.button_save).setOnClickListener(this)
        findViewById<View>(R.id.button_clear).setOnClickListener(this)

        mRecyclerHistory = findViewById(R.id.recycler_history)
        mRecyclerHistory.layoutManager = LinearLayoutManager(this).apply {
            orientation = RecyclerView.VERTICAL
        }
        // Divider thickness of 1 dp converted to pixels for the current screen density.
        val decorationHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt()
        mRecyclerHistory.addItemDecoration(DividerItemDecoration(this, 1, decorationHeight, ContextCompat.getColor(this, R.color.grey_3)))
        //初始化加载更多状态
        mRecyclerHistory.loadMoreFinish(false, true)
        mRecyclerHistory.setLoadMoreListener {
            loadMoreHistory()
        }
        //设置监听器
        mRecyclerHistory.setOnItemMenuClickListener(mItemMenuClickListener)
        mRecyclerHistory.setSwipeMenuCreator(mSwipeMenuCreator)
        mHistoryAdapter = HistoryAdapter(mRecyclerHistory, mHistoryData)
        mHistoryAdapter.setOnItemListener(this)
        mRecyclerHistory.adapter = mHistoryAdapter

        reloadHistory()
    }

    /**
     * Builds the right-side swipe menu for each row; rows whose isLockVIP is true get no delete
     * item and so cannot be swiped away.
     */
    private val mSwipeMenuCreator = SwipeMenuCreator { _, swipeRightMenu, position ->
            val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90f, resources.displayMetrics).toInt()
            val historyModel = mHistoryData[position]
            if(!historyModel.isLockVIP) {
                // Item width is 90 dp in pixels; a height of -1 is the same value as MATCH_PARENT.
                val deleteItem = SwipeMenuItem(this@ExpressionCalculatorActivity)
                        .setBackground(R.drawable.ic_delete_grey_24dp)
                        .setText(this@ExpressionCalculatorActivity.getString(R.string.delete))
                        .setTextColor(Color.WHITE)
                        .setWidth(width) //宽度
                        .setHeight(-1)
                swipeRightMenu.addMenuItem(deleteItem)
            }
        }

    /**右边菜单的点击监听器**/
    private val mItemMenuClickListener = OnItemMenuClickListener { menuBridge, position ->
        menuBridge.closeMenu()
        // The row is removed from storage first, then from the list, so the two stay in step.
        val delItem = mHistoryData[position]
        delItem.remove()
        mHistoryData.removeAt(position)
        mHistoryAdapter.notifyDataSetChanged()
        // After the delete the list is rebuilt from page 0, and the has-more flag is computed
        // against that reloaded list.
        reloadHistory()
        mRecyclerHistory.loadMoreFinish(false, totalCount > mHistoryData.size)
    }

    fun loadMoreHistory() {
        // Runs only while rows remain; for example, with 25 total and 10 loaded it fetches page 1
        // and reaches 20 with more left, and the next call reaches 25 and reports no more.
        if (totalCount > mHistoryData.size) {
            val data = CalculatorHistoryModel.query(10, currentPage + 1)
            mHistoryData.addAll(data)
            currentPage++
            mHistoryAdapter.refresh()
            mRecyclerHistory.loadMoreFinish(false, totalCount > mHistoryData.size)
        }
    }

    fun reloadHistory() {
        // Resets paging and total before refilling, so later load-more calls continue from page 1.
        currentPage = 0
        totalCount = CalculatorHistoryModel.count()  //总条数
        mHistoryData.clear()
        val data = CalculatorHistoryModel.query(10, currentPage)
        mHistoryData.addAll(data)
        mHistoryAdapter.refresh()
    }

    override fun onCalculate(keyCode: Int) {
        // The equals key stores the calculation and fades the result from 20% to full opacity over
        // 300 ms; every other key only re-evaluates.
        if(KeyCode.eq.code == keyCode) { //等号键
            recordCalculation()
            val objectAnimator = ObjectAnimator.ofFloat(tv_result, "Alpha", 0.2f, 1f)
            objectAnimator.setDuration(300)
            objectAnimator.start()
        }else {
            this.refreshResult()
        }
    }
    override fun onDeleteBackward() = refreshResult()
    override fun onCustomClick(keyCode: Int) {}
    override fun onClear() = resetInput()
    override fun onClearAll() = resetInput()
    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
    /**
     * Every edit to the expression, including programmatic setText, re-evaluates the result.
     */
    override fun afterTextChanged(editable: Editable) = refreshResult()
    /**
     * Loads a history row back into the editor; the record itself is not made current.
     */
    override fun onItemClick(view: View, calculatorModel: CalculatorHistoryModel, position: Int, isCommentClick: Boolean) {
        val arithmetic = calculatorModel.arithmetic
        mArithmeticView.setText(arithmetic)
        mArithmeticView.setSelection(arithmetic.length)
        refreshResult()
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.ib_history -> {
                // Opening history clears and hides the badge, hides the button and brings the
                // keyboard back.
                badgeCount = 0
                cart_badge.text = badgeCount.toString()
                cart_badge.visibility = View.INVISIBLE
                ib_history.visibility = View.INVISIBLE
                //隐藏按钮，返回数字键盘
                keyboardUtil.showKeyboard()
            }
            R.id.bt_eq ->{
                recordCalculation()
            }
            R.id.button_clear ->{
                showClearDialog()
            }
            R.id.button_save ->{
                // Shows the history button again and re-attaches the keyboard to the expression
                // field.
                ib_history.visibility = View.VISIBLE
                keyboardUtil.attachTo(mArithmeticView)
            }
        }
    }

    /**
     * 清空历史记录提示框
     */
    fun showClearDialog(){
        // Asks for confirmation before deleting every stored record.
        val dialog = ConfirmDialog(getString(R.string.title_clear_history), getString(R.string.content_clear_history), getString(R.string.action_clear), getString(R.string.action_cancel)).setStyle(0)
        dialog.setOkButton { confirmDialog, _ ->
            CalculatorHistoryModel.deleteAll()
            mHistoryData.clear()
            // Cleared so the next auto-save adds a new record rather than updating a deleted one.
            currentRecord =  null
            mHistoryAdapter.setData(mHistoryData)
            confirmDialog.dismiss()
            true
        }
        dialog.setCancelButton { confirmDialog, _ ->
            confirmDialog.dismiss()
            true
        }
        dialog.show()
    }

    /**
     * 历史记录记录
     */
    fun recordCalculation(){
        // The key-feedback setting decides the response: 0 is silent, 1 speaks, 2 plays a sound.
        val arithmetic = getTrimmedExpression()
        val mode = AppSettings.getKeyFeedback()
        // With nothing to save, a non-silent setting still plays a sound as a cue.
        if (arithmetic == "") {
            if(mode != 0) SoundPoolUtil.play() //提醒用户
            return
        }

        //更新计数
        if(ib_history.visibility == View.VISIBLE){
            cart_badge.visibility = View.VISIBLE
            cart_badge.text = (++badgeCount).toString()
        }

        try {
            //保存当前的记录，并刷新布局
            val result = tv_result.text.toString()
            // Always a new record, unlike the auto-save, which updates in place; it also becomes
            // the record later auto-saves update.
            currentRecord = CalculatorHistoryModel(arithmetic, result)
            currentRecord!!.add()
            when (mode) {
                1 ->{
                    // In speaking mode an empty result falls back to a sound; otherwise a spoken
                    // confirmation is followed by the result.
                    if(TextUtils.isEmpty(result)) {
                        SoundPoolUtil.play()
                    }else {
                        TextToSpeechUtil.speak(getString(R.string.spoken_copy_success), true)
                        TextToSpeechUtil.speak(result, false)
                    }
                }
                2 -> SoundPoolUtil.play()
            }
            reloadHistory()
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 清空算式
     */
    fun resetInput() {
        // Shows 0 before clearing the text; the clear then fires afterTextChanged, which evaluates
        // the empty expression and replaces it.
        tv_result.text = "0"
        mArithmeticView.setText("")
        tv_hint.visibility = View.INVISIBLE
    }

    /**
     * 刷新结果
     */
    fun refreshResult() {
        val string = getTrimmedExpression()
        // evaluate returns a pair: the first value is the number, or null when evaluation fails,
        // and the second is then shown as the text.
        val calculateResult = CalculatorEngine.evaluate(string)
        if(calculateResult.first != null) {
            // Trailing zeros are removed and plain notation is kept: 2.50 shows as 2.5, and 100
            // shows as 100 rather than 1E+2.
            tv_result.text = calculateResult.first?.stripTrailingZeros()?.toPlainString()
        }else {
            tv_result.text = calculateResult.second
        }
    }

    fun getTrimmedExpression():String{
        // Trims characters up to and including the space from both ends, so "  1+2 \n" becomes
        // "1+2".
        return mArithmeticView.text.toString().trim { it <= ' ' }
    }

    companion object
}
