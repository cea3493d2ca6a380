/*
 * Shows a static help list. Its items are loaded from ResultItems when the activity is
 * constructed, and onCreate passes them to a UsageHelpAdapter in a vertical list with 1dp
 * dividers.
 */
package com.galsato.unitconverter.ui.setting

import android.os.Bundle
import android.util.TypedValue
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.UsageHelpAdapter
import app.statusbar.StatusBarUtils
import help.ResultItems
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.unitconverter.R
import decoration.DividerItemDecoration
import androidx.core.content.ContextCompat

class UsageHelpActivity : BaseActivity() {

  lateinit var mRecyclerView: RecyclerView
  lateinit var dataAdapter: UsageHelpAdapter
  private val items = ResultItems.loadItems()

  private fun initView() {
    val window = window
    StatusBarUtils.setStatusBarLightMode(window)
    tvTitle.setText(R.string.usage_help)

    mRecyclerView = findViewById(R.id.recycler_view)
    val layoutManager = LinearLayoutManager(this)
    layoutManager.orientation = LinearLayoutManager.VERTICAL
    mRecyclerView.layoutManager = layoutManager
    // Uses the same 1dp-to-pixels divider height as the theme list, truncated by toInt.
    val height = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        1f,
        resources.displayMetrics
    )
        .toInt()
    mRecyclerView.addItemDecoration(
        DividerItemDecoration(
            this, LinearLayoutManager.VERTICAL,
            height, ContextCompat.getColor(this, R.color.divider_color)
        )
    )
    // The adapter receives the items loaded at construction, and nothing in this activity reloads
    // them later.
    dataAdapter = UsageHelpAdapter(mRecyclerView, items)
    mRecyclerView.adapter = dataAdapter
  }

  override val layoutId: Int
    get() = R.layout.activity_usage_help

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    initView()
  }

}
