/*
 * Lists the preset themes followed by the stored user themes, lets the user pick one as the active
 * appTheme, and opens ThemeEditActivity to add or edit themes. loadThemes rebuilds the shared
 * themes list, resolves the active theme against it and refreshes mAdapter. It runs at start and
 * again whenever a 1102 event reports a save or a removal. Picking a theme only changes appTheme
 * and the primary color. The choice is written to preferences by the done action, which first
 * checks the VIP rules for VIP themes.
 */
package com.galsato.unitconverter.ui.setting

import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.DelegateAdapter
import app.config.AppPreferences
import app.util2.ToastHelper as ToastUtils
import adapters.ThemeAdapterDelegate
import com.galsato.sdk.callback.OnThemeItemSelectedListener
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.model.User
import com.galsato.sdk.uiaccount.LoginActivity
import com.galsato.sdk.uiaccount.VIPPayActivity
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.AppTheme
import com.galsato.unitconverter.model.AppThemeModel
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import navigation.ActivityNavigator
import decoration.DividerItemDecoration
import androidx.core.content.ContextCompat

class ThemeManagementActivity : BaseActivity(), OnThemeItemSelectedListener<AppTheme> {

  lateinit var mRecyclerView: SwipeRecyclerView
  lateinit var mAdapter: DelegateAdapter<AppTheme>
  /**
   * Backing list for mAdapter, refilled in place by loadThemes. The swipe callbacks index into it
   * by adapter position.
   */
  val themes = mutableListOf<AppTheme>()

  override fun getLayoutId(): Int =
    R.layout.activity_theme_management

  override fun shouldRegisterEventBus() = true

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // initView must run first, because loadThemes calls notifyDataSetChanged on mAdapter, a
    // lateinit that initView assigns.
    initView()
    loadThemes()
  }

  override fun onMessageEvent(event: MessageEvent) {
    super.onMessageEvent(event)
    // 1102 is posted when a theme was saved or removed
    if(event.id == 1102) {
      if(event.external != null && event.external is AppThemeModel) {
        // A saved model becomes the active theme before the reload, so selectCurrentTheme can
        // match it among the stored entries.
        appTheme = AppTheme.CREATOR.fromModel(event.external as AppThemeModel)
        loadThemes()
        applyPrimaryColor()
      } else {
        loadThemes()
        applyPrimaryColor()
      }
    }
  }

  override fun isSelected(module: AppTheme): Boolean {
    return module == appTheme
  }

  override fun onSelectedModule(module: AppTheme) {
    appTheme = module
    mAdapter.notifyDataSetChanged()
    applyPrimaryColor()
  }

  override fun onThemeEdit(module: AppTheme) {
    val buildModel = module.clone()
    ThemeEditActivity.start(this, buildModel)
  }

  private fun loadThemes() {
    themes.clear()

    themes.addAll(AppTheme.CREATOR.presetThemes)
    themes.addAll(AppThemeModel.findAll().map { AppTheme.CREATOR.fromModel(it) })
    selectCurrentTheme()
    mAdapter.notifyDataSetChanged()
  }

  private fun selectCurrentTheme() {

    // lastOrNull makes a later entry win when several are equal, and stored themes come after the
    // presets. With [preset A, preset B, stored C] and appTheme equal to C, the C instance from
    // the list is adopted. With no match, the default theme is taken and persisted at once.
    var currentTheme = themes.lastOrNull { appTheme == it }
    if(currentTheme != null) {
      appTheme = currentTheme
    } else {
      appTheme = AppTheme.CREATOR.getDefaultTheme()
      AppPreferences.setThemeJson(appTheme.toJSONString())
    }

  }

  private fun saveAndExit() {
    // A VIP theme is saved only for a valid VIP. A user without a valid account gets a toast and
    // is sent to login, and a valid non-VIP user is sent to the payment screen. In both of these
    // cases nothing is stored and the screen stays open.
    if (appTheme.isVip()) {
      if (User.isCurrentValidVIP()) {
        AppPreferences.setThemeJson(appTheme.toJSONString())
        MessageEvent.postId(1102)
        finish()
      } else if (!User.isCurrentValid()) {
        ToastUtils.showShortToastFromRes(R.string.has_not_member_theme)
        ActivityNavigator.navigate(this, LoginActivity::class.java)
      } else {
        ActivityNavigator.navigate(this, VIPPayActivity::class.java)
      }
    } else {
      AppPreferences.setThemeJson(appTheme.toJSONString())
      MessageEvent.postId(1102)
      finish()
    }
  }

  private fun initView() {
    tvTitle.setText(R.string.theme_management)
    toolbar.inflateMenu(R.menu.toolbar_theme)
    toolbar.setOnMenuItemClickListener { item: MenuItem ->
      when (item.itemId) {
        R.id.action_add -> {
          // The editor starts from the default theme's colors.
          val buildModel = AppTheme.CREATOR.getDefaultTheme()
          ThemeEditActivity.start(this, buildModel)
        }
        R.id.action_done -> saveAndExit()
      }
      true
    }

    mRecyclerView = findViewById(R.id.recycler_view)
    val layoutManager = LinearLayoutManager(this)
    layoutManager.orientation = LinearLayoutManager.VERTICAL
    mRecyclerView.layoutManager = layoutManager
    // 1dp is converted to pixels and truncated by toInt for the divider thickness, for example 3
    // px at density 3.0 or 1 px at density 1.5.
    val height = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        1f,
        resources.displayMetrics
    ).toInt()
    mRecyclerView.addItemDecoration(
        DividerItemDecoration(
            this,
            LinearLayoutManager.VERTICAL,
            height,
            ContextCompat.getColor(
                this,
                R.color.divider_color
            )
        )
    )

    mRecyclerView.setOnItemMenuClickListener(itemMenuClickListener)
    mRecyclerView.setSwipeMenuCreator(swipeMenuCreator)
    mAdapter = DelegateAdapter(mRecyclerView, themes, ThemeAdapterDelegate(mRecyclerView, this))
    mRecyclerView.adapter = mAdapter

  }

  /**
   * position is the row's adapter position, used directly as the index into themes, the list the
   * adapter was built from.
   */
  private val itemMenuClickListener = OnItemMenuClickListener { menuBridge: SwipeMenuBridge, position: Int ->
    menuBridge.closeMenu()
    val theme = themes[position]
    ThemeEditActivity.start(this, theme)
  }

  private val swipeMenuCreator =
      SwipeMenuCreator { _: SwipeMenu?, rightMenu: SwipeMenu, position: Int ->
        val width = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            90f,
            resources.displayMetrics
        ).toInt()
        val theme = themes[position]
        // only user-created themes can be edited
        if (theme.timeId().isNotEmpty()) {
          rightMenu.addMenuItem(
              SwipeMenuItem(this)
                  .setBackground(R.drawable.bt_swipe_edit_selector)
                  .setText(getString(R.string.edit))
                  .setTextColor(-1)
                  .setTextSize(14)
                  .setWidth(width)
                  .setHeight(
                      -1
                  )
          )
        }
      }

}
