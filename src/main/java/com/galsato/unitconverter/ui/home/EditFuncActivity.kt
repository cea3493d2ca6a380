/*
 * Shows three sections of function tiles and lets the user choose which ones go into the common
 * functions section, which is the only list saved when they press Done. loadSectionData must run
 * before setupViews, because setupViews sizes the view pool from the lists and then calls
 * refreshSections. Tile taps go to addFromLearning, addFromAssistants or removeUtility. Each of
 * these changes utilitiesSection and then rebuilds every adapter through refreshSections. The
 * adapters all receive the same utilitiesSection list, and the tap handlers change it in place.
 */
package com.galsato.unitconverter.ui.home

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.extend.PerformanceMonitor
import com.galsato.sdk.callback.OnItemSelectedListener
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.unitconverter.R
import adapters.EditAdapterDelegate
import adapters.EditCardDelegate
import adapters.EditCardDelegateV2
import adapters.SingleViewAdapter
import app.config.AppConfig
import app.config.AppPreferences
import com.alibaba.android.vlayout.DelegateAdapter
import app.util2.SystemUtil
import card.DelegateItemAdapter
import app.util2.ToastHelper

/**
 * Lets the user pick which functions appear in the common functions section.
 */
class EditFuncActivity : BaseActivity(), ViewTreeObserver.OnGlobalLayoutListener {

    lateinit var mRecyclerView: RecyclerView
    lateinit var mAdapters: MutableList<DelegateAdapter.Adapter<*>>
    lateinit var delegateAdapter: DelegateAdapter
    lateinit var viewPool: RecyclerView.RecycledViewPool
    /**
     * Holds the user's chosen functions and is written back on Done. Only the other two sections
     * are padded, so this list never contains empty padding cells.
     */
    lateinit var utilitiesSection: ArrayList<String>
    lateinit var learningSection: ArrayList<String>
    /**
     * Holds the full tool list, minus relationshipTools on restricted systems, padded with empty
     * strings to a multiple of 4.
     */
    lateinit var assistantsSection: ArrayList<String>

    override fun getLayoutId(): Int =
        R.layout.activity_edit_func

    /**
     * Rebinds every row after the base class applies the color. This needs delegateAdapter, which
     * is only assigned in setupViews.
     */
    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
        delegateAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadSectionData()
        setupViews()
    }

    /**
     * Unregisters itself on the first callback and does nothing else, so each registration fires
     * at most once.
     */
    override fun onGlobalLayout() {
        val decorView = window.decorView
        val content = decorView.findViewById<View>(android.R.id.content)
        val observer = content.viewTreeObserver
        observer.removeOnGlobalLayoutListener(this)
    }

    private fun addGlobalLayoutListener() {
        val decorView = window.decorView
        val content = decorView.findViewById<View>(android.R.id.content)
        val observer = content.viewTreeObserver
        observer.addOnGlobalLayoutListener(this)
    }

    private fun setupViews() {
        toolbar.setNavigationIcon(R.mipmap.navigation_back_arrow)
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.inflateMenu(R.menu.toolbar_done)
        // Done saves the current utilities list and posts two events before closing. Any other
        // menu item is consumed by returning true, with no action.
        toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.action_done) {
                AppPreferences.saveUtilities(utilitiesSection.toList())
                MessageEvent.postId(1007)
                MessageEvent.postId(1107)
                finish()
            }
            true
        }
        tvTitle.setText(R.string.more)

        mRecyclerView = findViewById(R.id.recycler_view)
        val layoutManager = VirtualLayoutManager(this)
        layoutManager.setRecycleOffset(100)
        layoutManager.setPerformanceMonitor(LayoutPerformanceMonitor())
        mRecyclerView.layoutManager = layoutManager

        // View types 3, 4 and 5 are the common functions, learning and utilities item views
        viewPool = RecyclerView.RecycledViewPool()
        // Each pool cap is the section's size at creation time. A section that grows later keeps
        // the cap it had when the pool was set up.
        viewPool.setMaxRecycledViews(3, utilitiesSection.size)
        viewPool.setMaxRecycledViews(5, assistantsSection.size)
        viewPool.setMaxRecycledViews(4, learningSection.size)
        mRecyclerView.setRecycledViewPool(viewPool)
        delegateAdapter = DelegateAdapter(mRecyclerView.layoutManager as VirtualLayoutManager, true)
        mRecyclerView.adapter = delegateAdapter
        mAdapters = ArrayList()
        refreshSections()
        addGlobalLayoutListener()
    }

    fun loadSectionData() {
        // A null stored list falls back to the scientific tools. Copying into new ArrayLists keeps
        // later edits from touching the AppConfig lists.
        utilitiesSection = AppPreferences.loadUtilities()?.let { ArrayList(it) } ?: ArrayList(AppConfig.scientificTools)
        learningSection = ArrayList(AppConfig.unitCategories)
        assistantsSection = ArrayList(AppConfig.allTools)
        // On restricted systems, every entry that also appears in relationshipTools is dropped
        // before padding, so the padding counts only the remaining items.
        if (SystemUtil.isRestricted(this)) {
            val filteredList = assistantsSection.filter { !AppConfig.relationshipTools.contains(it) }
            assistantsSection.clear()
            assistantsSection.addAll(filteredList)
        }

        // Pad the grids with empty cells so every row has 4 items
        var remainder = learningSection.size % 4
        if (remainder != 0) {
            // Example: 10 learning items leave remainder 2, so 2 blanks are added and the list
            // grows to 12. With 8 items the remainder is 0 and nothing is added.
            val padding = 4 - remainder
            for (i in 0 until padding) {
                learningSection.add("")
            }
        }

        remainder = assistantsSection.size % 4
        if (remainder != 0) {
            val padding = 4 - remainder
            for (i in 0 until padding) {
                assistantsSection.add("")
            }
        }
    }

    fun refreshSections() {
        // Rebuilds every adapter and header view from scratch on each call. A change to any of the
        // three lists shows only after this runs.
        mAdapters.clear()
        val libraryAdapter = EditAdapterDelegate(mRecyclerView, object : OnItemSelectedListener<String> {
            override fun onSelectedModule(module: String) {
                removeUtility(module)
            }
        })
        // The trailing numbers 3, 4 and 5 passed to the DelegateItemAdapters match the keys set on
        // the recycled view pool.
        val libraryAdapter1 = DelegateItemAdapter(this, utilitiesSection, 4, 3, libraryAdapter)
        val calculatorAdapter = DelegateItemAdapter(this, learningSection, 4, 4, EditCardDelegateV2(mRecyclerView, utilitiesSection, object : OnItemSelectedListener<String> {
            override fun onSelectedModule(module: String) {
                addFromLearning(module)
            }
        }))
        val assistantAdapter = DelegateItemAdapter(this, assistantsSection, 4, 5, EditCardDelegate(mRecyclerView, utilitiesSection, object : OnItemSelectedListener<String> {
            override fun onSelectedModule(module: String) {
                addFromAssistants(module)
            }
        }))
        // Display order is the common functions, then the assistants list under the utilities
        // title, then learning. The headers are numbered 6, 8 and 7.
        mAdapters.add(SingleViewAdapter(createSectionHeader(getString(R.string.common_functions) + "(" + getString(R.string.support_sorting_limit) + ")"), 6))
        mAdapters.add(libraryAdapter1)
        mAdapters.add(SingleViewAdapter(createSectionHeader(getString(R.string.utilities)), 8))
        mAdapters.add(assistantAdapter)
        mAdapters.add(SingleViewAdapter(createSectionHeader(getString(R.string.learning)), 7))
        mAdapters.add(calculatorAdapter)
        delegateAdapter.setAdapters(mAdapters)
        delegateAdapter.notifyDataSetChanged()
    }

    fun createSectionHeader(title: String): View {
        val headerLayout = View.inflate(this, R.layout.layout_section_title, null)
        val tv = headerLayout.findViewById<TextView>(R.id.tv_section)
        tv.text = title
        return headerLayout
    }

    fun addFromLearning(title: String) {
        // Caps the chosen list at 9, so a tenth add is refused with a toast. A title that is
        // already present is ignored, and no rebuild happens.
        if (utilitiesSection.size >= 9) {
            ToastHelper.makeText(this, R.string.support_upper_limit).show()
            return
        }

        if (!utilitiesSection.contains(title)) {
            utilitiesSection.add(title)
            refreshSections()
        }
    }

    /**
     * Follows the same rules as addFromLearning: at most 9 entries and no duplicates.
     */
    fun addFromAssistants(title: String) {
        if (utilitiesSection.size >= 9) {
            ToastHelper.makeText(this, R.string.support_upper_limit).show()
            return
        }

        if (!utilitiesSection.contains(title)) {
            utilitiesSection.add(title)
            refreshSections()
        }
    }

    fun removeUtility(title: String) {
        // Keeps at least 3 entries, so a removal with 3 left is refused with a toast. A title that
        // is not in the list leaves it unchanged but still triggers a rebuild.
        if (utilitiesSection.size <= 3) {
            ToastHelper.makeText(this, R.string.support_lower_limit).show()
            return
        }
        utilitiesSection.remove(title)
        refreshSections()
    }

    /**
     * Both overrides only call the base methods and add no behavior of their own.
     */
    class LayoutPerformanceMonitor : PerformanceMonitor() {
        override fun recordEnd(methodName: String?, holder: View?) {
            super.recordEnd(methodName, holder)
        }

        override fun recordStart(methodName: String?, holder: View?) {
            super.recordStart(methodName, holder)
        }
    }
}
