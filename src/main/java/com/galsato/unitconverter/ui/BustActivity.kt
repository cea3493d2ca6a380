/*
 * Converts a bust measurement into a cup result using three non-cyclic wheels: international size
 * (cm), US size (in) and cup. The international and US wheels are index-aligned, so selecting
 * either one moves the other to the same position. Every selection calls updateResult, which reads
 * only the international and cup wheels and adds the cup's offset from BustModel to the
 * international value. initViews sets the listeners first, then loads the adapters, then picks the
 * defaults, and finally computes the first result.
 */
package com.galsato.unitconverter.ui

import android.os.Bundle
import android.widget.TextView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.bigkoo.pickerview.lib.WheelView
import com.galsato.unitconverter.R
import shared.app.core.helper.ActivityHelper
import shared.app.core.model.BustModel

/**
 * 女性胸围
 */
class BustActivity : BaseAdActivity() {

    lateinit var resultView: TextView
    lateinit var unitTipsView: TextView
    lateinit var intlWheel: WheelView
    lateinit var usaWheel: WheelView
    lateinit var cupsWheel: WheelView

    /**
     * One model instance supplies the items for all three wheels and the map of cup offsets used
     * by updateResult.
     */
    private val bustModel = BustModel()

    override fun getLayoutId(): Int {
        return R.layout.activity_bust
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    fun initViews() {
        titleView.setText(R.string.bust)
        resultView = findViewById(R.id.tv_result)
        unitTipsView = findViewById(R.id.tv_unit_tips)
        unitTipsView.text = "${getString(R.string.length)}(cm)"
        val tvIntl = findViewById<TextView>(R.id.tv_intl)
        val tvUsa = findViewById<TextView>(R.id.tv_usa)
        tvIntl.text = "${getString(R.string.international_abbreviation)}(cm)"
        tvUsa.text = "${getString(R.string.usa)}(in)"

        //初始化选择器
        intlWheel = findViewById(R.id.wheel_intl)
        usaWheel = findViewById(R.id.wheel_usa)
        cupsWheel = findViewById(R.id.wheel_cups)
        intlWheel.isCyclic = false
        usaWheel.isCyclic = false
        cupsWheel.isCyclic = false
        // 国际与美国尺码滚轮保持同步
        intlWheel.setOnItemSelectedListener { index ->
            usaWheel.currentItem = index
            updateResult()
        }
        // The US wheel only mirrors its index onto the international wheel. The result never reads
        // the US value directly, so both lists must stay the same length and in the same order.
        usaWheel.setOnItemSelectedListener { index ->
            intlWheel.currentItem = index
            updateResult()
        }
        cupsWheel.setOnItemSelectedListener {
            updateResult()
        }

        //加载选择器
        intlWheel.adapter = ArrayWheelAdapter(bustModel.intlValues().toList())
        usaWheel.adapter = ArrayWheelAdapter(bustModel.usaValues().toList())
        cupsWheel.adapter = ArrayWheelAdapter(bustModel.cupKeys().toList())
        //默认选项
        intlWheel.currentItem = 3
        // Both size wheels start at index 3, so they show the same row from the start.
        usaWheel.currentItem = 3
        // Computes the result for the default selection so it is shown before the user touches any
        // wheel.
        updateResult()
        ActivityHelper.instance.bind(this)
    }

    fun updateResult() {
        val intlIndex = intlWheel.currentItem
        // For example, if the international entry at this index is 80 and the selected cup's
        // offset is 10, the result is 90.0.
        val intlValue = bustModel.intlValues()!![intlIndex].toDouble()
        val cupIndex = cupsWheel.currentItem
        val key = bustModel.cupKeys()[cupIndex]
        // The `!!` throws if the cup key taken from cupKeys() has no entry in cupsDataMap.
        val diffValue = bustModel.cupsDataMap[key]!!
        val result = intlValue + diffValue
        // Double.toString always prints a decimal part, so a sum of 90 appears as "90.0".
        val strResult = result.toString()

        resultView.text = strResult
    }
}
