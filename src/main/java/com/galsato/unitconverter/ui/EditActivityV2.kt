/*
 * Lets the user choose which modules appear in the utilities list. Adding is refused at 9 entries,
 * and removing is refused at 3 or fewer. loadSections copies the saved or default utilities and
 * the fixed learning and assistant lists. initViews then builds a RecyclerView with a composite
 * adapter. Every add or remove edits utilitiesSection in place and calls rebuildAdapters, which
 * recreates all six sub-adapters from the current lists. Nothing is stored until the confirm menu
 * action writes utilitiesSection to AppSettings, posts a ParamEvent and closes. The close icon
 * exits without saving.
 */
package com.galsato.unitconverter.ui

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.galsato.unitconverter.R
import base.recycler.delegate.adapter.CompositeAdapter
import base.converter.app.data.AppConstants
import base.converter.app.data.AppSettings
import base.converter.app.event.ParamEvent
import base.converter.app.util.ToastUtil
import base.converter.app.view.module.ModuleListener
import base.converter.app.view.module.ModuleSectionAdapter
import base.converter.app.view.module.section.AssistantSection
import base.converter.app.view.module.section.LearningSection
import base.converter.app.view.module.section.SectionHeader
import base.converter.app.view.module.section.UtilitySection
import messaging.bus.core.EventHub

class EditActivityV2 : BaseActivity(), ViewTreeObserver.OnGlobalLayoutListener {

    lateinit var mRecyclerView: RecyclerView

    /**
     * Working copy of the chosen modules; the learning and assistant lists hold the fixed choices,
     * padded with blank strings.
     */
    lateinit var utilitiesSection: ArrayList<String>
    lateinit var learningSection: ArrayList<String>
    lateinit var assistantsSection: ArrayList<String>

    /**
     * Composite adapter bound to the RecyclerView; it shows mAdapters in list order, each header
     * followed by its section.
     */
    lateinit var delegateAdapter: CompositeAdapter
    /**
     * Refilled by every rebuildAdapters call; it must be assigned before the first rebuild, which
     * initViews does.
     */
    lateinit var mAdapters: MutableList<CompositeAdapter.SubAdapter<*>>

    lateinit var viewPool: RecyclerView.RecycledViewPool

    /**
     * Adds this activity as a global-layout listener on the content view; onGlobalLayout removes
     * it again on the first layout pass.
     */
    fun registerLayoutListener() {
        window.decorView.findViewById<View>(android.R.id.content)
                .viewTreeObserver
                .addOnGlobalLayoutListener(this)
    }

    /**
     * Drops all sub-adapters and builds new ones from the current lists, so one change to
     * utilitiesSection redraws all three sections. Tapping a utility tries to remove it, and
     * tapping a learning or assistant entry tries to add it. LearningSection and AssistantSection
     * are also given the utilitiesSection list itself.
     */
    fun rebuildAdapters() {
        mAdapters.clear()

        val utilitiesAdapter = ModuleSectionAdapter(this, utilitiesSection, 4, 3, UtilitySection(mRecyclerView, object : ModuleListener<String>() {
            override fun onModuleSelected(module: String) {
                removeUtilityModule(module)
            }
        }))
        val learningAdapter = ModuleSectionAdapter(this, learningSection, 4, 4, LearningSection(mRecyclerView, utilitiesSection, object : ModuleListener<String>() {
            override fun onModuleSelected(module: String) {
                addUtilityModuleAlt(module)
            }
        }))
        val assistantsAdapter = ModuleSectionAdapter(this, assistantsSection, 4, 5, AssistantSection(mRecyclerView, utilitiesSection, object : ModuleListener<String>() {
            override fun onModuleSelected(module: String) {
                addUtilityModule(module)
            }
        }))

        // Headers use the numbers 6, 7 and 8 and the sections use 3, 4 and 5, the same view-type
        // keys that initViews sizes in the shared pool. The first title joins two string resources
        // as unit(drag hint), with no space between them.
        mAdapters.add(SectionHeader(createSectionHeader(getString(R.string.unit) + "(" + getString(R.string.drag_sort_tip) + ")"), 6))
        mAdapters.add(utilitiesAdapter)
        mAdapters.add(SectionHeader(createSectionHeader(getString(R.string.learning)), 7))
        mAdapters.add(learningAdapter)
        mAdapters.add(SectionHeader(createSectionHeader(getString(R.string.utilities)), 8))
        mAdapters.add(assistantsAdapter)
        // setAdapters swaps in the new list, and notifyDataSetChanged then redraws every item,
        // since any section may have changed length.
        delegateAdapter.setAdapters(mAdapters)
        delegateAdapter.notifyDataSetChanged()
    }

    fun createSectionHeader(title: String): View {
        // Inflated with a null parent on each call, so every rebuild gets fresh header views.
        val view = View.inflate(this, R.layout.section_header, null)
        val titleView = view.findViewById<TextView>(R.id.item_title)
        titleView.text = title
        return view
    }

    /**
     * Adds only while fewer than 9 modules are chosen, and only if the module is absent; a
     * duplicate is ignored with no rebuild. Once the list holds 9, any further tap shows
     * errMaxTools, even for a module already present.
     */
    fun addUtilityModule(module: String) {
        if (utilitiesSection.size < 9) {
            if (!utilitiesSection.contains(module)) {
                utilitiesSection.add(module)
                rebuildAdapters()
            }
        } else {
            ToastUtil.makeText(this, R.string.errMaxTools).show()
        }
    }

    /**
     * Applies the same limit and duplicate check as addUtilityModule; the learning section routes
     * its taps here.
     */
    fun addUtilityModuleAlt(module: String) {
        if (utilitiesSection.size < 9) {
            if (!utilitiesSection.contains(module)) {
                utilitiesSection.add(module)
                rebuildAdapters()
            }
        } else {
            ToastUtil.makeText(this, R.string.errMaxTools).show()
        }
    }

    /**
     * Refused while 3 or fewer modules remain, so a removal from 4 leaves 3 and the next attempt
     * shows errMinTools. A module that is not in the list changes nothing but still triggers a
     * rebuild.
     */
    fun removeUtilityModule(module: String) {
        if (utilitiesSection.size > 3) {
            utilitiesSection.remove(module)
            rebuildAdapters()
        } else {
            ToastUtil.makeText(this, R.string.errMinTools).show()
        }
    }

    fun loadSections() {
        // The stored utilities are copied into a new ArrayList, so edits here do not reach
        // AppSettings until onMenuItemClick writes them back. With no saved value, the defaults
        // are copied instead.
        utilitiesSection = if (null != AppSettings.utilities) ArrayList<String>(AppSettings.utilities!!) else ArrayList(AppConstants.defaultUtilities)
        learningSection = ArrayList(AppConstants.learning)
        assistantsSection = ArrayList(AppConstants.assistants)

        // Pad each section to a full row of 4 cells
        val learningRemainder = learningSection.size % 4
        // Example: 10 learning items give remainder 2, so 2 blank strings are appended, making 12;
        // 8 items give remainder 0 and nothing is added.
        if (learningRemainder != 0) {
            val count = 4 - learningRemainder
            if (count > 0) {
                for (i in 0 until count) {
                    learningSection.add("")
                }
            }
        }

        // The assistant list is padded the same way; for example, 5 entries become 8.
        val assistantsRemainder = assistantsSection.size % 4
        if (assistantsRemainder != 0) {
            val count = 4 - assistantsRemainder
            if (count > 0) {
                for (i in 0 until count) {
                    assistantsSection.add("")
                }
            }
        }
    }

    /**
     * Must run after loadSections, because the view-pool limits read the section sizes and
     * rebuildAdapters reads all three lists.
     */
    fun initViews() {
        toolbar.setNavigationIcon(R.drawable.ic_close_white)
        toolbar.setNavigationOnClickListener { v -> onNavigationClick(v) }

        toolbar.inflateMenu(R.menu.menu_selected)
        toolbar.setOnMenuItemClickListener { item -> onMenuItemClick(item) }
        titleView.setText(R.string.choseModule)

        mRecyclerView = findViewById(R.id.recycler_view)
        val layoutManager = VirtualLayoutManager(this)
        layoutManager.L(100)
        layoutManager.setPerformanceMonitor(PerformanceLogger())
        mRecyclerView.layoutManager = layoutManager

        viewPool = RecyclerView.RecycledViewPool()
        // Each view type's pool cap equals its list size at this moment; later adds and removals
        // do not change these caps.
        viewPool.setMaxRecycledViews(3, utilitiesSection.size)
        viewPool.setMaxRecycledViews(4, learningSection.size)
        viewPool.setMaxRecycledViews(5, assistantsSection.size)
        mRecyclerView.setRecycledViewPool(viewPool)

        // Reads back the VirtualLayoutManager assigned above, so this line must stay after that
        // assignment.
        delegateAdapter = CompositeAdapter((mRecyclerView.layoutManager as VirtualLayoutManager?)!!, true)
        mRecyclerView.adapter = delegateAdapter
        // Created before the first rebuildAdapters call, which clears and fills it.
        mAdapters = ArrayList()

        rebuildAdapters()
        registerLayoutListener()
    }

    /**
     * The item with id title is the confirm action: it stores an immutable copy of the chosen
     * list, announces the change through a ParamEvent and closes the screen. Every item, handled
     * or not, returns true, which marks the click as consumed.
     */
    fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.title) {
            AppSettings.utilities = utilitiesSection.toList()
            EventHub.getDefault().post(ParamEvent(AppConstants.paramKey))
            finish()
        }
        return true
    }

    /**
     * Closes without saving, so the edits in utilitiesSection are discarded.
     */
    fun onNavigationClick(v: View) {
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_v2
    }

    /**
     * loadSections must precede initViews; in the other order, initViews would read lateinit lists
     * that are not yet assigned and throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadSections()
        initViews()
    }

    /**
     * Removes itself on the first global layout callback, so it runs at most once per
     * registration.
     */
    override fun onGlobalLayout() {
        window.decorView.findViewById<View>(android.R.id.content)
                .viewTreeObserver
                .removeOnGlobalLayoutListener(this)
    }
}
