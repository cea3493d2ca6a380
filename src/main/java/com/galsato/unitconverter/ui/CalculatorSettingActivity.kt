/*
 * Shows a settings list of two titled rows, each opening another screen. The activity is the
 * ItemBinder for a SimpleRecyclerAdapter, which calls bindItem to set each row's title and click
 * listener. The target screen is chosen by row position, so the order of the strings added to data
 * must match the branches in bindItem.
 */
package com.galsato.unitconverter.ui

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.iusmob.adklein.demo.DividerDecoration
import com.iusmob.adklein.demo.SimpleRecyclerAdapter
import com.qq.e.R

class CalculatorSettingActivity : BaseActivity(), SimpleRecyclerAdapter.ItemBinder<String> {
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: SimpleRecyclerAdapter<String>
    private lateinit var data: MutableList<String>

    override fun getLayoutId(): Int {
        return 2131427366
    }

    /**
     * This supplies a toolbar layout of its own instead of the base one.
     */
    override fun getToolbarLayoutId(): Int {
        return 2131427421
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {

        getTitleView().setText(2131755497)
        mRecyclerView = findViewById(R.id.recycler_view)
        val lm = LinearLayoutManager(this)
        lm.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView.layoutManager = lm
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt()
        val color = ContextCompat.getColor(this, 2131034236)
        mRecyclerView.addItemDecoration(DividerDecoration(this, RecyclerView.VERTICAL, size, color))

        data = ArrayList()
        // Index 0 opens the sound screen and index 1 opens the help screen, as mapped in bindItem.
        data.add(getString(R.string.button_sound))
        data.add(getString(R.string.usage_help))

        mAdapter = SimpleRecyclerAdapter(mRecyclerView, data, this)
        mRecyclerView.adapter = mAdapter
    }

    override fun bindItem(viewHolder: RecyclerView.ViewHolder, model: String, position: Int) {
        val itemView = viewHolder.itemView
        val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = model
        // A new listener is set on every bind and captures the position passed to that bind.
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Positions other than 0 and 1 fall through and do nothing.
                when (position) {
                    0 -> {
                        startActivity(Intent(this@CalculatorSettingActivity, CalculatorSoundActivity::class.java))
                    }
                    1 -> {
                        startActivity(Intent(this@CalculatorSettingActivity, UsageHelpActivity::class.java))
                    }
                }
            }
        })
    }
}
