/*
 * A help screen that lists the entries from s20.c.a() in a vertical RecyclerView with 1 dp
 * dividers. The list is read once, when the activity object is created, and handed to the adapter
 * in initViews, which runs from onCreate. The screen registers no click listener, so the rows are
 * display-only.
 */
package com.galsato.unitconverter.ui

import android.os.Bundle
import android.util.TypedValue

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.iusmob.adklein.demo.d20
import com.iusmob.adklein.demo.g30
import com.iusmob.adklein.demo.j40
import com.iusmob.adklein.demo.s20
import com.galsato.unitconverter.R

class UsageHelpActivity : BaseActivity() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var dataAdapter: j40
    /**
     * This initializer runs at construction, before onCreate, and the list is not reloaded
     * afterwards.
     */
    private val items = s20.c.a()

    override fun getLayoutId(): Int {
        return R.layout.activity_usage_help
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    fun initViews() {
        // 设置窗口样式
        g30.c.e(window)
        getTitleView().setText(R.string.setting_help_usage)
        recyclerView = findViewById(R.id.recycler_view)

        val itemLayoutManager = LinearLayoutManager(this)
        itemLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = itemLayoutManager

        val size = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            1f,
            resources.displayMetrics
        )
            .toInt()
        val dividerColor = ContextCompat.getColor(this, R.color.divider)
        recyclerView.addItemDecoration(d20(this, LinearLayoutManager.VERTICAL, size, dividerColor))

        dataAdapter = j40(recyclerView, items)
        recyclerView.adapter = dataAdapter
    }
}
