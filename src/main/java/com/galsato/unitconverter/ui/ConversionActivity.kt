/*
 * Converts an amount between the units of one category, named by the master key taken from the
 * launching intent. The master unit is typed into et_amount, and the other units are listed in a
 * RecyclerView whose rows can be edited too. Every edit from either source is parsed by
 * updateItemFromText into the edited item's BigDecimal, then recalculate syncs the master item and
 * recomputes every list item before handing the data to the adapter. Temperature routes all values
 * through Kelvin with TemperatureConverter, while other categories multiply by factor ratios.
 * initViews must run before initData, because initData uses the keyboard, recycler view and amount
 * field that initViews creates.
 */
package com.galsato.unitconverter.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.UnitItem
import lib.keyboard.widget.KeyboardUtil
import lib.app.core.helper.ActivityHelper
import lib.app.core.config.AppConstants
import lib.app.core.config.AppSettings
import lib.app.core.decoration.DividerDecoration
import lib.app.core.data.UnitLoader
import lib.app.core.ui.adapter.UnitItemAdapter
import lib.app.core.util.TemperatureConverter
import java.math.BigDecimal

class ConversionActivity : BaseAdActivity(), TextWatcher {

    /**
     * Category key. "temperature" selects Kelvin-based conversion and the negative-capable
     * keyboard, and the key also names the title's string resource.
     */
    lateinit var master: String
    /**
     * Mirrors et_amount's focus. afterTextChanged ignores changes while unfocused, so
     * recalculate's own setText calls, made while a list row is edited, do not re-enter the
     * conversion.
     */
    var focused: Boolean = false

    lateinit var bt_master: Button
    lateinit var et_amount: EditText
    lateinit var tv_symbol: TextView
    lateinit var mRecyclerView: RecyclerView

    /**
     * Both data and unitMaster are replaced on each initData, so references kept from before a
     * reload become stale.
     */
    lateinit var data: ArrayList<UnitItem>
    lateinit var unitMaster: UnitItem

    lateinit var keyboardUtil: KeyboardUtil
    lateinit var unitItemAdapter: UnitItemAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if the launching intent lacks the master extra.
        master = intent.getStringExtra(AppConstants.masterKey())!!
        initViews()
        initData()
    }

    override fun getLayoutId(): Int = R.layout.activity_conversion

    override fun onDestroy() {
        // Releases what ActivityHelper.attach registered in initViews.
        ActivityHelper.release()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After EditActivity reports RESULT_OK, the units are reloaded and a new adapter is built.
        if (requestCode == AppConstants.requestCode() && resultCode == Activity.RESULT_OK) {
            initData()
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        if (focused.not()) return
        updateItemFromText(unitMaster, s.toString())
    }

    /**
     * target is the item just edited, which is either unitMaster or a list row. The master first
     * takes the target's empty state, and then every list value is derived from the master value.
     */
    fun recalculate(target: UnitItem) {
        if ("temperature" == master) {
            unitMaster.isEmpty = target.isEmpty
            if (unitMaster.isEmpty) {
                // Empty input resets the master to the default value. When the edit came from a
                // row, the master field is cleared and shows the default as a hint instead.
                unitMaster.value = UnitItem.defaultValue()
                if (target != unitMaster) {
                    et_amount.setText("")
                    et_amount.hint = unitMaster.display() + ""
                }
            } else {
                if (target != unitMaster) {
                    // Turns the target into Kelvin. Kelvin is copied directly and the other scales
                    // pass through Celsius. A key not listed here leaves the master value
                    // unchanged.
                    when (target.key) {
                        "Kelvin" -> {
                            unitMaster.value = target.value
                        }
                        "Celsius" -> {
                            val t = target.value!!
                            unitMaster.value = TemperatureConverter.celsiusToKelvin(t)
                        }
                        "Rankine" -> {
                            val t0 = TemperatureConverter.rankineToCelsius(target.value!!)
                            val t = t0!!
                            unitMaster.value = TemperatureConverter.celsiusToKelvin(t)
                        }
                        "Reaumur" -> {
                            val t0 = TemperatureConverter.reaumurToCelsius(target.value!!)
                            val t = t0
                            unitMaster.value = TemperatureConverter.celsiusToKelvin(t)
                        }
                        "Fahr" -> {
                            val t0 = TemperatureConverter.fahrenheitToCelsius(target.value!!)
                            val t = t0!!
                            unitMaster.value = TemperatureConverter.celsiusToKelvin(t)
                        }
                    }
                    // Runs only when a row was edited. et_amount is unfocused then, so
                    // afterTextChanged ignores this text.
                    et_amount.setText(unitMaster.display())
                }
            }
            // Every row is rewritten from the Kelvin value, including the row being edited, so
            // that row receives its own value back after a round trip through Kelvin.
            data.forEach {
                it.isEmpty = unitMaster.isEmpty
                when (it.key) {
                    "Kelvin" -> {
                        it.value = unitMaster.value
                    }
                    "Celsius" -> {
                        it.value = TemperatureConverter.kelvinToCelsius(unitMaster.value!!)
                    }
                    "Rankine" -> {
                        it.value = TemperatureConverter.kelvinToRankine(unitMaster.value!!)
                    }
                    "Reaumur" -> {
                        it.value = TemperatureConverter.kelvinToReaumur(unitMaster.value!!)
                    }
                    "Fahr" -> {
                        it.value = TemperatureConverter.kelvinToFahrenheit(unitMaster.value!!)
                    }
                }
            }
        } else {
            unitMaster.isEmpty = target.isEmpty
            if (target != unitMaster) {
                if (unitMaster.isEmpty) {
                    unitMaster.value = UnitItem.defaultValue()
                    // With an empty master, the edited row's value is also rewritten from the
                    // default value, so the row keeps no stale number.
                    target.value = unitMaster.value!! * unitMaster.factorTo(target.factor!!)
                    et_amount.setText("")
                    et_amount.hint = unitMaster.display()
                } else {
                    // The master value is the target value times the ratio from target.factorTo.
                    // For example, a target of 2 with a ratio of 1000 makes the master 2000.
                    unitMaster.value = target.value!! * target.factorTo(unitMaster.factor!!)
                    et_amount.setText(unitMaster.display())
                }
            }
            data.forEach {
                it.isEmpty = unitMaster.isEmpty
                // === compares references, so only rows holding the very same factor object copy
                // the value directly. Rows with equal but distinct factors are multiplied instead.
                if (target.factor === it.factor) {
                    it.value = target.value
                } else {
                    // If one row's conversion fails, for example on a null factor, that row
                    // becomes null and the loop continues with the remaining rows.
                    try {
                        it.value = target.value!! * target.factorTo(it.factor!!)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        it.value = null
                    }

                }
            }
        }
        unitItemAdapter.updateData(data)
    }

    /**
     * UnitLoader returns the master item at index 0 and the unit list at index 1. Recalculating
     * from et_amount's current text keeps a typed amount across a reload.
     */
    fun initData() {
        val arr = UnitLoader.load(master, this)
        unitMaster = arr[0] as UnitItem
        data = arr[1] as ArrayList<UnitItem>

        unitItemAdapter = UnitItemAdapter(mRecyclerView, data)
        // The boolean tells the adapter whether this category is temperature.
        unitItemAdapter.setup(keyboardUtil, "temperature" == master)
        mRecyclerView.adapter = unitItemAdapter

        unitItemAdapter.setOnTextChangedListener(object : UnitItemAdapter.OnTextChangedListener {
            override fun onItemTextChanged(text: String, position: Int) {
                val itemAt = unitItemAdapter.itemAt(position)
                // If no item is found at the position, the text is ignored.
                itemAt?.let { updateItemFromText(it, text) }
            }
        })

        updateItemFromText(unitMaster, et_amount.text.toString().trim())
        bt_master.text = unitMaster.label
        tv_symbol.text = unitMaster.symbol
        // Tapping the master field resets the adapter's row state before the custom keyboard is
        // shown for it.
        et_amount.setOnClickListener {
            unitItemAdapter.reset()
            keyboardUtil.show(et_amount)
        }
    }

    /**
     * Empty text marks the item as empty with the default value. A lone "-", which appears while a
     * negative number is being typed, counts as zero and not as empty. Text that BigDecimal
     * rejects, such as ".", is treated as empty. recalculate always runs afterwards.
     */
    private fun updateItemFromText(item: UnitItem, text: String) {
        try {
            if (TextUtils.isEmpty(text)) {
                item.isEmpty = true
                item.value = UnitItem.defaultValue()
            } else if ("-" == text) {
                item.isEmpty = false
                item.value = BigDecimal("0")
            } else {
                item.isEmpty = false
                item.value = BigDecimal(text)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            item.isEmpty = true
            item.value = UnitItem.defaultValue()
        }
        recalculate(item)
    }

    fun initViews() {
        // 初始化 toolbar
        toolbar.inflateMenu(R.menu.conversion_menu)
        toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.action_more) {
                // EditActivity receives the category and the current units. Its RESULT_OK triggers
                // the reload in onActivityResult.
                val intent = Intent(this, EditActivity::class.java)
                intent.putExtra(AppConstants.masterKey(), master)
                val bundle = Bundle()
                bundle.putInt(AppConstants.typeKey(), AppConstants.typeValue())
                bundle.putParcelableArray(AppConstants.unitItemsKey(), data.toTypedArray())
                intent.putExtras(bundle)
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this)
                ActivityCompat.startActivityForResult(this, intent, AppConstants.requestCode(), options.toBundle())
            }
            true
        }
        // 初始化键盘
        keyboardUtil = if ("temperature" == master) {
            KeyboardUtil(this@ConversionActivity, KeyboardUtil.InputMode.DECIMAL_NEGATIVE, false, AppSettings.precision())
        } else {
            KeyboardUtil(this@ConversionActivity, false, AppSettings.precision())
        }

        // 初始化标题
        val stringId = resources.getIdentifier(master, "string", packageName)
        titleView.setText(stringId)

        bt_master = findViewById(R.id.bt_master)
        et_amount = findViewById(R.id.et_amount)
        tv_symbol = findViewById(R.id.tv_symbol)

        et_amount.addTextChangedListener(this)
        // Keeps the focused field in step with et_amount, for the check in afterTextChanged.
        et_amount.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            focused = hasFocus
        }

        mRecyclerView = findViewById(R.id.recycler_view)
        // 初始化 RecyclerView
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView.layoutManager = layoutManager

        // 分割线
        val dividerSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 1F, resources.displayMetrics).toInt()
        mRecyclerView.addItemDecoration(DividerDecoration(this, LinearLayoutManager.VERTICAL,
            dividerSize, ContextCompat.getColor(this, R.color.colorItemBackground)))

        ActivityHelper.attach(this)
    }
}
