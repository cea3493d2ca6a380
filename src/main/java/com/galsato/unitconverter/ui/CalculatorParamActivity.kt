/*
 * Edits two calculator settings, keyboard type and operation mode. Each starts from AppSettings
 * unless the intent extras supply values. The two settings appear as ParamAdapter rows; tapping a
 * row opens an OptionDialog, and the chosen position becomes the new value and the row's value.
 * The toolbar Done item posts both values as EventBus MessageEvents and closes the screen without
 * saving. The save button first writes both values to AppSettings, then posts the same two events
 * and closes.
 */
package com.galsato.unitconverter.ui

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galsato.unitconverter.R
import org.greenrobot.eventbus.EventBus
import shared.app.core.config.AppConstants
import shared.app.core.config.AppSettings
import decoration.DividerItemDecoration as DividerDecoration
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.uicommon.BaseActivity
import shared.app.core.model.ParamItem
import shared.app.core.util.adapter.ParamAdapter
import dialog.OptionDialog

/**
 * 计算器参数设置
 */
class CalculatorParamActivity : BaseActivity(), ParamAdapter.OnItemListener {

    lateinit var recyclerView: RecyclerView
    lateinit var paramAdapter: ParamAdapter
    lateinit var saveButton: Button
    /**
     * Working copies that the dialogs change; only the save button writes them back to
     * AppSettings.
     */
    private var keyboardType = AppSettings.keyboardType
    private var operationMode = AppSettings.operationMode

    override fun getLayoutId(): Int {
        return R.layout.activity_calculator_param
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = intent.extras
        // When extras exist, Bundle.getInt returns 0 for a missing key, so a missing value becomes
        // option 0 rather than the stored setting.
        if (bundle != null) {
            keyboardType = bundle.getInt("keyboardType")
            operationMode = bundle.getInt("operationMode")
        }
        initViews()
    }

    fun initViews() {
        toolbar.inflateMenu(R.menu.toolbar_done)
        toolbar.setOnMenuItemClickListener { item ->
            val menuId = item.itemId
            // Unlike the save button, Done leaves AppSettings unchanged and only tells listeners
            // the current choices.
            if (menuId == R.id.menu_done) {
                val typeEvent = MessageEvent()
                typeEvent.id = AppConstants.keyboardTypeKey
                typeEvent.external = keyboardType
                // Each setting gets its own event, told apart by id, with the integer value
                // carried in external.
                EventBus.getDefault().post(typeEvent)

                val modeEvent = MessageEvent()
                modeEvent.id = AppConstants.operationModeKey
                modeEvent.external = operationMode
                EventBus.getDefault().post(modeEvent)

                // Closes only after both events are posted.
                onBackPressed()
            }
            true
        }

        tvTitle.setText(R.string.common)
        recyclerView = findViewById(R.id.recycler_view)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager

        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt()
        recyclerView.addItemDecoration(DividerDecoration(this, 1, size, ContextCompat.getColor(this, R.color.gray_line)))

        val list = ArrayList<ParamItem>()
        // Row order sets the indexes onItemClick handles: 0 is the keyboard type and 1 is the
        // operation mode.
        list.add(ParamItem(getString(R.string.keyboard_type), keyboardType))
        list.add(ParamItem(getString(R.string.operation_mode), operationMode))
        paramAdapter = ParamAdapter(recyclerView, list)
        paramAdapter.setOnItemListener(this)
        recyclerView.adapter = paramAdapter

        saveButton = findViewById(R.id.bt_save)
        saveButton.setOnClickListener {
            val settings = AppSettings
            // The settings are persisted before the events go out, so listeners that read
            // AppSettings see the new values.
            settings.keyboardType = keyboardType
            settings.operationMode = operationMode

            val typeEvent = MessageEvent()
            typeEvent.id = AppConstants.keyboardTypeKey
            typeEvent.external = keyboardType
            EventBus.getDefault().post(typeEvent)

            val modeEvent = MessageEvent()
            modeEvent.id = AppConstants.operationModeKey
            modeEvent.external = operationMode
            EventBus.getDefault().post(modeEvent)

            onBackPressed()
        }
    }

    override fun onItemClick(view: View, index: Int) {
        // Indexes outside 0 and 1 fall through with no dialog.
        when (index) {
            0 -> {
                val pickerList = ArrayList<String>()
                // The dialog position is stored directly: 0 means button and 1 means full screen.
                pickerList.add(getString(R.string.button))
                pickerList.add(getString(R.string.full_screen))
                val picker = OptionDialog.create(pickerList.toTypedArray()).setOnSelectListener { dialog, _, position ->
                    dialog.dismiss()
                    keyboardType = position
                    // The `!!` throws if the adapter has no item at this index. The item is
                    // updated in place and the list is redrawn.
                    val item = paramAdapter.getItem(index)!!
                    item.value = keyboardType
                    paramAdapter.notifyDataSetChanged()
                    true
                }
                picker.setTitle(getString(R.string.keyboard_type))
            }
            1 -> {
                val pickerList = ArrayList<String>()
                // Position 0 stores the correct (normal) format and position 1 the flat (simple)
                // format.
                pickerList.add(getString(R.string.correct_format) + "(" + getString(R.string.normal) + ")")
                pickerList.add(getString(R.string.flat_formatting) + "(" + getString(R.string.simple) + ")")
                val picker = OptionDialog.create(pickerList.toTypedArray()).setOnSelectListener { dialog, _, position ->
                    dialog.dismiss()
                    operationMode = position
                    val item = paramAdapter.getItem(index)!!
                    item.value = operationMode
                    paramAdapter.notifyDataSetChanged()
                    true
                }
                picker.setTitle(getString(R.string.operation_mode))
            }
        }
    }
}
