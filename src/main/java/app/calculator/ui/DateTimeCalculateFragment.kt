/*
 * Adds a signed offset, entered in days, hours or minutes, to a chosen start time and shows the
 * resulting moment as a date-time with weekday plus a lunar-calendar line. onCreateView builds the
 * unit names and the custom number keyboard, binds the views, then seeds the start time from the
 * current clock. Three events lead to updateResults: an edit in the input field, a pick from the
 * unit menu, and a confirmed choice in the date picker. The start timestamp and the unit index are
 * the state these paths share, and each recomputation reads both afresh.
 */
package app.calculator.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.config.AppPreferences
import app.talleria.BaseFragment
import app.util.DateFormatter
import app.util2.SystemUtil
import com.galsato.sdk.numberkeyboard.KeyboardUtil
import com.galsato.unitconverter.R
import com.loper7.date_time_picker.dialog.CardDatePickerDialog
import com.loper7.date_time_picker.utils.lunar.Lunar
import theme.ThemeHelper
import picker.OptionPickerDialog
import java.util.Calendar

class DateTimeCalculateFragment : BaseFragment(), View.OnClickListener, TextWatcher {
    // 布局组件引用
    lateinit var startLayout: ViewGroup                    // 起始时间选择容器
    lateinit var startSubtitleView: TextView              // 起始时间显示文本
    lateinit var intervalTypeView: TextView                // 时间间隔单位选择按钮
    lateinit var resultSubtitleView: TextView            // 计算结果时间显示
    lateinit var resultLunarView: TextView               // 计算结果农历显示
    lateinit var inputTipsView: TextView                  // 输入提示文本
    lateinit var inputField: EditText                     // 间隔时间输入框

    // 状态数据
    private var startTime: Long = 0L                              // 起始时间戳
    /**
     * Read only by getUnitMultiplier; the unit menu is the only writer and sets it to 0, 1 or 2,
     * so it stays 0 (days) until the user picks another unit.
     */
    private var unitIndex: Int = 0                               // 当前选择的单位索引（0=天，1=小时，2=分钟）
    /**
     * The order here (day, hour, minute) must match the index mapping in getUnitMultiplier and in
     * the unit menu handler, since the menu index is used for both the label and the multiplier.
     */
    private lateinit var unitNames: Array<String>                 // 时间单位名称数组
    
    // 键盘工具
    lateinit var keyboard: KeyboardUtil                   // 数字键盘实例

    companion object {}

    // 布局加载
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // 加载日期时间计算页面布局文件
        val view = inflater.inflate(R.layout.fragment_datetime_calculate, container, false)
        // 初始化时间单位名称数组
        unitNames = arrayOf<String>(
            getString(R.string.day),
            getString(R.string.hour),
            getString(R.string.minute)
        )
        // 创建数字键盘工具实例（支持负数，适用于时间间隔可能为负数的场景）
        keyboard = KeyboardUtil(
            requireActivity(),
            KeyboardUtil.KeyType.DECIMAL_NEGATIVE
        )
        // 设置键盘的语音效果类型
        keyboard.setVoiceType(AppPreferences.currentVoiceEffect.identifier)
        // 设置键盘的触觉反馈（震动）
        keyboard.setTouchFeedback(AppPreferences.isImpactFeedback)

        // bindViews must run before initStartTime, which writes startSubtitleView; the lateinit
        // view would throw if it were not yet assigned.
        bindViews(view)
        initStartTime()
        return view
    }

    /**
     * 绑定布局控件并设置监听器
     */
    fun bindViews(view: View) {
        startLayout = view.findViewById(R.id.rl_start)
        startSubtitleView = view.findViewById(R.id.tv_start_subtitle)
        intervalTypeView = view.findViewById(R.id.tv_interval_type)
        resultSubtitleView = view.findViewById(R.id.tv_result_subtitle)
        resultLunarView = view.findViewById(R.id.tv_result_lunar)
        inputTipsView = view.findViewById(R.id.tv_input_tips)
        inputField = view.findViewById(R.id.et_input)

        // 监听输入框文字变化，实时计算结果
        inputField.addTextChangedListener(this)
        // 输入框点击时附加到键盘
        inputField.setOnClickListener { keyboard.attachTo(inputField) }

        // 设置起始时间选择点击监听
        startLayout.setOnClickListener(this)
        // 设置时间单位选择点击监听
        intervalTypeView.setOnClickListener(this)
    }


    /**
     * 初始化起始时间为系统当前时间
     */
    private fun initStartTime() {
        // 获取当前系统时间
        val calendar = Calendar.getInstance()
        // The start is an epoch-millisecond value; every result is computed relative to it, so the
        // first results use the moment the view was created.
        startTime = calendar.timeInMillis
        // 更新起始时间显示
        startSubtitleView.text = formatDateTime(startTime)
    }

    /**
     * 显示日期时间选择器对话框
     * 用于选择/修改起始时间
     * @param timeMillis 当前已选中的时间戳（用作默认值）
     */
    fun showDatePicker(timeMillis: Long) {
        // 配置显示的列类型
        val modeList = listOf(0, 1, 2, 3, 4, 5)
        // 创建日期时间选择器对话框
        val dialog = CardDatePickerDialog.builder(requireContext())
            .setTitle(getString(R.string.select_datetime))
            .setDisplayType(modeList)
            .setBackGroundModel(R.drawable.shape_bg_dialog_custom)
            .showBackNow(true)
            .setPickerLayout(0)
            .setMinTime(0)
            .setMaxTime(0)
            .setDefaultTime(timeMillis) // 设置默认选中时间
            .setTouchHideable(true)
            .setChooseDateModel(1)
            .setWrapSelectorWheel(false)
            .setThemeColor(themeColor())
            .showDateLabel(true)
            .showFocusDateInfo(true)
            .setOnChoose(getString(R.string.select)) { result ->
                // 用户确认选择后，更新起始时间和显示
                val selectedText = formatDateTime(result)
                // The new start is stored before updateResults runs, so the recomputation uses the
                // picked time rather than the previous one.
                this.startTime = result
                startSubtitleView.text = selectedText
                // 重新计算结果（因为起始时间变了）
                updateResults()
            }
            .setOnCancel(getString(R.string.cancel)) {
                // 用户取消选择，不做任何操作
            }
            .build()

        // 显示对话框
        dialog.show()
        // 禁止拖动隐藏对话框
        dialog.behavior.setHideable(false)
    }


    /**
     * 根据当前设置的起始时间、输入的间隔值和单位，计算结果时间
     * 计算公式：结果时间 = 起始时间 + (间隔值 × 单位毫秒数)
     * 结果同时显示阳历和农历
     */
    private fun updateResults() {
        val intervalStr = inputField.text.toString().trim()
        // Blank or whitespace-only input clears both result lines rather than being treated as a
        // zero offset.
        if (TextUtils.isEmpty(intervalStr)) {
            // 输入为空时，清空结果显示
            resultSubtitleView.text = ""
            resultLunarView.text = ""
            return
        }

        try {
            // 获取当前单位对应的毫秒数乘数（1天/1小时/1分钟）
            val unitMultiplier = getUnitMultiplier()
            // 计算偏移量（毫秒）
            val offsetMillis = (intervalStr.toDouble() * unitMultiplier).toLong()
            // 计算结果时间戳
            val resultTime = startTime + offsetMillis

            // 更新结果显示（阳历）
            val formattedResult = formatDateTime(resultTime)
            // The Gregorian line and the lunar line are both derived from the same resultTime, so
            // they always describe one moment.
            resultSubtitleView.text = formattedResult

            // 计算并显示农历
            val lunarStr = formatLunar(resultTime)
            resultLunarView.text = lunarStr
        } catch (e: Exception) {
            // 计算异常时打印堆栈，并清空结果显示
            e.printStackTrace()
            resultSubtitleView.text = ""
            resultLunarView.text = ""
        }
    }

    /**
     * 格式化时间戳为日期时间字符串
     * 格式：yyyy-MM-dd HH:mm:ss 星期X
     * @param timeMillis 毫秒时间戳
     * @return 格式化后的时间字符串
     */
    fun formatDateTime(timeMillis: Long): String {
        // 格式化日期时间部分
        val formatTime = DateFormatter.format(timeMillis, "yyyy-MM-dd HH:mm:ss")
        // 获取星期几
        val weekday = SystemUtil.getWeekday(requireContext(), timeMillis)
        // The weekday comes from SystemUtil using the fragment context and is joined after a
        // single space, for example "2024-01-01 00:00:00" followed by the weekday text.
        return "$formatTime $weekday"
    }

    /**
     * 获取时间戳对应的农历字符串
     * 格式：农历 [年] [年干支] [月份] [日期] [时辰]
     * @param timeMillis 毫秒时间戳（阳历）
     * @return 农历字符串，失败返回空字符串
     */
    fun formatLunar(timeMillis: Long): String {
        // A null from Lunar.getInstance yields an empty string, so the lunar line goes blank while
        // the date-time line still shows.
        val lunar = Lunar.getInstance(timeMillis)
        return if (lunar != null) {
            // 拼接农历各部分信息
            "${getString(R.string.lunar)} ${lunar.year} ${lunar.yearName} ${lunar.monthName} ${lunar.dayName} ${lunar.hourName}"
        } else {
            ""
        }
    }

    /**
     * 获取当前选中时间单位对应的毫秒数
     * @return 单位对应的毫秒数（0→天，1→小时，2→分钟，其他→1秒）
     */
    fun getUnitMultiplier(): Long {
        // Each multiplier is computed in Long arithmetic. For example, index 1 gives 3600000, so
        // an input of 2 adds 7200000 ms to the start.
        return when (unitIndex) {
            0 -> 24L * 60L * 60L * 1000L   // 1天 = 86400000毫秒
            1 -> 60L * 60L * 1000L         // 1小时 = 3600000毫秒
            2 -> 60L * 1000L               // 1分钟 = 60000毫秒
            else -> 1L * 1000L             // 默认：1秒 = 1000毫秒
        }
    }

    override fun onClick(v: View) {
        // Only the start area and the unit button register this listener; the input field has its
        // own click lambda.
        when (v.id) {
            R.id.rl_start -> {
                // 点击起始时间区域，打开日期时间选择器
                showDatePicker(startTime)
            }

            R.id.tv_interval_type -> {
                // 点击时间单位选择按钮，显示弹窗选项菜单
                OptionPickerDialog.show(v, unitNames).setOverlayAnchor(true)
                    .setOnItemClickListener { picker, _, index ->
                        // 用户选择时间单位后更新
                        when (index) {
                            // The menu lists the three unitNames entries, so the index falls in
                            // 0..2 and lines up with getUnitMultiplier.
                            0 -> this.unitIndex = 0   // 选择天
                            1 -> this.unitIndex = 1   // 选择小时
                            2 -> this.unitIndex = 2   // 选择分钟
                        }
                        // 更新界面显示当前选中的单位
                        intervalTypeView.text = unitNames[index]
                        // The picker is dismissed before the results are recomputed with the new
                        // multiplier.
                        picker.dismiss()
                        // 根据新单位重新计算结果
                        updateResults()
                        false
                    }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // 输入框文本变化前的回调
    }

    /**
     * Fires for every edit, including keys from the custom keyboard, so the result follows each
     * character typed.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // 输入框文本变化时，实时更新计算结果
        updateResults()
    }

    override fun afterTextChanged(s: Editable?) {
        // 输入框文本变化后的回调
    }

    override fun applyTheme(primaryColor: Int, tertiaryColor: Int) {
        super.applyTheme(primaryColor, tertiaryColor)
        // 如果视图尚未初始化完成，延迟执行更新
        if (!::inputField.isInitialized) {
            // applyTheme can arrive before onCreateView has bound the views. Each call reposts
            // itself on the main handler after 100 ms until inputField is initialized.
            mainHandler().postDelayed({ applyTheme(primaryColor, tertiaryColor) }, 100)
            return
        }
        // inputField is tinted both as a text view and as an edit text, while the result and hint
        // lines only get the text tint.
        ThemeHelper.tintTextViews(primaryColor, resultLunarView, inputField)
        ThemeHelper.tintEditTexts(primaryColor, inputField)
        ThemeHelper.tintTextViews(tertiaryColor, startSubtitleView, resultSubtitleView, inputTipsView)
    }

}
