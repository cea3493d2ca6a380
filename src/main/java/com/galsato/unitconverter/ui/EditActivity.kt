/*
 * Lets the user reorder a list passed in through the intent, then saves the new order. initViews
 * reads EXTRA_TYPE to choose the kind of list. It loads either a string array or a parcelable
 * array into mDataList and hands that list to ListAdapter on a SwipeMenuRecyclerView. The move
 * callbacks swap or remove entries in mDataList directly, so the adapter and the saved order share
 * that one list. The save menu action stores the order through AppSettings according to listType,
 * sets RESULT_OK and closes the screen.
 */
package com.galsato.unitconverter.ui

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.shared.core.config.AppConstants
import app.shared.core.config.AppSettings
import app.shared.core.event.MessageEvent
import app.shared.core.page.adapter.ListAdapter
import app.shared.core.utils.SystemBarUtils
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.UnitItem
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import g.l.b.m.f_2
import g.l.b.m.i_2
import g.l.b.m.l.c_2
import java.util.Arrays
import java.util.Collections

class EditActivity : BaseActivity() {
    private var listType: Int = AppConstants.TYPE_PRIMARY
    /**
     * Holds Strings for primary and secondary lists and UnitItem objects for unit lists, hence the
     * Any element type. The save branch casts each element according to listType.
     */
    lateinit var mDataList: ArrayList<Any>
    lateinit var mAdapter: ListAdapter
    lateinit var mRecyclerView: SwipeMenuRecyclerView

    override fun getLayoutId(): Int {
        return R.layout.activity_edit
    }

    private fun handleSwipeMenu(action: f_2) {
        action.a()
        action.c()
        action.b()
        action.d()
    }

    fun initViews() {
        toolbar.inflateMenu(R.menu.edit)
        // Returns true for every menu item, so all clicks are consumed here, although only
        // action_save does anything.
        toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.action_save) {
                when(listType){
                    AppConstants.TYPE_PRIMARY -> {
                        val data = ArrayList<String>(mDataList.size)
                        for (i in 0 until mDataList.size){
                            data.add(mDataList[i] as String)
                        }
                        AppSettings.savePrimaryOrder(data.toTypedArray())
                    }
                    AppConstants.TYPE_SECONDARY -> {
                        val data = ArrayList<String>(mDataList.size)
                        for (i in 0 until mDataList.size){
                            data.add(mDataList[i] as String)
                        }
                        AppSettings.saveSecondaryOrder(data.toTypedArray())
                    }
                    AppConstants.TYPE_UNIT -> {
                        val data = ArrayList<String>(mDataList.size)
                        for (i in 0 until mDataList.size){
                            val item: UnitItem = mDataList[i] as UnitItem
                            data.add(item.g())
                        }
                        // The unit order is stored under the MASTER extra, and the !! throws if
                        // the caller did not supply it.
                        val tag: String = intent.getStringExtra(AppConstants.MASTER)!!
                        AppSettings.saveUnitOrder(tag, data.toTypedArray())
                    }
                }
                // The result is set before onBackPressed, so the calling activity receives
                // RESULT_OK.
                setResult(RESULT_OK)
                if (listType == 0){
                    MessageEvent(AppConstants.EVENT_LIST_SAVED).also { event ->
                        k.b.a.c_2.c().l(event)
                    }
                }
                onBackPressed()
            }
            return@setOnMenuItemClickListener true
        }
        titleView.setText(R.string.label_edit)


        mRecyclerView = findViewById<SwipeMenuRecyclerView>(R.id.recycler_view)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.addItemDecoration(g.l.b.m.m.a(ContextCompat.getColor(this, R.color.color_divider)))
        mRecyclerView.setSwipeItemClickListener(swipeItemClickListener)
        mRecyclerView.setSwipeMenuItemClickListener(swipeMenuClickListener)
        // Both built-in drag and swipe gestures are turned off, so mDataList changes only through
        // swipeMoveListener.
        mRecyclerView.isLongPressDragEnabled = false
        mRecyclerView.isItemViewSwipeEnabled = false
        
        mRecyclerView.setOnItemMoveListener(swipeMoveListener)
        val bundle = this@EditActivity.intent.extras
        if (bundle != null) {
            // A missing type falls back to TYPE_PRIMARY, which expects a string array under
            // EXTRA_LIST.
            listType = bundle.getInt(AppConstants.EXTRA_TYPE, AppConstants.TYPE_PRIMARY)
            var array: Array<out Parcelable>?
            if (listType == AppConstants.TYPE_PRIMARY || listType == AppConstants.TYPE_SECONDARY){
                val sources: Array<String>? = bundle.getStringArray(AppConstants.EXTRA_LIST)
                if (sources != null) {
                    logTag.also {
                        Arrays.toString(sources)
                    }
                    mDataList = ArrayList<Any>(sources.asList())
                }
            }else{
                array = bundle.getParcelableArray(AppConstants.EXTRA_LIST)
                if (array != null){
                    logTag.also {
                        array.toString()
                    }
                    mDataList = ArrayList<Any>(array.asList())
                }
            }

        }
        // The adapter is given mDataList itself, so reorders made through the move listener are
        // what the save branch reads.
        mAdapter = ListAdapter(mRecyclerView, mDataList, listType)
        mRecyclerView.adapter = mAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // System bar styling is applied only from Lollipop, and before the views are built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SystemBarUtils.setStatusBar(80, 1, this)
            SystemBarUtils.setNavigationBar(80, 2, this)
        }
        initViews()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        // Returns true for any item, marking it handled whether or not it is home.
        return true
    }

    private val swipeMoveListener: c_2 = object : c_2 {
        override fun a(srcHolder: RecyclerView.ViewHolder) {
            // Adapter positions count header rows, so the header count is subtracted to get the
            // mDataList index; with one header, adapter position 3 is index 2. A negative result
            // means the row is a header, and nothing is removed.
            val fromPosition: Int = srcHolder.adapterPosition - mRecyclerView.headerItemCount
            if (fromPosition < 0) {
                return
            }
            mDataList.removeAt(fromPosition)
            mAdapter.notifyItemRemoved(fromPosition)
        }

        override fun b(srcHolder: RecyclerView.ViewHolder, targetHolder: RecyclerView.ViewHolder): Boolean {
            // Items of different view types are never swapped; returning false rejects the move.
            if (srcHolder.itemViewType != targetHolder.itemViewType) {
                return false
            }
            val fromPosition: Int = srcHolder.adapterPosition - mRecyclerView.headerItemCount
            val toPosition: Int = targetHolder.adapterPosition - mRecyclerView.headerItemCount
            // The backing list is swapped first and the adapter is told afterwards, so both keep
            // the same order. For example, a move from 1 to 2 turns [A, B, C] into [A, C, B].
            Collections.swap(mDataList, fromPosition, toPosition)
            mAdapter.notifyItemMoved(fromPosition, toPosition)
            return true
        }
    }
    private fun handleItemClick(view: View, position: Int) {}
    /**
     * Wraps the private handlers so the library listeners registered in initViews call into them.
     */
    private val swipeItemClickListener = g.l.b.m.c_2 { view, position -> handleItemClick(view, position) }
    private val swipeMenuClickListener = i_2 { action -> handleSwipeMenu(action) }
}
