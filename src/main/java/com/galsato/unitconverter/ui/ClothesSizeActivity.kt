/*
 * Converts a clothing size to a chest measurement in cm. A wheel lists the size keys from
 * ClothesModel.keys(), and a two-segment control picks male or female. Either change calls
 * updateResult, which takes the data map for the chosen gender, looks up the selected key and
 * shows its value.
 */
package com.galsato.unitconverter.ui

import android.os.Bundle
import android.widget.TextView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.bigkoo.pickerview.lib.WheelView
import com.galsato.unitconverter.R
import com.galsato.unitconverter.view.SegmentControl
import shared.app.core.helper.ActivityHelper
import shared.app.core.model.ClothesModel

/**
 * 服装尺码
 */
class ClothesSizeActivity : BaseAdActivity() {

    lateinit var resultView: TextView
    lateinit var unitTipsView: TextView
    lateinit var genderSegment: SegmentControl
    lateinit var genders: Array<String>
    /**
     * 0 selects male and 1 selects female, following the order of the genders array. It is passed
     * to clothesModel.data.
     */
    private var currentIndex = 0
    lateinit var clothesWheel: WheelView

    lateinit var adapter: ArrayWheelAdapter<*>

    private val clothesModel = ClothesModel()

    override fun getLayoutId(): Int {
        return R.layout.activity_clothes_size
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    fun initViews() {
        titleView.setText(R.string.clothes_size)
        resultView = findViewById(R.id.tv_result)
        unitTipsView = findViewById(R.id.tv_unit_tips)
        unitTipsView.text = "${getString(R.string.chest)}(cm)"
        genders = arrayOf(getString(R.string.male), getString(R.string.female))
        genderSegment = findViewById(R.id.segment_control)
        genderSegment.setText(genders)

        genderSegment.setOnSegmentControlClickListener(object : SegmentControl.OnSegmentControlClickListener {
            override fun onSegmentClick(index: Int) {
                currentIndex = index
                updateResult()
            }
        })
        clothesWheel = findViewById(R.id.wheel_clothes)
        clothesWheel.isCyclic = false
        clothesWheel.setOnItemSelectedListener {
            updateResult()
        }

        clothesModel.data(0)
        adapter = ArrayWheelAdapter<String>(ClothesModel.keys().toList())
        clothesWheel.adapter = adapter
        // The wheel starts at the fourth key, and the result is computed once before any user
        // input.
        clothesWheel.currentItem = 3
        updateResult()
        ActivityHelper.instance.bind(this)
    }

    fun updateResult() {
        val keyIndex = clothesWheel.currentItem
        val key = ClothesModel.keys()[keyIndex]
        // The `!!` throws if data returns null for this gender index or the map lacks the selected
        // key.
        val map = clothesModel.data(currentIndex)!!
        val result = map[key]!!
        val strResult = result.toString()
        // The looked-up value is shown as its plain toString form.
        resultView.text = strResult
    }
}
