/*
 * Shows a bust measurement derived from a band-size picker and a cup picker, all backed by one
 * BraSizeData instance. The centimetre picker and the US inch picker list their sizes in matching
 * order, so each one's listener moves the other to the same position to keep them paired. Every
 * selection change runs refreshResult, which reads the centimetre picker and the cup picker and
 * writes the sum of their values to resultView.
 */
package com.galsato.unitconverter.ui.assistants

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.tax.result.BraSizeData
import theme.ThemeHelper
import app.adapter.StringWheelAdapter
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.base.BaseAdActivity
import org.jaaksi.pickerview.widget.BasePickerView
import org.jaaksi.pickerview.widget.PickerView

class BustActivity : BaseAdActivity() {

    private val sizeData: BraSizeData = BraSizeData()

    lateinit var pickerViewX :PickerView

    lateinit var pickerView :PickerView
    lateinit var pickerViewUs :PickerView

    lateinit var resultView :TextView
    lateinit var bustTipsView :TextView
    lateinit var unitTipsView :TextView

    override fun getLayoutResId(): Int {
        return R.layout.activity_bust
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews(){
        titleView!!.setText(R.string.bust)
        resultView = findViewById(R.id.tv_result)
        unitTipsView = findViewById(R.id.tv_unit_tips)
        bustTipsView = findViewById(R.id.tv_bust_tips)
        pickerView = findViewById(R.id.picker_view)
        pickerViewUs = findViewById(R.id.picker_view_us)
        pickerViewX = findViewById(R.id.picker_view_x)
        unitTipsView.text = getString(R.string.bust_on) + "(cm)"

        val homeTv = findViewById<TextView>(R.id.tv_intl)
        val usTv = findViewById<TextView>(R.id.tv_usa)

        homeTv.setText(getString(R.string.intl) + "(cm)")
        usTv.setText(getString(R.string.usa) + "(in)")

        pickerView.setAdapter(StringWheelAdapter(sizeData.sizeData.toList()))
        pickerView.setOnSelectedListener(object : BasePickerView.OnSelectedListener {
            override fun onSelected(pickerView: BasePickerView, position: Int) {
                // Only the position is copied across, so index i in sizeData must describe the
                // same size as index i in usSizeData.
                pickerViewUs.setSelectedPosition(position, false)
                refreshResult()
            }
        })

        pickerViewUs.setAdapter(StringWheelAdapter(sizeData.usSizeData.toList()))
        pickerViewUs.setOnSelectedListener(object : BasePickerView.OnSelectedListener {
            override fun onSelected(pickerView: BasePickerView, position: Int) {
                this@BustActivity.pickerView.setSelectedPosition(position, false)
                refreshResult()
            }
        })

        pickerViewX.setAdapter(StringWheelAdapter(sizeData.cupSizes.toList()))
        pickerViewX.setOnSelectedListener(object : BasePickerView.OnSelectedListener {
            override fun onSelected(pickerView: BasePickerView, position: Int) {
                refreshResult()
            }
        })

        // Fills resultView for the pickers' starting positions before any user selection.
        refreshResult()
    }

    private fun refreshResult(){
        // The US picker is not read here; the listeners keep its position equal to pickerView's.
        val pos1 = pickerView.selectedPosition
        val pos2 = pickerViewX.selectedPosition
        val bustKey = sizeData.sizeData[pos1]
        val bust = bustKey.toDouble()
        val waistKey = sizeData.cupSizes[pos2]
        // Throws if a label from cupSizes has no entry in cupsDataMap; both lists come from
        // the same registry.
        val waist = sizeData.cupsDataMap[waistKey]!!.toDouble()
        // Labels are numeric strings: if the band label were "75" and the cup label mapped to
        // "10", the result would show "85.0", since Double.toString keeps one decimal place.
        val bustSize = bust + waist
        resultView.text = bustSize.toString()
    }

    override fun applyTheme() {
        super.applyTheme()
        findViewById<View>(R.id.rl_top).setBackgroundColor(primaryColor())
        ThemeHelper.applyTint(extraColor(), bustTipsView)
    }

    companion object {
        val TAG = ClothesSizeActivity::class.java.simpleName
    }
}
