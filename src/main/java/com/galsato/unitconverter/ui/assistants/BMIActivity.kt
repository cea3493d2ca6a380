/*
 * Computes body mass index live from a weight field and a centimetre height field, and lists the
 * Chinese and international BMI categories beneath it. onCreate creates a shared decimal
 * KeyboardUtil before initViews, and the field click listeners set up there pass their field to
 * its attachTo. The activity registers itself as the TextWatcher for both fields, so every edit in
 * either field runs calculateBmi, which writes the rounded value or "--" into resultView. Tapping
 * resultView copies its text to the clipboard and shows a toast.
 */
package com.galsato.unitconverter.ui.assistants

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.GroupListAdapter
import app.config.AppPreferences
import app.tax.result.LevelItem
import theme.ThemeHelper
import app.util.NumberFormatUtils
import app.util.SystemUtil
import app.util2.ToastHelper
import decoration.DividerItemDecoration
import com.galsato.sdk.numberkeyboard.KeyboardUtil
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.base.BaseAdActivity
import java.math.BigDecimal
import kotlin.math.pow

class BMIActivity : BaseAdActivity(), TextWatcher, View.OnClickListener {

    lateinit var etWeight: EditText
    lateinit var etHeight: EditText

    lateinit var resultView: TextView

    lateinit var recyclerView: RecyclerView
    /**
     * Built once by buildDataSource and handed to groupAdapter; the rows of one standard sit
     * together, and each group opens with its titled row.
     */
    lateinit var dataSource: List<LevelItem>
    lateinit var groupAdapter: GroupListAdapter

    lateinit var labelWeight: TextView
    lateinit var labelHeight: TextView

    lateinit var keyboardUtil: KeyboardUtil

    override fun getLayoutResId(): Int {
        return R.layout.activity_bmi
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Assigned before initViews wires the field click listeners that call attachTo on it; the
        // voice and touch-feedback settings are read from AppPreferences once, here.
        keyboardUtil = KeyboardUtil(this, KeyboardUtil.KeyType.DECIMAL)
        keyboardUtil.setVoiceType(AppPreferences.currentVoiceEffect.identifier)
        keyboardUtil.setTouchFeedback(AppPreferences.isImpactFeedback)

        initViews()
    }

    private fun initViews() {
        titleView!!.setText(R.string.bmi)
        labelWeight = findViewById(R.id.tv_label_weight)
        labelHeight = findViewById(R.id.tv_label_height)
        labelWeight.text = String.format("%s", this.getString(R.string.body_weight))
        labelHeight.text = String.format("%s", this.getString(R.string.personal_height))
        etWeight = findViewById(R.id.et_weight)
        etHeight = findViewById(R.id.et_height)
        resultView = findViewById(R.id.tv_result)

        resultView.setOnClickListener(this)

        etWeight.addTextChangedListener(this)
        etHeight.addTextChangedListener(this)

        etWeight.setOnClickListener {
            keyboardUtil.attachTo(etWeight)
        }

        etHeight.setOnClickListener {
            keyboardUtil.attachTo(etHeight)
        }

        recyclerView = findViewById(R.id.recycler_view)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = layoutManager
        // 1dp converted to whole pixels for this display's density (3 on a screen with density
        // 3.0), then passed to DividerItemDecoration as its padding.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt()
        recyclerView.addItemDecoration(DividerItemDecoration(this, RecyclerView.VERTICAL, padding, ContextCompat.getColor(this, R.color.divider_color)))

        dataSource = buildDataSource()
        groupAdapter = GroupListAdapter(recyclerView, dataSource)
        recyclerView.adapter = groupAdapter
    }

    private fun buildDataSource(): List<LevelItem> {
        val data = ArrayList<LevelItem>()
        // 1 marks the first row of a standard, which carries the standard's title
        data.add(LevelItem(1, getString(R.string.chinese_standard), getString(R.string.cs_thin)))
        // Rows with 0 and an empty title continue the group opened by the titled row above them.
        data.add(LevelItem(0, "", getString(R.string.cs_normal)))
        data.add(LevelItem(0, "", getString(R.string.cs_excessive)))
        data.add(LevelItem(0, "", getString(R.string.cs_obesity)))
        data.add(LevelItem(1, getString(R.string.international_standard), getString(R.string.is_extremely_thin)))
        data.add(LevelItem(0, "", getString(R.string.is_thin)))
        data.add(LevelItem(0, "", getString(R.string.is_normal)))
        data.add(LevelItem(0, "", getString(R.string.is_excessive_weight)))
        data.add(LevelItem(0, "", getString(R.string.is_obesity_class_1)))
        data.add(LevelItem(0, "", getString(R.string.is_obesity_class_2)))
        data.add(LevelItem(0, "", getString(R.string.is_obesity_class_3)))
        return data
    }

    private fun calculateBmi() {
        // Trimming with it <= ' ' strips spaces and control characters, so a field holding only
        // whitespace counts as empty and shows "--".
        val weight = etWeight.text.toString().trim { it <= ' ' }
        val height = etHeight.text.toString().trim { it <= ' ' }

        if ("" == weight || "" == height) {
            resultView.text = "--"
            return
        }

        try {
            val weightX = weight.toDouble()
            val heightX = height.toDouble()
            // A zero height would make the divisor zero and the BMI infinite; returning early
            // keeps "--" on screen instead.
            if (heightX == 0.0) {
                resultView.text = "--"
                return
            }
            // height is entered in centimetres
            val bmi = weightX / (heightX / 100).pow(2.0)
            val bigDecimal = BigDecimal.valueOf(bmi)
            // Rounded to two places, then trailing zeros dropped: 50 kg at 200 cm gives 50 / 2.0²
            // = 12.5, shown as "12.5" rather than "12.50"; toPlainString avoids exponent notation.
            resultView.text = NumberFormatUtils.roundDecimal(bigDecimal, 2).stripTrailingZeros().toPlainString()
        } catch (e: Exception) {
            e.printStackTrace()
            resultView.text = "--"
        }

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    /**
     * Fires for edits in either field, since the activity is the watcher for both; the other two
     * TextWatcher callbacks do nothing.
     */
    override fun afterTextChanged(s: Editable) {
        calculateBmi()
    }

    override fun applyTheme() {
        super.applyTheme()
        findViewById<View>(R.id.rl_top).setBackgroundColor(primaryColor())
        ThemeHelper.applyTint(accentColor(), etWeight, etHeight)
        ThemeHelper.applyStroke(accentColor(), etWeight, etHeight)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_result -> {
                val rs = resultView.text.toString().trim()
                if (rs != getString(R.string.invalid_amount)) {
                    SystemUtil.copyText(this, rs)
                    ToastHelper.createToast(this, R.string.copied).show()
                }
            }
        }
    }
}
