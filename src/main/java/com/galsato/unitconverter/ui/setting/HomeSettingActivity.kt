/*
 * Lets the user choose which screen opens as the homepage, from the keys "functions" and
 * "calculator", and stores the choice in AppPreferences.homepage. initViews builds the list and
 * preselects the row whose key equals the stored homepage. Row clicks only move the adapter's
 * selection. The toolbar's right action saves the selected key and goes back.
 */
package com.galsato.unitconverter.ui.setting

import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DelegateAdapter
import app.config.AppPreferences
import com.galsato.sdk.callback.BaseRecyclerAdapterDelegate
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.unitconverter.R
import decoration.DividerItemDecoration
import androidx.core.content.ContextCompat

//首页设置
class HomeSettingActivity : BaseActivity(), BaseRecyclerAdapterDelegate<String> {

    lateinit var recyclerView: RecyclerView
    lateinit var adapter: DelegateAdapter<String>
    lateinit var data: MutableList<String>

    override fun getLayoutId(): Int {
        return R.layout.activity_bank_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initViews()
    }

    private fun initViews() {
        toolbar.inflateMenu(R.menu.right_toolbar_menu)
        toolbar.setOnMenuItemClickListener { item -> onToolbarMenuItemClick(item) }
        tvTitle.setText(R.string.homepage)

        recyclerView = findViewById<RecyclerView>(R.id.recycler_view).apply {
           layoutManager = LinearLayoutManager(this@HomeSettingActivity).apply { orientation = RecyclerView.VERTICAL }
            val w = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, this@HomeSettingActivity.resources.displayMetrics).toInt()
            val decoration = DividerItemDecoration(
                this@HomeSettingActivity,
                RecyclerView.VERTICAL,
                w,
                ContextCompat.getColor(this@HomeSettingActivity, R.color.divider_color)
            )
            addItemDecoration(decoration)
        }
        // Each key is also a string resource name: fillData looks up its title with getIdentifier.
        // A key without a matching string resource makes getString throw
        // Resources.NotFoundException.
        data = mutableListOf()
        data.add("functions")
        data.add("calculator")

        adapter = DelegateAdapter(recyclerView, data, this)
        recyclerView.adapter = adapter

        //定位到目标位置
        for (i in 0 until data.size) {
            if (data[i] == AppPreferences.homepage) {
                adapter.selectedPosition = i
                break
            }
        }

    }

        /**
         * With no selected item the stored homepage is left unchanged, but the screen still
         * closes.
         */
        private fun onToolbarMenuItemClick(item: MenuItem): Boolean {
            if (item.itemId == R.id.action_right) {
                //save and go to previous
                val selected = adapter.selectedItem
                if (selected != null) AppPreferences.homepage = selected
                onBackPressed()
            }
            return true
        }

    private fun onItemClick(position: Int, it: View) {
        adapter.selectedPosition = position
    }

    /**
     * The check mark compares against adapter.selectedPosition, so it shows whatever onItemClick
     * last stored in the adapter. The click listener captures the position from this bind.
     */
    override fun fillData(viewHolder: RecyclerView.ViewHolder, model: String, position: Int) {
        val itemView = viewHolder.itemView
        itemView.findViewById<TextView>(R.id.tv_title).text = getString(
            resources.getIdentifier(
                model,
                "string",
                packageName
            )
        )
        itemView.findViewById<ImageView>(R.id.iv_check).visibility =
            if (adapter.selectedPosition == position) View.VISIBLE else View.INVISIBLE
        itemView.setOnClickListener { onItemClick(position, it) }
    }

    /**
     * Forwards to the interface's default for the four-argument variant.
     */
    override fun fillData(
        viewHolder: RecyclerView.ViewHolder,
        model: String,
        position: Int,
        type: Int
    ) {
        super<BaseRecyclerAdapterDelegate>.fillData(viewHolder, model, position, type)
    }

    override fun getLayoutParams(): ViewGroup.LayoutParams? {
        return super<BaseRecyclerAdapterDelegate>.getLayoutParams()
    }

    override fun getItemLayoutId(): Int {
        return R.layout.adapter_calculator_sound_item
    }

}
