/*
 * Shows one conversion category, named by the intent string master, as an input field for the
 * master unit above a list of the other units, and keeps all values in step. Text typed in the
 * field (through afterTextChanged) or in a list row (through the adapter's text listener) goes to
 * updateItemValue, which parses it and calls syncUnits. syncUnits recomputes every row from that
 * value and hands the list back to the adapter. Temperature is handled apart by
 * convertTemperature, which routes every value through the Kelvin-valued master instead of
 * multiplying by factors. onCreate must run initViews before loadUnits, because loadUnits uses the
 * views and keyboard created there.
 */
package com.galsato.unitconverter.ui.home

import app.adapter.UnitItemAdapter
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galsato.sdk.numberkeyboard.KeyboardUtil
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.UnitItem
import com.galsato.unitconverter.ui.base.BaseAdActivity
import app.config.AppConfig
import app.config.AppPreferences
import app.util2.TemperatureConverter
import decoration.DividerItemDecoration
import app.tax.result.UnitRepository
import navigation.ActivityNavigator
import theme.ThemeHelper
import java.math.BigDecimal

/**
 * 转换界面
 */
class ConversionActivity : BaseAdActivity(), TextWatcher {
    /**
     * Category key from the intent; it also names the title string resource and selects the
     * temperature branch and keyboard.
     */
    lateinit var master: String
    lateinit var bt_master: Button
    lateinit var et_amount: EditText
    lateinit var tv_symbol: TextView
    lateinit var mRecyclerView: RecyclerView
    lateinit var unitMaster: UnitItem
    lateinit var data: ArrayList<UnitItem>
    lateinit var unitItemAdapter: UnitItemAdapter
    lateinit var keyboardUtil: KeyboardUtil
    /**
     * Mirrors et_amount's focus state; afterTextChanged treats text as master input only while
     * this is true.
     */
    private var hasFocus = false

    private fun initViews() {
        toolbar.inflateMenu(R.menu.toolbar_editing)
        toolbar.setOnMenuItemClickListener { item: MenuItem -> this.onMenuItemClick(item) }
        // Temperatures can be below zero, so only this category gets the keyboard type that allows
        // a minus sign.
        if ("temperature" == master) {
            keyboardUtil = KeyboardUtil(this, KeyboardUtil.KeyType.DECIMAL_NEGATIVE)
        } else {
            keyboardUtil = KeyboardUtil(this)
        }
        keyboardUtil.setVoiceType(AppPreferences.currentVoiceEffect.identifier)
        keyboardUtil.setTouchFeedback(AppPreferences.isImpactFeedback)
        // Looks up a string resource whose name equals master; getIdentifier yields 0 when no such
        // resource exists.
        val resId = resources.getIdentifier(master, "string", packageName)
        tvTitle?.setText(resId)
        bt_master = findViewById(R.id.bt_master) as Button
        et_amount = findViewById(R.id.et_amount) as EditText
        tv_symbol = findViewById(R.id.tv_symbol) as TextView
        et_amount.addTextChangedListener(this)
        et_amount.setOnFocusChangeListener { view: View?, focused: Boolean -> onAmountFocusChange(view, focused) }
        mRecyclerView = findViewById(R.id.recycler_view) as RecyclerView
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView.layoutManager = layoutManager
        // Converts 1dp to whole pixels for the divider height, e.g. 3 px on a screen with density
        // 3.0.
        val dividerSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            1f, resources.displayMetrics
        ).toInt()
        mRecyclerView.addItemDecoration(
            DividerItemDecoration(
                this,
                LinearLayoutManager.VERTICAL, dividerSize,
                ContextCompat.getColor(
                    this,
                    R.color.divider_color
                )
            )
        )
    }

    /**
     * The editing action opens EditActivity in advanced mode with the category key and the current
     * unit list. Request code 1005 is matched in onActivityResult, so the list is reloaded once a
     * new order is saved. Every item click is reported as handled.
     */
    private fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_editing) {
            val intent = Intent(this, EditActivity::class.java)
            intent.putExtra(AppConfig.defaultBranch, master)
            val bundle = Bundle()
            bundle.putInt(AppConfig.editTypePref, AppConfig.typeAdvanced)
            bundle.putParcelableArray(AppConfig.sortingFuncPref, data.toTypedArray())
            intent.putExtras(bundle)
            ActivityNavigator.startActivityForResult(this, intent, 1005)
        }
        return true
    }

    private fun onAmountFocusChange(view: View?, focused: Boolean) {
        hasFocus = focused
    }

    /**
     * 当计算单位发生变化的时候同步其他单位的值
     */
    private fun syncUnits(mUnitItem: UnitItem) {
        // Temperature is not a linear factor conversion, so it is delegated; the adapter update at
        // the end still runs for both branches.
        if ("temperature" == master) {
            convertTemperature(mUnitItem)
        } else {
            //当计算单位变换时处理
            unitMaster.isVisible = mUnitItem.isVisible
            // When the master itself was edited, its value is already set, so only the rows need
            // recomputing.
            if (mUnitItem != unitMaster) {
                //将填写单位的值换算成主单位的值
                if (unitMaster.isVisible) {
                    //只存在一个计算单位时的处理
                    unitMaster.value = UnitItem.defaultValue()
                    //将填写单位的值进行乘法运算
                    var detV: BigDecimal? = unitMaster.value
                    val cltV = unitMaster
                    val masterAmount = mUnitItem.masterAmount!!
                    // With no input, the master falls back to the default value and the edited
                    // unit gets that default multiplied by master.convertTo(edited unit's
                    // masterAmount), so empty rows show consistent placeholders.
                    detV = detV!!.multiply(cltV.convertTo(masterAmount))
                    mUnitItem.value = detV
                    // Clearing the text and showing the master value as a hint marks the field as
                    // empty; this setText is not fed back as master input while et_amount lacks
                    // focus (see afterTextChanged).
                    et_amount.setText("")
                    val hint = unitMaster.formatValue()
                    et_amount.hint = hint
                } else {
                    //将当前单位的值换算成主单位的值
                    var masterV = mUnitItem.value
                    // Master value = edited value × edited.convertTo(master's masterAmount); e.g.
                    // a value of 2 with a factor of 0.5 gives 1.
                    val detV: java.math.BigDecimal = masterV!!.multiply(
                        mUnitItem.convertTo(
                            unitMaster.masterAmount!!
                        )
                    )
                    unitMaster.value = detV
                    //主单位赋值为当前单位字符
                    et_amount.setText(unitMaster.formatValue())
                }
            }
            //换算所有单位值
            var index = 0
            val size = data.size
            while (index < size) {
                val item = data[index]
                item.isVisible = unitMaster.isVisible
                // Identity comparison (!==): only a row whose masterAmount is the same object as
                // the edited unit's copies the value unchanged, and every other row is scaled by
                // mUnitItem.convertTo(its masterAmount).
                if (mUnitItem.masterAmount !== item.masterAmount) {
                    try {
                        val masterV = item.masterAmount!!
                        val nowVol = mUnitItem.convertTo(masterV) //计算此项目和当前项目乘系数
                        val md = mUnitItem.value!!.multiply(nowVol) //将主单项目换算成当前项目
                        item.value = md
                    } catch (e: Exception) {
                        e.printStackTrace()
                        item.value = null
                    }
                } else {
                    item.value = mUnitItem.value
                }
                index++
            }
        }
        // The adapter receives the same list instance whose items were just changed in place.
        unitItemAdapter.updateData(data)
    }

    /**
     * 温度的换算关系和其他物理单位的换算关系不一样，不能采用系数进行换算
     *
     * @param unit
     */
    fun convertTemperature(unit: UnitItem) {
        // Same empty-state rule as syncUnits: with no input the master gets the default value and,
        // if another unit was edited, the field is cleared and shows the master as a hint.
        unitMaster.isVisible = unit.isVisible
        //将填写单位的值换算成主单位的值
        if (unitMaster.isVisible) {
            //只存在一个计算单位时的处理
            unitMaster.value = UnitItem.defaultValue()
            //当计算单位没有值时，输入框并不是当前单位，我们设置输入框的提示值，详见 afterTextChange
            if (unit != unitMaster) {
                et_amount.setText("")
                et_amount.hint = "" + unitMaster.formatValue()
            }
        } else {
            //将当前单位的值换算成开尔文
            if (unit != unitMaster) {
                // Celsius input goes straight to Kelvin; Fahr, Reaumur and Rankine input is turned
                // into Celsius first and then into Kelvin for the master.
                when (unit.nameEn) {
                    "Celsius" -> unitMaster.value = TemperatureConverter.celsiusToKelvin(unit.value!!)
                    "Kelvin" -> {}
                    "Fahr" -> {
                        val mKelvin = TemperatureConverter.fahrenheitToCelsius(unit.value!!)
                        unitMaster.value = TemperatureConverter.celsiusToKelvin(mKelvin!!)
                    }
                    "Reaumur" -> {
                        val mKelvin = TemperatureConverter.reaumurToCelsius(unit.value!!)
                        unitMaster.value = TemperatureConverter.celsiusToKelvin(mKelvin)
                    }
                    "Rankine" -> {
                        val mKelvin = TemperatureConverter.rankineToCelsius(unit.value!!)
                        unitMaster.value = TemperatureConverter.celsiusToKelvin(mKelvin!!)
                    }
                    else -> {}
                }
                //主单位赋值为当前单位字符
                et_amount.setText(unitMaster.formatValue())
            }
        }
        //换算所有单位值
        var index = 0
        var item: UnitItem
        val size = data.size
        // Each row is rebuilt from the master value by its nameEn; e.g. an input of 25 Celsius
        // puts celsiusToKelvin(25) into the master, and the Fahr row then gets kelvinToFahrenheit
        // of that.
        while (index < size) {
            item = data[index]
            item.isVisible = unitMaster.isVisible
            // Each item is rebuilt from the Kelvin value.
            when (item.nameEn) {
                "Celsius" -> item.value = TemperatureConverter.kelvinToCelsius(unitMaster.value!!)
                "Kelvin" -> item.value = unitMaster.value
                "Fahr" -> item.value =
                    TemperatureConverter.kelvinToFahrenheit(unitMaster.value!!)
                "Reaumur" -> item.value =
                    TemperatureConverter.kelvinToReaumur(unitMaster.value!!)
                "Rankine" -> item.value =
                    TemperatureConverter.kelvinToRankine(unitMaster.value!!)
                else -> {}
            }
            index++
        }
    }

    /**
     * 加载单位信息数据
     */
    private fun loadUnits() {
        // The repository returns an array whose index 0 is the master unit and index 1 is the unit
        // list; any other shape fails the casts.
        val pairs: Array<Any> = UnitRepository.loadUnits(master, this)
        //初始化单位
        unitMaster = pairs[0] as UnitItem
        data = pairs[1] as ArrayList<UnitItem>
        //加载单位列表
        unitItemAdapter = UnitItemAdapter(mRecyclerView, data)
        unitItemAdapter.attachKeyboard(
            keyboardUtil,
            "temperature" == master
        )
        mRecyclerView.adapter = unitItemAdapter
        // Row edits go through updateItemValue just like master edits, so the edited row becomes
        // the source that syncUnits spreads to the rest.
        unitItemAdapter.setOnTextChangedListener(object : UnitItemAdapter.OnTextChangedListener {
            override fun onTextChanged(text: String, position: Int) {
                unitItemAdapter.getItem(position)?.let { updateItemValue(it, text) }
            }
        })
        //去除输入框内容首尾空白后更新主单位数值
        val amount = et_amount.text.toString().trim { it <= ' ' }
        // Seeds all rows from whatever the field already holds, or from defaults when it is empty.
        updateItemValue(unitMaster, amount)
        //设置单位显示
        bt_master.text = unitMaster.getLocalizedName()
        tv_symbol.text = unitMaster.symbol
        //点击输入框时弹出数字键盘
        et_amount.setOnClickListener { view: View? -> onAmountClick(view) }
    }

    /**
     * Clears any row selection before the keyboard attaches to the field, so keystrokes go to the
     * master input.
     */
    private fun onAmountClick(view: View?) {
        unitItemAdapter.clearSelection()
        keyboardUtil.attachTo(et_amount)
    }

    /**
     * Parses text into item.value. Empty text means no input (isVisible true, default value), and
     * a lone "-" counts as 0 so a minus sign can be typed first. Otherwise BigDecimal parses the
     * text; unparsable text such as "1.2.3" throws and is treated like empty. For example, "1.5"
     * gives a value of 1.5 with isVisible false.
     */
    private fun updateItemValue(item: UnitItem, amount: String) {
            try {
                if (TextUtils.isEmpty(amount)) {
                    item.isVisible = true
                    item.value = UnitItem.defaultValue()
                } else {
                    item.isVisible = false
                    val detV: BigDecimal? = BigDecimal("0")
                    item.value = if ("-" == amount) detV else BigDecimal(amount)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                item.isVisible = true
                item.value = UnitItem.defaultValue()
            }
        //同步其他单位值
        syncUnits(item)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_conversion
    }

    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
        primaryColor().let {
            ThemeHelper.applyTint(it, bt_master)
        }
        accentColor().let {
            ThemeHelper.applyTint(it, et_amount)
            ThemeHelper.applyEditTextTint(it, et_amount)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only when EditActivity saved a new order; leaving it without RESULT_OK keeps the
        // current list.
        if (requestCode == 1005 && resultCode == RESULT_OK) {
            loadUnits()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The category key is required; a missing extra throws here before any view is set up.
        master = intent.getStringExtra(AppConfig.defaultBranch)!!
        //加载视图
        initViews()
        //加载单位列表
        loadUnits()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        // Programmatic setText calls made while the field is unfocused, such as those in syncUnits
        // and convertTemperature, are not treated as new master input.
        if (!hasFocus) {
            return
        }
        updateItemValue(unitMaster, s.toString())
    }

    companion object {
        private  val TAG = ConversionActivity::class.java.simpleName
    }
}
