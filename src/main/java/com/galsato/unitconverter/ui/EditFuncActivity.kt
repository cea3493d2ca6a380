/*
 * Lets the user choose which modules appear in the utilities section. Three string lists are
 * loaded, and each is shown through its own FuncSectionAdapter inside one RecyclerView. A tap on a
 * cell calls a listener that adds a module to utilitiesSection or removes one from it, and then
 * rebuilds every adapter. Saved settings supply utilitiesSection, falling back to defaults. The
 * menu item saves the list and closes the screen, while the navigation icon closes it without
 * saving.
 */
package com.galsato.unitconverter.ui

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.galsato.unitconverter.R
import toast.ToastMaker
import funcsection.FuncSectionAdapter
import funcsection.SelectionListener
import funcitems.AssistantItemsHelper
import funcitems.LearningItemsHelper
import funcitems.SectionHeaderAdapter
import funcitems.UtilityItemsHelper
import r6.c
import appconfig.AppSettings
import appconfig.EventCodes
import events.MessageEvent
import z.b_2

class EditFuncActivity : BaseActivity(), ViewTreeObserver.OnGlobalLayoutListener {
    lateinit var mRecyclerView : RecyclerView
    lateinit var delegateAdapter: b_2
    /**
     * Order here is display order: utilities header and cells, then assistants, then learning,
     * each with its header first.
     */
    lateinit var mAdapters: MutableList<b_2.a_2<*>>
    lateinit var viewPool : RecyclerView.RecycledViewPool

    //utility
    lateinit var utilitiesSection : ArrayList<String>
    //learning
    lateinit var learningSection : ArrayList<String>
    //assistant
    lateinit var assistantsSection : ArrayList<String>

    override fun getLayoutId() = R.layout.activity_edit_func

    fun loadSectionData(){
        // The elvis branch runs when getUtilities returns null. Both branches copy into a new
        // ArrayList so later add and remove calls have a mutable list of their own.
        this.utilitiesSection = AppSettings.getUtilities()?.let { utilities ->
            arrayListOf(*utilities.toTypedArray())
        } ?: arrayListOf(*EventCodes.getDefaultUtilities().toTypedArray())

        this.learningSection = arrayListOf(*EventCodes.getLearning().toTypedArray())
        this.assistantsSection = arrayListOf(*EventCodes.getAssistants().toTypedArray())
        // Pad both sections with empty cells up to whole rows of four
        var tmodul = this.learningSection.size % 4
        if (tmodul !=0) {
            // Example: six learning entries give tmodul 2, so the loop runs for i = 0 and 1 and
            // adds two blanks, for eight cells. The utilities list is not padded.
            for (i in 0 .. (4 - tmodul - 1)) {
                this.learningSection.add("")
            }
        }

        tmodul = this.assistantsSection.size % 4
        if (tmodul !=0) {
            for (i in 0 .. (4 - tmodul - 1)) {
                this.assistantsSection.add("")
            }
        }
    }

    fun registerLayoutListener(){
        window.decorView.findViewById<android.view.View>(android.R.id.content)
            .viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadSectionData()
        initViews()
    }

    /**
     * Removing the listener on its first call means the body runs once and later layout passes do
     * nothing here.
     */
    override fun onGlobalLayout() {// Stop listening after the first layout pass
        window.decorView.findViewById<android.view.View>(android.R.id.content)
            .viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    fun initViews(){
        getToolbar().setNavigationIcon(R.drawable.universal_btn_back)
        getToolbar().setNavigationOnClickListener { finish() }
        getToolbar().inflateMenu(R.menu.menu_default)
        getToolbar().setOnMenuItemClickListener{
            item->
            when(item.itemId){
                R.id.menu_default -> {
                    // The list is saved first, then the message is posted, then the activity
                    // closes.
                    AppSettings.setUtilities(this.utilitiesSection.toList())
                    c.c().l(MessageEvent(EventCodes.getFuncUpdateCode()))
                    finish()
                }
            }
            true
        }
        getTitleView().setText(R.string.edit_funcs_title)

        mRecyclerView = findViewById(R.id.recycler_view);
        //设置布局管理器
        val  layoutManager = VirtualLayoutManager(this)
        layoutManager.L(100);
        layoutManager.h0(ForwardingPerformanceMonitor());
        mRecyclerView.layoutManager = layoutManager

        this.viewPool = RecyclerView.RecycledViewPool()
        // The view-type keys 3, 5 and 4 are the same numbers passed as the last int to the
        // utilities, assistants and learning FuncSectionAdapters. Each cap is taken from the list
        // sizes at creation and is not updated when utilitiesSection later grows.
        viewPool.setMaxRecycledViews(3,this.utilitiesSection.size)
        viewPool.setMaxRecycledViews(5,this.assistantsSection.size)
        viewPool.setMaxRecycledViews(4, this.learningSection.size)
        mRecyclerView.setRecycledViewPool(viewPool)
        val virtualLayoutManager: VirtualLayoutManager = mRecyclerView.layoutManager as VirtualLayoutManager
        delegateAdapter = b_2(virtualLayoutManager, true)
        mRecyclerView.adapter =delegateAdapter

        mAdapters = java.util.ArrayList<b_2.a_2<*>>()
        rebuildAdapters()

        registerLayoutListener()
    }

    /**
     * Discards all adapters and builds new helpers and section adapters over the same three lists.
     * It then hands the set to delegateAdapter and refreshes the whole view. Every successful add
     * or remove ends here.
     */
    fun rebuildAdapters() {
        mAdapters.clear()

        val mUtilityListener = object : SelectionListener<String> {
            override fun onSelect(module: String) {
                removeUtility(module)
            }
        }
        val mLearningListener = object : SelectionListener<String> {
            override fun onSelect(module: String) {
                addUtilityFromLearning(module)
            }
        }
        val mAssistantsListener = object : SelectionListener<String> {
            override fun onSelect(module: String) {
                addUtility(module)
            }
        }

        val sectionAdapter1 = UtilityItemsHelper(mRecyclerView, mUtilityListener)
        val fsAdapter1 = FuncSectionAdapter(this, utilitiesSection, 4,3, sectionAdapter1)
        // The learning and assistant helpers get utilitiesSection itself, the same list the
        // listeners change, not a copy.
        val sectionAdapter2 = LearningItemsHelper(mRecyclerView, utilitiesSection, mLearningListener)
        val fsAdapter2 = FuncSectionAdapter(this, learningSection, 4,4, sectionAdapter2)
        val sectionAdapter3 = AssistantItemsHelper(mRecyclerView, utilitiesSection, mAssistantsListener)
        val fsAdapter3 = FuncSectionAdapter(this, assistantsSection, 4,5, sectionAdapter3)

        mAdapters.add(
            SectionHeaderAdapter(
                createSectionHeader(getString(R.string.menu_funcs) + "(" + getString(R.string.edit_funcs_utilities_subtitle) + ")"), 6
            )
        )
        mAdapters.add(fsAdapter1)
        mAdapters.add(SectionHeaderAdapter(createSectionHeader(getString(R.string.utilities)),8))
        mAdapters.add(fsAdapter3)
        mAdapters.add(SectionHeaderAdapter(createSectionHeader(getString(R.string.learning)),7))
        mAdapters.add(fsAdapter2)

        delegateAdapter.k(mAdapters)
        delegateAdapter.notifyDataSetChanged()
    }

    fun createSectionHeader(title: String): View {
        val view = View.inflate(this, R.layout.item_header_function_section, null) as View
        val textView = view.findViewById<View>(R.id.textTitle) as TextView
        textView.text = title
        return view
    }


    /**
     * Refuses removal while the list holds three or fewer entries. Example: with four entries, one
     * tap leaves three, and the next tap only shows the toast.
     */
    fun removeUtility(module: String) {
        if (utilitiesSection.size <=3) {
            ToastMaker.make(this, R.string.edit_funcs_utilities_limit_2nd).show()
            return
        }

        // Drops the first matching entry. If the module is absent, nothing changes, but the
        // adapters are still rebuilt.
        utilitiesSection.remove(module)

        rebuildAdapters()
    }

    fun addUtilityFromLearning(module:String){
        // Caps the list at nine. Example: with eight entries a new module is added, making nine,
        // and any further add only shows the toast.
        if (utilitiesSection.size >=9) {
            ToastMaker.make(this, R.string.edit_funcs_utilities_tips).show()
            return
        }

        // A module already present is ignored with no rebuild, so duplicates never enter the list.
        if (! utilitiesSection.contains(module)) {
            utilitiesSection.add(module)
            rebuildAdapters()
        }
    }

    /**
     * Same checks as addUtilityFromLearning. This one is wired to the assistants section's
     * listener.
     */
    fun addUtility( module:String){
        if (utilitiesSection.size >=9) {
            ToastMaker.make(this, R.string.edit_funcs_utilities_tips).show()
            return
        }

        if (! utilitiesSection.contains(module)) {
            utilitiesSection.add(module)
            rebuildAdapters()
        }
    }
}
