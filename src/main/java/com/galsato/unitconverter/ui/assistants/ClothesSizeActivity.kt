/*
 * Looks up a clothing size from a height picker and a male/female segment control, using one
 * ClothingSizeTable. The segment index is stored in selectedIndex and passed to mapFor to choose
 * that gender's map, while the picker lists ClothingSizeTable.sizeNames. A change in either
 * control calls updateSize, which looks the picked label up in that map and shows the integer it
 * holds.
 */
package com.galsato.unitconverter.ui.assistants

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.adapter.StringWheelAdapter
import app.tax.result.ClothingSizeTable
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.base.BaseAdActivity
import com.galsato.unitconverter.view.SegmentControl
import org.jaaksi.pickerview.widget.BasePickerView
import org.jaaksi.pickerview.widget.PickerView

class ClothesSizeActivity : BaseAdActivity() {

    private val sizeTable: ClothingSizeTable = ClothingSizeTable()
    lateinit var pickerView :PickerView
    lateinit var resultView :TextView
    lateinit var unitTipsView :TextView

    lateinit var segmentControl :SegmentControl
    lateinit var genders :Array<String>
    /**
     * Segment index passed to mapFor; 0 until the user taps a segment.
     */
    private var selectedIndex = 0

    override fun getLayoutResId(): Int {
        return R.layout.activity_clothes_size
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews(){
        titleView!!.setText(R.string.clothes)
        resultView = findViewById(R.id.tv_result)
        unitTipsView = findViewById(R.id.tv_unit_tips)
        unitTipsView.text = getString(R.string.personal_height)

        genders = arrayOf(
            getString(R.string.male),
            getString(R.string.female))
        segmentControl = findViewById(R.id.segment_control)
        // Segment indexes follow the genders array order, so index 0 is the male label and 1 the
        // female label.
        segmentControl.setText(genders)
        segmentControl.setOnSegmentControlClickListener(object : SegmentControl.OnSegmentControlClickListener{
            override fun onSegmentControlClick(index: Int) {
                selectedIndex = index
                updateSize()
            }
        })

        sizeTable.mapFor(0)

        pickerView = findViewById(R.id.picker_view)
        pickerView.setAdapter(StringWheelAdapter(listOf(*ClothingSizeTable.sizeNames)))
        pickerView.setOnSelectedListener(object : BasePickerView.OnSelectedListener {
            override fun onSelected(pickerView: BasePickerView, position: Int) {
                updateSize()
            }
        })
        updateSize()
    }

    private fun updateSize(){
        // Uses the label rather than the position, so each label must match a key in the gender
        // map exactly.
        val item = pickerView.selectedItem as String
        val sizes = sizeTable.mapFor(selectedIndex)
        // Throws if mapFor returns null or if the picked label has no entry in that gender's
        // map.
        val size = sizes!![item]!!.toInt()
        // The value passes through toInt, so a non-integer entry such as "170.5" throws instead of
        // being displayed.
        resultView.text = size.toString()
    }

    override fun applyTheme() {
        super.applyTheme()

        findViewById<View>(R.id.rl_top).setBackgroundColor(primaryColor())
        segmentControl.setSelectedBGColor(accentColor())
        segmentControl.setNormalTextColor(accentColor())
    }

    companion object {
        val TAG = ClothesSizeActivity::class.java.simpleName
    }
}
