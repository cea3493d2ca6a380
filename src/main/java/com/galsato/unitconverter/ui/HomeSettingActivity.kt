/*
 * Lets the user pick the default home entry from two fixed keys, "functions" and "calculator". On
 * open, it preselects the key saved in AppSettings. OK saves the chosen key and goes back. Each
 * row shows the key's string resource, and a check mark appears on the row at the adapter's
 * selected index; a tap selects that row.
 */
package com.galsato.unitconverter.ui

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.iusmob.adklein.demo.AppSettings
import com.iusmob.adklein.demo.ListDividerDecoration
import com.iusmob.adklein.demo.SelectAdapter

class HomeSettingActivity : BaseActivity(), SelectAdapter.Listener<String> {

    override fun getLayoutId(): Int {
        return com.galsato.unitconverter.R.layout.activity_list
    }

    override fun getItemLayoutId(): Int {
        return com.galsato.unitconverter.R.layout.ui_drop_down_item
    }

    lateinit var recyclerView : RecyclerView
    private lateinit var adapter: SelectAdapter<String>
    private lateinit var data: ArrayList<String>

    /**
     * Looks up the title by the key's name as a string resource; getString throws
     * Resources.NotFoundException if no string has that name. INVISIBLE hides the check mark but
     * keeps its space, so titles stay aligned.
     */
    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, model: String, position: Int) {
        val itemView = viewHolder.itemView
        val titleView = itemView.findViewById<TextView>(com.galsato.unitconverter.R.id.tv_title)
        val strResId = resources.getIdentifier(model, "string", packageName)
        titleView.text = getString(strResId)

        val statusView = itemView.findViewById<ImageView>(com.galsato.unitconverter.R.id.iv_check)
        statusView.visibility = if(adapter.selectedIndex() == position) View.VISIBLE else View.INVISIBLE
        itemView.setOnClickListener {
            adapter.select(position)
        }
    }

    fun getAdapter(): SelectAdapter<String> {
        return adapter
    }

    private fun initViews() {
        toolbar.inflateMenu(com.galsato.unitconverter.R.menu.ok)
        // The selection is saved only when the adapter has one; the screen then goes back either
        // way.
        toolbar.setOnMenuItemClickListener {
            if(it.itemId == com.galsato.unitconverter.R.id.menu_ok) {
                val selectedModule = getAdapter().selectedItem()
                if(selectedModule != null) {
                    AppSettings.instance.setSelected(selectedModule)
                }
                onBackPressed()
            }
            return@setOnMenuItemClickListener true
        }
        titleView.setText(com.galsato.unitconverter.R.string.setting_default)

        recyclerView = findViewById<View>(com.galsato.unitconverter.R.id.recycler_view) as RecyclerView
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = layoutManager

        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt()
        val color = ContextCompat.getColor(this, com.galsato.unitconverter.R.color.list_divider)
        recyclerView.addItemDecoration(ListDividerDecoration(this,
            1, px, color))

        // The index of each key in this list is the position passed to adapter.select.
        data = ArrayList()
        data.add("functions")
        data.add("calculator")
        adapter = SelectAdapter(recyclerView, data, this)
        recyclerView.adapter = adapter

        // Preselects the first key equal to the saved setting; if none matches, nothing is
        // selected and OK saves nothing.
        for (i in 0 until data.size) {
            if(data[i] == AppSettings.instance.selectedSetting()) {
                adapter.select(i)
                break
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

}
