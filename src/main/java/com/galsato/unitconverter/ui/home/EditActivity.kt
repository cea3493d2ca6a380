/*
 * Lets the user reorder a list handed over in the intent extras and stores the new order when the
 * done action is tapped. The mode extra decides how the list is read (a String array for the
 * default and normal types, a Parcelable array otherwise) and which preference receives the order.
 * Moves from the recycler view reach itemMoveListener, which swaps entries in mDataList, the same
 * list the adapter was given. On done the activity saves the order, posts refresh events, sets
 * RESULT_OK for the caller and closes.
 */
package com.galsato.unitconverter.ui.home

import app.adapter.DragTouchAdapter as EditAdapter
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ActivityTransitions
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.UnitItem
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration
import app.config.AppConfig
import app.config.AppPreferences
import java.util.Collections

class EditActivity : BaseActivity() {
    lateinit var mRecyclerView: SwipeMenuRecyclerView
    lateinit var mAdapter: EditAdapter
    lateinit var mDataList: ArrayList<Any>
    /**
     * Stays AppConfig.defaultCode until initViews reads the edit type from the extras.
     */
    private var mode = AppConfig.defaultCode
    private val itemMoveListener = object : OnItemMoveListener {
            override fun onItemMove(
                srcHolder: RecyclerView.ViewHolder,
                targetHolder: RecyclerView.ViewHolder
            ): Boolean {
                // Rows of different view types cannot trade places; returning false rejects the
                // move.
                if (srcHolder.itemViewType != targetHolder.itemViewType) {
                    return false
                }
                // Adapter positions count header rows while mDataList holds only data, so the
                // header count is subtracted; e.g. with one header, adapter positions 3 and 4 swap
                // list entries 2 and 3.
                val srcPos = srcHolder.getAdapterPosition() - mRecyclerView.headerItemCount
                val targetPos = targetHolder.adapterPosition - mRecyclerView.headerItemCount
                Collections.swap(mDataList, srcPos, targetPos)
                mAdapter.notifyItemMoved(srcPos, targetPos)
                return true
            }

            override fun onItemDismiss(srcHolder: RecyclerView.ViewHolder) {
                val position = srcHolder.adapterPosition - mRecyclerView.headerItemCount
                // A negative index means a header row, which has no entry in mDataList.
                if (position < 0) {
                    return
                }
                mDataList.removeAt(position)
                mAdapter.notifyItemRemoved(position)
            }
        }
    private val swipeItemClickListener = SwipeItemClickListener { srcHolder: View, targetHolder: Int ->
            onSwipeItemClick(
                srcHolder,
                targetHolder
            )
        }
    private val swipeMenuItemClickListener =
        SwipeMenuItemClickListener { menuBridge: SwipeMenuBridge ->
            onSwipeMenuItemClick(
                menuBridge
            )
        }

    private fun onSwipeItemClick(swipeLeftMenu: View, position: Int) {}

    private fun onSwipeMenuItemClick(menuBridge: SwipeMenuBridge) {
        val direction: Int = menuBridge.getDirection()
        val position: Int = menuBridge.getAdapterPosition()
        val menuPosition: Int = menuBridge.getPosition()
        menuBridge.closeMenu()
    }

    private fun initViews() {
        toolbar.inflateMenu(R.menu.edit_toolbar_menu)
        toolbar.setOnMenuItemClickListener { item: MenuItem -> this.onMenuItemClick(item) }
        tvTitle?.setText(R.string.sorting)
        mRecyclerView = findViewById(R.id.recycler_view) as SwipeMenuRecyclerView
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.addItemDecoration(
            DefaultItemDecoration(
                ContextCompat.getColor(
                    this,
                    R.color.divider_color
                )
            )
        )
        mRecyclerView.setSwipeItemClickListener(swipeItemClickListener)
        mRecyclerView.setSwipeMenuItemClickListener(swipeMenuItemClickListener)
        // Built-in long-press drag and swipe-to-dismiss are both switched off on the view.
        mRecyclerView.setLongPressDragEnabled(false)
        mRecyclerView.setItemViewSwipeEnabled(false)
        mRecyclerView.setOnItemMoveListener(itemMoveListener)
        val bundle = intent.extras
        if (bundle != null) {
            mode = bundle.getInt(AppConfig.editTypePref, AppConfig.defaultCode)
            // Default and normal modes carry plain strings; any other mode, such as the advanced
            // one ConversionActivity sends, carries UnitItem parcelables. mDataList is assigned
            // only here, so the caller must supply the array.
            if (mode == AppConfig.defaultCode || mode == AppConfig.typeNormal) {
                bundle.getStringArray(AppConfig.sortingFuncPref)?.let { mDataList = ArrayList(listOf(*it)) }
            } else {
                val objects = bundle.getParcelableArray(AppConfig.sortingFuncPref)
                objects?.let { mDataList = ArrayList(listOf(*it)) }
            }
        }
        mAdapter = EditAdapter(mRecyclerView, mDataList, mode)
        mRecyclerView.adapter = mAdapter
    }

    private fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_done) {
            if (mode == AppConfig.defaultCode) {
                // The loop fills every slot, so requireNoNulls passes; a non-String entry fails at
                // the cast instead.
                val array = arrayOfNulls<String>(mDataList.size)
                for (i in array.indices) {
                    array[i] = mDataList[i] as String
                }
                AppPreferences.setSortCode(array.requireNoNulls())
            } else if (mode == AppConfig.typeNormal) {
                val array = arrayOfNulls<String>(mDataList.size)
                for (i in array.indices) {
                    array[i] = mDataList[i] as String
                }
                AppPreferences.setSortCurrency(array.requireNoNulls())
            } else if (mode == AppConfig.typeAdvanced) {
                val array = arrayOfNulls<String>(mDataList.size)
                for (i in array.indices) {
                    // Unit rows are stored by their buildKey strings, under the category key the
                    // caller passed as AppConfig.defaultBranch.
                    array[i] = (mDataList[i] as UnitItem).buildKey()
                }
                val branch = intent.getStringExtra(AppConfig.defaultBranch)!!
                AppPreferences.setSortUnit(branch, array.requireNoNulls())
            }
            //发送消息刷新主界面列表顺序
            MessageEvent.postId(1107)
            // The result is set before onBackPressed finishes the activity; ConversionActivity
            // reloads its list only on RESULT_OK.
            setResult(RESULT_OK)
            // When mode is 0, event 1000 is posted in addition to event 1107.
            if (mode == 0) {
                MessageEvent.postId(1000)
            }
            onBackPressed()
        }
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both the enter and the return slide use the bottom edge.
        ActivityTransitions.setEnterSlide(Gravity.BOTTOM, 1, this)
        ActivityTransitions.setReturnSlide(Gravity.BOTTOM, 2, this)
        initViews()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home (up) acts like back, which finishes without a result; every item is reported as
        // handled.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return true
    }
}
