/*
 * Shows saved calculator history ten records per page, with swipe-to-delete, a toolbar action that
 * clears everything, and paging driven by the list's load-more callback. historyList is shared by
 * reference with the adapter, and pageIndex and totalCount track how much of the store is loaded.
 * For non-VIP users, after a full first page, updateVipTip appends a locked placeholder row; while
 * it is present, paging stops, the row gets no delete menu, and tapping it opens the VIP screen. A
 * history-changed event from EventBus reloads from page zero.
 */
package com.galsato.unitconverter.ui

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.CalculatorHistoryModel
import com.galsato.sdk.uiaccount.VIPPayActivity as VIPActivity
import com.galsato.sdk.uicommon.BaseActivity
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import shared.app.core.config.AppConstants
import shared.app.core.config.AppSettings
import decoration.DividerItemDecoration as DividerDecoration
import com.galsato.sdk.event.MessageEvent
import navigation.ActivityNavigator as PageNavigator
import app.adapter.CalculatorHistoryAdapter as HistoryAdapter

/**
 * 计算器历史记录
 */
class CalculatorHistoryActivity : BaseActivity(), HistoryAdapter.OnItemListener {

    lateinit var recyclerView: SwipeRecyclerView
    lateinit var historyAdapter: HistoryAdapter
    /**
     * pageIndex is the zero-based number of the last page loaded. totalCount is the stored record
     * count, read on reload and lowered by one on each swipe delete.
     */
    private var pageIndex = 0
    private var totalCount = 0
    /**
     * True while the locked placeholder sits at the end of historyList. It blocks loadNextPage and
     * forces hasMore to false.
     */
    private var vipTipAdded = false
    val historyList = ArrayList<CalculatorHistoryModel>()

    override fun getLayoutId(): Int {
        return R.layout.activity_calculator_history
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    override fun shouldRegisterEventBus(): Boolean {
        return true
    }

    override fun onMessageEvent(event: MessageEvent) {
        if (event.id == AppConstants.historyChangedType) {
            loadFirstPage()
        }
    }

    fun initViews() {
        tvTitle.setText(R.string.history)
        toolbar.inflateMenu(R.menu.toolbar_search)
        // The search menu item is reused as the clear button: its icon is swapped, and its id
        // opens the clear dialog.
        toolbar.menu.getItem(0).setIcon(R.mipmap.ic_delete)
        toolbar.setOnMenuItemClickListener {
            val id = it.itemId
            if (id == R.id.menu_search) {
                showClearDialog()
            }
            true
        }

        recyclerView = findViewById(R.id.recycler_view)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager

        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt()
        recyclerView.addItemDecoration(DividerDecoration(this, 1, size, ContextCompat.getColor(this, R.color.gray_line)))

        // The arguments are dataEmpty and hasMore, which enables the load-more footer before the
        // first query.
        recyclerView.loadMoreFinish(false, true)
        recyclerView.setLoadMoreListener {
            loadNextPage()
        }
        recyclerView.setOnItemMenuClickListener(itemMenuClickListener)
        recyclerView.setSwipeMenuCreator(swipeMenuCreator)
        historyAdapter = HistoryAdapter(recyclerView, historyList)
        historyAdapter.setOnItemListener(this)
        recyclerView.adapter = historyAdapter
        loadFirstPage()
    }

    fun loadFirstPage() {
        pageIndex = 0
        totalCount = CalculatorHistoryModel.count()
        historyList.clear()
        // The arguments are the page size and the page index; loadNextPage and the delete refill
        // use the same ten-per-page scheme.
        val data = CalculatorHistoryModel.query(10, pageIndex)
        historyList.addAll(data)
        updateVipTip()
        historyAdapter.refresh()
        // For example, with 25 stored records and 10 loaded, more can load unless the placeholder
        // was just added.
        recyclerView.loadMoreFinish(false, !vipTipAdded && totalCount > historyList.size)
    }

    fun loadNextPage() {
        // Once the placeholder is present, no further pages are fetched.
        if (vipTipAdded) return
        if (totalCount > historyList.size) {
            val list = CalculatorHistoryModel.query(10, pageIndex + 1)
            historyList.addAll(list)
            pageIndex++
            historyAdapter.refresh()
            recyclerView.loadMoreFinish(false, totalCount > historyList.size)
        }
    }

    private val swipeMenuCreator = SwipeMenuCreator { _, rightMenu, position ->
        val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90f, resources.displayMetrics).toInt()
        // The placeholder row gets an empty right menu, so it cannot be swiped away. The height of
        // -1 matches the row's height.
        val model = historyList[position]
        if (!model.isLockVIP) {
            val deleteItem = SwipeMenuItem(this).setBackground(R.drawable.ic_delete).setText(getString(R.string.delete))
                    .setTextColor(-1).setWidth(width).setHeight(-1)
            rightMenu.addMenuItem(deleteItem)// 添加菜单到右侧。
        }
    }
    private val itemMenuClickListener = OnItemMenuClickListener { menuBridge, position ->
        menuBridge.closeMenu()
        val model = historyList[position]
        // Deletes the stored record before dropping it from the list; totalCount is lowered to
        // match, and the record that shifted into the loaded pages is appended before the tip.
        model.remove()
        historyList.removeAt(position)
        totalCount--
        if (totalCount >= (pageIndex + 1) * 10) {
            // For example, with pageIndex 1 and 30 records, one delete leaves 29, which is at
            // least 20. Page 1 is queried again, and its last record is the one that moved up from
            // page 2. The insert position is the count of unlocked rows.
            CalculatorHistoryModel.query(10, pageIndex).lastOrNull()?.let {
                historyList.add(historyList.count { row -> !row.isLockVIP }, it)
            }
        }
        historyAdapter.notifyDataSetChanged()
        // Recomputes hasMore after the count and list changed, with the same rule loadFirstPage
        // uses.
        recyclerView.loadMoreFinish(false, !vipTipAdded && totalCount > historyList.size)
    }

    fun showClearDialog() {
        val builder = AlertDialog.Builder(this).setTitle(R.string.clear_historical_records).setMessage(R.string.clear_historical_records_tips)
        builder.setNegativeButton(R.string.cancel, null)
        builder.setPositiveButton(R.string.confirm) { _, _ ->
            CalculatorHistoryModel.deleteAll()
            // Resets paging, the count and the placeholder against the now-empty store.
            loadFirstPage()
        }
        builder.show()
    }

    override fun onItemClick(view: View, model: CalculatorHistoryModel, position: Int, isCommentClick: Boolean) {
        val isLock = model.isLockVIP
        // Taps on ordinary records do nothing; only the placeholder opens the VIP screen.
        if (isLock) {
            PageNavigator.startActivity(this, VIPActivity::class.java)
        }
    }

    fun updateVipTip() {
        val settings = AppSettings
        // For VIP users only the flag is cleared. The row itself disappears because loadFirstPage
        // clears historyList before calling this.
        if (settings.isVip) {
            if (vipTipAdded) {
                vipTipAdded = false
            }
        } else {
            // The placeholder is added only when a full first page is loaded, the feature flag is
            // on, and no placeholder exists yet. This runs only from loadFirstPage.
            if (historyList.size >= 10 && !settings.isVip && !vipTipAdded) {
                val flag = AppConstants.vipFeatureEnabled
                if (flag) {
                    val model = CalculatorHistoryModel(true)
                    historyList.add(model)
                    vipTipAdded = true
                }
            }
        }
    }
}
