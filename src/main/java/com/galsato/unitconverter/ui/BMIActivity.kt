/*
 * Computes body mass index live from two text fields and shows a fixed list of reference text
 * below them. The activity is the TextWatcher for both fields, so every edit to either one runs
 * updateBmi, which rewrites tv_result. Tapping a field opens the KeyboardUtil keypad in decimal
 * mode. keyboardUtil is created in onCreate before initViews, so it exists before any tap. The
 * list comes from createItems and is shown through GroupAdapter with a one-dp divider.
 */
package com.galsato.unitconverter.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.keyboard.util.KeyboardUtil
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ad.AdManager
import com.galsato.unitconverter.config.AppSettings
import com.galsato.unitconverter.model.DataItem
import com.galsato.unitconverter.util.NumberUtil
import com.galsato.unitconverter.view.adapter.GroupAdapter
import com.galsato.unitconverter.widget.DividerDecoration
import java.math.BigDecimal

class BMIActivity : BaseAdActivity(), TextWatcher {
    lateinit var groupAdapter: GroupAdapter
    lateinit var tv_label_weight: TextView
    lateinit var tv_label_height: TextView
    lateinit var et_weight: EditText
    lateinit var et_height: EditText
    lateinit var tv_result: TextView
    lateinit var mRecyclerView: RecyclerView
    lateinit var keyboardUtil: KeyboardUtil
    lateinit var dataSource: List<DataItem>
    /**
     * Only this callback does any work; the other two are empty, so the result is recomputed once
     * per edit, after the text has changed.
     */
    override fun afterTextChanged(s: Editable) {
        updateBmi()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override val layoutId: Int
        get() = R.layout.activity_bmi

    fun initViews() {
        tv_title.setText(R.string.module_bmi)
        tv_label_weight = findViewById(R.id.tv_label_weight)
        tv_label_height = findViewById(R.id.tv_label_height)
        tv_label_weight.text = String.format("%s", getString(R.string.mainly_weight))
        tv_label_height.text = String.format("%s", getString(R.string.mainly_height))

        et_weight = findViewById(R.id.et_weight)
        et_height = findViewById(R.id.et_height)
        tv_result = findViewById(R.id.tv_result)
        mRecyclerView = findViewById(R.id.recycler_view)
        et_weight.addTextChangedListener(this)
        et_height.addTextChangedListener(this)

        et_weight.setOnClickListener {
            keyboardUtil.show(et_weight)
        }
        et_height.setOnClickListener {
            keyboardUtil.show(et_height)
        }
        mRecyclerView = findViewById(R.id.recycler_view)
        mRecyclerView.layoutManager = LinearLayoutManager(this).apply {
            orientation = RecyclerView.VERTICAL
        }
        // One dp converted to whole pixels for the divider thickness, for example 3 on a screen
        // with density 3.0.
        val px1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt()
        mRecyclerView.addItemDecoration(DividerDecoration(this, 1, px1, ContextCompat.getColor(this, R.color.divider)))
        dataSource = createItems()
        groupAdapter = GroupAdapter(mRecyclerView, dataSource)
        mRecyclerView.adapter = groupAdapter
        AdManager.bind(this)
    }

    /**
     * Builds two groups from string resources, ranking and criteria. Each group opens with an item
     * whose first argument is 1 and which carries a title. It is followed by items whose first
     * argument is 0 and whose title is empty: three under the first group and six under the
     * second.
     */
    fun createItems(): List<DataItem> {
        val result = arrayListOf<DataItem>()
        result.add(DataItem(1, getString(R.string.bmi_ranking_title), getString(R.string.bmi_ranking)))
        result.add(DataItem(0, "", getString(R.string.bmi_ranking_person_1)))
        result.add(DataItem(0, "", getString(R.string.bmi_ranking_person_2)))
        result.add(DataItem(0, "", getString(R.string.bmi_ranking_person_3)))

        result.add(DataItem(1, getString(R.string.bmi_critera_title), getString(R.string.bmi_critera)))
        result.add(DataItem(0, "", getString(R.string.bmi_critera_1_mild)))
        result.add(DataItem(0, "", getString(R.string.bmi_critera_2_mild)))
        result.add(DataItem(0, "", getString(R.string.bmi_critera_3_mild)))
        result.add(DataItem(0, "", getString(R.string.bmi_critera_4_mild)))
        result.add(DataItem(0, "", getString(R.string.bmi_critera_5_mild)))
        result.add(DataItem(0, "", getString(R.string.bmi_critera_6_mild)))
        return result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        keyboardUtil = KeyboardUtil(this, KeyboardUtil.InputType.DECIMAL, AppSettings.keyboardConfig())
        initViews()
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    /**
     * Shows "--" when either field is blank after trimming, when height is zero, or when parsing
     * throws, as it does for "1.2.3". Height is divided by 100 before squaring. For example,
     * weight 70 and height 175 give 70 / 1.75² = 70 / 3.0625 ≈ 22.857, which NumberUtil.round
     * receives with scale 2.
     */
    fun updateBmi() {
        val weight = et_weight.text.toString().trim { it <= ' ' }
        val height = et_height.text.toString().trim { it <= ' ' }

        val result: Double
        if ("" == weight || "" == height) {
            tv_result.text = "--"
            return
        }
        try {
            val w = weight.toDouble()
            val h = height.toDouble()
            if (h == 0.0) {
                tv_result.text = "--"
                return
            }
            result = w / Math.pow(h / 100, 2.0)
            val resultStr = NumberUtil.round(BigDecimal.valueOf(result), 2)
            tv_result.text = resultStr.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            tv_result.text = "--"
        }
    }
}
