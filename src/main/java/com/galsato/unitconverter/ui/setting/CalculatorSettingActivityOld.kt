/*
 * Shows a three-row settings menu in a vertical list with 1dp dividers, where each row is a pair
 * of icon resource and label. bindItem fills a row's icon and text and attaches a click listener
 * that opens a screen chosen by the row's position. The order in which initViews adds the entries
 * must match the index cases in bindItem, or rows will open the wrong screen.
 */
package com.galsato.unitconverter.ui.setting

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.base.BaseActivity
import e3.ListAdapter
import g3.ItemBindable
import u2.DividerItemDecoration

class CalculatorSettingActivityOld: BaseActivity(), ItemBindable<Pair<Int, String>> {
    lateinit var mRecyclerView: RecyclerView
    lateinit var mAdapter: ListAdapter<Pair<Int, String>>
    lateinit var data: MutableList<Pair<Int, String>>

    override fun getLayoutId(): Int = R.layout.activity_calculator_setting_new

    override fun itemLayoutId(): Int = R.layout.item_setting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        getTitleView().setText(R.string.user_setting_calculator_title)
        mRecyclerView = findViewById(R.id.recyclerView)
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView.layoutManager = manager
        // Converts 1dp to pixels and truncates the result; for example, at density 2.0 the divider
        // is 2 px thick.
        val dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1F, resources.displayMetrics).toInt()
        mRecyclerView.addItemDecoration(DividerItemDecoration(this, LinearLayout.VERTICAL, dp, ContextCompat.getColor(this, R.color.divider)))
        // Position sets the target screen: 0 opens calculator settings, 1 opens sound, and 2 opens
        // usage help.
        data = ArrayList()
        data.add(Pair(R.drawable.ic_setting_calculator, getString(R.string.user_setting_calculator_setting)))
        data.add(Pair(R.drawable.ic_setting_calculator_sound, getString(R.string.user_setting_calculator_sound)))
        data.add(Pair(R.drawable.ic_help_outline, getString(R.string.help_usage)))

        // The activity is passed as the ItemBindable that supplies the row layout and the binding.
        mAdapter = ListAdapter(mRecyclerView, data, this)
        mRecyclerView.adapter = mAdapter
    }

    override fun bindItem(viewHolder: RecyclerView.ViewHolder, model: Pair<Int, String>, index: Int) {
        // Inside apply, findViewById and setOnClickListener act on the row view, so the Intent
        // needs this@CalculatorSettingActivityOld as its context.
        viewHolder.itemView.apply {
            findViewById<ImageView>(R.id.iv_item_icon).setImageResource(model.first)
            findViewById<TextView>(R.id.tv_item_text).text = model.second
            setOnClickListener {
                // The index is captured when the row is bound; any index other than 0 to 2 does
                // nothing.
                when(index) {
                    0 -> startActivity(Intent(this@CalculatorSettingActivityOld, CalculatorSettingActivity::class.java))
                    1 -> startActivity(Intent(this@CalculatorSettingActivityOld, CalculatorSoundActivity::class.java))
                    2 -> startActivity(Intent(this@CalculatorSettingActivityOld, UsageHelpActivity::class.java))
                }
            }
        }
    }
}
