/*
 * Runs the app's home screen: a drawer layout whose main list stacks a banner and several module
 * grids, and whose navigation drawer shows the user header and a settings list. onCreate builds
 * the views through initViews, then starts a server time sync, registers the permission-settings
 * launcher, checks for a newer app version and installs the window-inset listener. Taps on grid
 * cards, banner pages and drawer entries end in openModule or onSettingItemClick, which map string
 * identifiers to screens and put the camera and decibel screens behind permission dialogs.
 * EventBus messages handled on the main thread drive later changes such as rebuilding sections,
 * refreshing the drawer header, starting data sync and showing the new-version banner.
 */
package com.galsato.unitconverter.ui.home

import android.Manifest
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import anim.ViewTranslator
import app.ui.NewVersionBanner
import adapters.HomeCardDelegate
import adapters.HomeCardDelegateV2
import adapters.HomeUtilityAdapterDelegate
import adapters.MasterCardDelegate
import adapters.SingleViewAdapter
import cn.bingoogolapple.bgabanner.BGABanner
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.extend.PerformanceMonitor
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonObject
import app.ads.AdLoaderManager
import com.galsato.sdk.appconf.AppVersion
import com.galsato.sdk.callback.OnItemSelectedListener
import com.galsato.sdk.callback.SingleCallback
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.model.User
import com.galsato.sdk.network.ApiUtil
import com.galsato.sdk.network.RetrofitResult
import com.galsato.sdk.numberkeyboard.KeyboardUtil
import com.galsato.sdk.uiaccount.LoginActivity
import com.galsato.sdk.uiaccount.UserProfileActivity
import com.galsato.sdk.uiaccount.VIPPayActivity
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.sdk.uicommon.FeedbackActivity
import com.galsato.sdk.uicommon.NormalWebActivity
import com.galsato.unitconverter.R
import com.galsato.unitconverter.app.AppContext
import com.galsato.unitconverter.model.PagerViewModel
import app.tax.result.SettingItem2
import com.galsato.unitconverter.ui.assistants.AssistantsListActivity
import com.galsato.unitconverter.ui.assistants.BMIActivity
import com.galsato.unitconverter.ui.assistants.BustActivity
import com.galsato.unitconverter.ui.assistants.ClothesSizeActivity
import com.galsato.unitconverter.ui.assistants.CompassActivity
import com.galsato.unitconverter.ui.assistants.CurrencyActivity
import com.galsato.unitconverter.ui.assistants.DataStatisticsActivity
import com.galsato.unitconverter.ui.assistants.DatetimeCalculateActivity
import com.galsato.unitconverter.ui.assistants.DecibelActivity
import com.galsato.unitconverter.ui.assistants.FinancingCalculateActivity
import com.galsato.unitconverter.ui.assistants.TalleRiaActivity
import com.galsato.unitconverter.ui.assistants.InstallmentActivity
import com.galsato.unitconverter.ui.assistants.LearningListActivity
import com.galsato.unitconverter.ui.assistants.LevelActivity
import com.galsato.unitconverter.ui.assistants.MirrorActivity
import com.galsato.unitconverter.ui.assistants.MoneyCapitalActivity
import com.galsato.unitconverter.ui.assistants.NumericalActivity
import com.galsato.unitconverter.ui.assistants.PaletteActivity
import com.galsato.unitconverter.ui.assistants.ProtractorActivity
import com.galsato.unitconverter.ui.assistants.RelationshipActivity
import com.galsato.unitconverter.ui.assistants.RulerActivity
import com.galsato.unitconverter.ui.assistants.SalaryActivity
import com.galsato.unitconverter.ui.assistants.ScientificCalculatorActivity
import com.galsato.unitconverter.ui.assistants.StepwiseCalculatorActivity
import com.galsato.unitconverter.ui.setting.CalculatorSoundActivity
import com.galsato.unitconverter.ui.setting.SettingSectionActivity
import com.galsato.unitconverter.ui.setting.ThemeManagementActivity
import com.permissionx.guolindev.PermissionX
import common.AppUtils
import app.util.MainHandler
import common.PermissionHelper
import app.config.AppConfig
import app.config.AppPreferences
import app.config.DataSync
import config.EventKeys
import decoration.DividerItemDecoration
import device.ModuleFilter
import dialog.ConfirmDialog
import app.image.ImageLoader
import com.alibaba.android.vlayout.DelegateAdapter as AdapterDelegates
import app.adapter.DelegateAdapter
import adapter.SettingItemDelegate
import navigation.ActivityNavigator
import app.network.NtpClient
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import card.DelegateItemAdapter
import com.kongzue.dialogx.util.TextInfo
import app.util2.ToastHelper
import java.util.ArrayList
import java.util.HashMap

/**
 * The activity is its own drawer listener, so the content can follow the drawer. It also handles
 * clicks on the drawer header's avatar and name, and it is a one-shot global-layout listener.
 */
class DrawerHomeActivity: BaseActivity(), DrawerLayout.DrawerListener, View.OnClickListener,
    ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Root drawer. Its child at index 0 is the main content, which translateContent shifts while
     * the drawer slides.
     */
    lateinit var mDrawerLayout: DrawerLayout
    lateinit var mNavView: NavigationView
    /**
     * Header inflated into the navigation view by setupNavHeader. It holds the avatar, name,
     * version text, used-days text and the settings list.
     */
    lateinit var mNavHearView: View
    lateinit var tvName: TextView
    lateinit var tvAppVersion: TextView
    lateinit var ivAvatar: ImageView
    lateinit var mRecyclerViewSetting: RecyclerView
    /**
     * Adapter over settingItems for the drawer settings list. onMessageEvent refreshes it on event
     * 1102.
     */
    lateinit var mSettingAdapter: DelegateAdapter<SettingItem2>
    /**
     * Filled once in setupNavHeader from SettingItem2.mainSettings. addAll appends, so a second
     * call would duplicate the entries.
     */
    private val settingItems: MutableList<SettingItem2> = ArrayList()
    lateinit var mRecyclerView: RecyclerView
    /**
     * Top-level vlayout adapter for mRecyclerView. buildSections replaces its whole sub-adapter
     * list with mAdapters, in display order.
     */
    lateinit var delegateAdapter: AdapterDelegates
    lateinit var mAdapters: MutableList<AdapterDelegates.Adapter<*>>
    /**
     * Recycled view pool shared by all grids. initViews sets its per-view-type caps from the
     * section sizes.
     */
    lateinit var viewPool: RecyclerView.RecycledViewPool

    /**
     * Module identifiers for the first grid, read from AppConfig in initViews. Unlike the other
     * three lists, it is not padded and is not reloaded on event 1007.
     */
    lateinit var masterSection: List<String>
    /**
     * Utilities identifiers, taken from saved preferences or the defaults. loadSectionData pads
     * the list with empty strings up to a multiple of three.
     */
    lateinit var utilitiesSection: ArrayList<String>
    /**
     * Learning modules not already in utilitiesSection, padded the same way.
     */
    lateinit var learningSection: ArrayList<String>
    /**
     * Assistant modules not already in utilitiesSection, with the device filter applied, then
     * padded the same way.
     */
    lateinit var assistantsSection: ArrayList<String>
    /**
     * Set by a back press that shows the exit toast, and cleared 2000 ms later. A back press while
     * it is still true lets the activity close.
     */
    private var exitFlag = false

    /**
     * Reassigned every time bannerView inflates a new header. initBanner fills whichever instance
     * is current, so it must run after buildSections.
     */
    lateinit var headerBanner: BGABanner

    lateinit var bannerData: MutableList<PagerViewModel>
    /**
     * Opens the system permission settings from the decibel dialog. A RESULT_OK return opens the
     * decibel screen. It is registered in onCreate because the Activity Result API needs
     * registration before the activity is started.
     */
    lateinit var permissionLauncher: ActivityResultLauncher<Intent>
    /**
     * Counts onResume calls so that every fifth resume can refresh the interstitial ad.
     */
    private var resumeNum = 0
    /**
     * Bound to the looper of the thread that constructs the activity. It is used only to clear
     * exitFlag after a delay.
     */
    private val mHandler = Handler()

    /**
     * Opts into the base activity's EventBus handling. onMessageEvent below is the subscriber that
     * receives the posts.
     */
    override fun shouldRegisterEventBus(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_drawer_home
    }

    companion object {}

    /**
     * initViews must run first, because the later steps and every event handler use the lateinit
     * views it assigns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()

        // 同步服务器时间
        NtpClient.syncTime(object : SingleCallback<Int?> {
            // Forwards the sync result as event 100. A null result becomes "0", and onMessageEvent
            // refreshes the used-days text only when the message is "1".
            override fun onCallback(data: Int?) {
                val message = MessageEvent(100, (data ?: 0).toString())
                EventBus.getDefault().post(message)
            }
        })
        // Handles the return from the permission settings screen. Only RESULT_OK opens the decibel
        // screen; any other result does nothing.
        permissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                ActivityNavigator.launch(this, DecibelActivity::class.java)
            }
        }
        // The request is skipped entirely if the user chose to ignore updates.
        loadAppVersion()
        applyInsets();
    }

    /**
     * Builds every view in dependency order. The drawer header comes before the toolbar. The
     * section data comes before the view pool, which is sized from it. The adapter comes before
     * buildSections, and buildSections comes before initBanner because bannerView assigns
     * headerBanner.
     */
    private fun initViews() {
        mDrawerLayout = findViewById(R.id.drawer_layout)
        mNavView = findViewById(R.id.nav_view)
        mDrawerLayout.addDrawerListener(this)
        // Must precede initDrawerHeader, because it assigns ivAvatar and tvName.
        setupNavHeader()
        initDrawerHeader()
        // 设置侧边手势控制侧边栏
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        // The navigation icon opens the drawer from the start edge.
        toolbar.setNavigationIcon(R.mipmap.navigation_drawer_home)
        toolbar.setNavigationOnClickListener { mDrawerLayout.openDrawer(GravityCompat.START) }
        toolbar.inflateMenu(R.menu.toolbar_vip)
        // The VIP item starts hidden unless AppConfig enables it. Event 1009 makes it visible
        // later.
        if (!AppConfig.isVipEnabled()) {
            toolbar.menu.findItem(R.id.action_vip).isVisible = false
        }
        // Returns true for every item, so the click counts as handled even for ids other than the
        // two checked.
        toolbar.setOnMenuItemClickListener { item: MenuItem ->
            val id = item.itemId
            if (id == R.id.action_vip) {
                ActivityNavigator.launch(
                    this@DrawerHomeActivity,
                    VIPPayActivity::class.java
                )
            } else if (id == R.id.action_editing) {
                ActivityNavigator.launch(
                    this@DrawerHomeActivity,
                    EditFuncActivity::class.java
                )
            }
            true
        }
        tvTitle.setText(R.string.app_name)

        mRecyclerView = findViewById(R.id.recycler_view)
        val layoutManager = VirtualLayoutManager(this)
        layoutManager.setRecycleOffset(100)
        layoutManager.setPerformanceMonitor(object : PerformanceMonitor() {
            override fun recordEnd(
                key: String?,
                node: View?
            ) {
                super.recordEnd(key, node)
            }

            override fun recordStart(
                key: String?,
                node: View?
            ) {
                super.recordStart(key, node)
            }
        })
        mRecyclerView.setLayoutManager(layoutManager)


        // Read before loadSectionData. That method does not use this list, but the view pool below
        // needs its size.
        masterSection = AppConfig.masterModules()
        loadSectionData()

        // 布局缓存
        viewPool = RecyclerView.RecycledViewPool()
        // The keys line up with buildSections: 1 is the banner SingleViewAdapter, and 2, 3, 4 and
        // 5 are the second integer given to the master, utilities, learning and assistants
        // DelegateItemAdapters. Each cap equals the padded section size; for example, 7 saved
        // utilities padded to 9 cap type 3 at 9. Type 6, the section lines, keeps the pool's
        // default cap.
        viewPool.setMaxRecycledViews(1, 1)
        viewPool.setMaxRecycledViews(2, masterSection.size)
        viewPool.setMaxRecycledViews(3, utilitiesSection.size)
        viewPool.setMaxRecycledViews(5, assistantsSection.size)
        viewPool.setMaxRecycledViews(4, learningSection.size)
        mRecyclerView.setRecycledViewPool(viewPool)

        // 绑定适配器
        delegateAdapter = AdapterDelegates(mRecyclerView.layoutManager as VirtualLayoutManager, true)
        mRecyclerView.setAdapter(delegateAdapter)

        mAdapters = ArrayList()
        buildSections()

        // Adds the one-shot layout listener, which removes itself on its first callback.
        observeGlobalLayout()

        // Fills the banner that buildSections just inflated through bannerView.
        initBanner()
    }

    /**
     * First resets the header to the launcher icon and the not-logged-in text, so re-running it on
     * event 1104 or 1105 clears the previous user's data. It then overlays the current user's name
     * and avatar when the user is valid. A radius of half the avatar size rounds a square image
     * into a circle.
     */
    private fun initDrawerHeader() {
        val size = resources.getDimensionPixelSize(R.dimen.drawer_avatar_size)
        ImageLoader.loadRounded(
            this,
            R.mipmap.ic_launcher_300,
            ivAvatar,
            size / 2
        )
        tvName.text = getString(R.string.no_login)
        if (!User.isCurrentValid()) {
            return
        }
        tvName.text = User.getCurrent()!!.displayName
        val avatar = User.getCurrent()?.avatar
        // Loads the avatar only when its URL is non-empty; otherwise the launcher icon set above
        // stays.
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader.loadImage(this, avatar!!, ivAvatar)
        }
    }

    /**
     * Triggered by event 1107. It syncs only when the auto-sync preference is on and a user is
     * logged in.
     */
    fun syncIfNeeded() {
        if (!AppPreferences.isAutoSync()) {
            return
        }
        syncIfLoggedIn()
    }

    /**
     * Triggered by event 1106, and also used by syncIfNeeded. It skips the auto-sync preference
     * and checks only that the current user is valid.
     */
    fun syncIfLoggedIn() {
        if (!User.isCurrentValid()) {
            return
        }
        startSync()
    }

    /**
     * Runs the export and upload on a new thread, off the main thread. Each call starts another
     * thread, with no check for one that is already running.
     */
    fun startSync() {
        Thread { syncDataToServer() }.start()
    }

    /**
     * Exports the settings and history JSON and uploads them under the current user's uid. The
     * callback reports the outcome as an event: 1108 when the result is non-null and successful,
     * 1109 in every other case.
     */
    private fun syncDataToServer() {
        val functions = DataSync.exportSettingsJson()
        val keyboards = DataSync.exportHistoryJson()
        val user = User.getCurrent()
        ApiUtil.dataSyncUpload(user!!.uid, functions, keyboards, object:
            SingleCallback<RetrofitResult?> {
            override fun onCallback(data: RetrofitResult?) {
                if (data != null && data.isSuccess) {
                    MessageEvent.postId(1108)
                    return
                }
                MessageEvent.postId(1109)
            }
        })
    }

    /**
     * Removes itself on the first layout pass, so it fires once per observeGlobalLayout call and
     * does no other work.
     */
    override fun onGlobalLayout() {
        window.decorView.findViewById<View>(android.R.id.content).viewTreeObserver
            .removeOnGlobalLayoutListener(this)
    }

    fun observeGlobalLayout() {
        window.decorView.findViewById<View>(android.R.id.content).viewTreeObserver
            .addOnGlobalLayoutListener(this)
    }

    /**
     * Installs an inset listener on the decor view. It returns the insets unchanged so child views
     * still receive them, and it publishes the system-bar insets to KeyboardUtil.safeZone for the
     * number keyboard.
     */
    fun applyInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { v: View, insets ->

            if(insets.isConsumed()){
                return@setOnApplyWindowInsetsListener insets
            }
            // The insets of the status and navigation bars combined.
            val main = insets.getInsets(
                WindowInsetsCompat.Type.systemBars()
            )
            val safeZone = Rect()

            // 处理刘海屏区域
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                val cutout = insets.getDisplayCutout()
                if (cutout != null) {
                    val safeInsetBottom = cutout.getBoundingRects()[0].bottom - this.window.decorView.height
                    safeZone.set(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(), safeInsetBottom)
                }
            }else{
                // Before API 28 there is no display-cutout API, so the legacy system window insets
                // fill the rect instead.
                safeZone[insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight()] = insets.getSystemWindowInsetBottom()
            }
            KeyboardUtil.safeZone = main
            return@setOnApplyWindowInsetsListener insets
        }
    }


    /**
     * 加载应用版本
     */
    fun loadAppVersion() {
        AppContext.versionCode()
        // 用户选择不再提示更新
        if (AppPreferences.isIgnoreUpdate()) {
            return
        }
        // Asks the server for the latest version. The anonymous callback keeps the parsing and
        // event posting inside itself.
        ApiUtil.appVersion(object: SingleCallback<RetrofitResult?> {
            override fun onCallback(data: RetrofitResult?) {
                onAppVersionResult(data)
            }

            // Acts only on a successful result whose data is a JsonObject. Parse errors are caught
            // and printed, so a malformed response simply shows nothing.
            fun onAppVersionResult(result: RetrofitResult?) {
                if (result != null && result.isSuccess) {
                    try {
                        val `object` = result.data
                        if (`object` is JsonObject) {
                            val appVersion = AppVersion(`object` as JsonObject)
                            AppContext.versionCode()
                            // 存在新版本
                            if (appVersion.hasNewVersion(AppContext.getInstance())) {
                                // Waits 5000 ms on the main handler before posting, so the update
                                // banner appears after the home screen has settled.
                                MainHandler.postDelayed({ postUpdateEvent(appVersion) }, 5000L)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            private fun postUpdateEvent(appVersion: AppVersion) {
                // Event 1112 carries the AppVersion in its external field. onMessageEvent casts it
                // back and shows the new-version banner.
                val messageEvent = MessageEvent(1112, "", appVersion)
                EventBus.getDefault().post(messageEvent)
            }
        })
    }

    /**
     * Clears and rebuilds the whole home list. The order is: banner (type 1), master grid, line,
     * utilities, line, assistants, line, learning, with each line as a type-6 SingleViewAdapter.
     * Because bannerView inflates a new banner, initBanner must follow any later call, as event
     * 1007 does.
     */
    fun buildSections() {
        mAdapters.clear()
        // One listener is shared by all four grids, so every card tap goes through openModule.
        val listener = object : OnItemSelectedListener<String> {
            override fun onSelectedModule(module: String) {
                openModule(module)
            }
        }

        val delegate: MasterCardDelegate = MasterCardDelegate(mRecyclerView, listener)
        // The first integer is 2 here and 3 for the other grids. The second integer matches this
        // grid's key in viewPool.
        val utilAdapter = DelegateItemAdapter(
            this,
            masterSection,
            2,
            2,
            delegate
        )
        val adapter1 =
            HomeUtilityAdapterDelegate(mRecyclerView, listener)
        val utilitiesAdapter = DelegateItemAdapter(
            this,
            utilitiesSection,
            3,
            3,
            adapter1
        )

        val learningDelegate = DelegateItemAdapter(
            this,
            learningSection,
            3,
            4,
            HomeCardDelegateV2(mRecyclerView, listener)
        )

        val assistantsDelegate: HomeCardDelegate =
            HomeCardDelegate(mRecyclerView, listener)
        val assistantsAdapter = DelegateItemAdapter(
            this,
            assistantsSection,
            3,
            5,
            assistantsDelegate
        )

        // Each SingleViewAdapter receives a freshly inflated view, because one view can have only
        // one parent.
        mAdapters.add(SingleViewAdapter(bannerView(), 1))
        mAdapters.add(utilAdapter)
        mAdapters.add(
            SingleViewAdapter(
                sectionLine(),
                6
            )
        )
        mAdapters.add(utilitiesAdapter)
        mAdapters.add(
            SingleViewAdapter(
                sectionLine(),
                6
            )
        )
        mAdapters.add(assistantsAdapter)
        mAdapters.add(
            SingleViewAdapter(
                sectionLine(),
                6
            )
        )
        mAdapters.add(learningDelegate)
        // Replaces all sub-adapters, then notifies the adapter so the list redraws from scratch.
        delegateAdapter.setAdapters(mAdapters)
        delegateAdapter.notifyDataSetChanged()
    }

    /**
     * Logs the click first, so permission-gated modules are logged even if the user later cancels.
     * The default intent is ConversionActivity. Each listed identifier swaps in its own screen,
     * while mirror, palette and decibel handle navigation themselves and return early.
     */
    private fun openModule(type: String?) {
        // 埋点统计
        uploadModuleEvent(type!!)
        var intent = Intent(this, ConversionActivity::class.java)
        when (type) {
            "protractor" -> intent =
                Intent(this, ProtractorActivity::class.java)

            "mirror" -> {
                openMirror()
                return
            }

            "palette" -> {
                // Passes the current theme's primary color to the palette screen.
                PaletteActivity.start(this, appTheme.primary())
                return
            }

            "scientific" -> intent =
                Intent(this, ScientificCalculatorActivity::class.java)

            "stepwise" -> intent =
                Intent(this@DrawerHomeActivity, StepwiseCalculatorActivity::class.java)

            "calculator" -> intent =
                Intent(this, CalculatorActivity::class.java)

            "formula" -> intent =
                Intent(this, FormulaActivity::class.java)

            "exchange" -> intent =
                Intent(this, CurrencyActivity::class.java)

            "bmi" -> intent =
                Intent(this, BMIActivity::class.java)

            "bust" -> intent =
                Intent(this, BustActivity::class.java)

            "clothes" -> intent =
                Intent(this, ClothesSizeActivity::class.java)

            "tax" -> intent =
                Intent(this, SalaryActivity::class.java)

            "ruler" -> intent =
                Intent(this, RulerActivity::class.java)

            "compass" -> intent =
                Intent(this, CompassActivity::class.java)

            "decibel" -> {
                openDecibel()
                return
            }

            "numerical" -> intent =
                Intent(this, NumericalActivity::class.java)

            "numerical_capital" -> intent =
                Intent(this, MoneyCapitalActivity::class.java)

            "mortgage" -> intent =
                Intent(this, InstallmentActivity::class.java)

            "financing_calculate" -> intent =
                Intent(this, FinancingCalculateActivity::class.java)

            "data_statistics" -> intent =
                Intent(this, DataStatisticsActivity::class.java)

            "datetime_calculate" -> intent =
                Intent(this, DatetimeCalculateActivity::class.java)

            "talleria" -> intent =
                Intent(this, TalleRiaActivity::class.java)

            "level" -> intent =
                Intent(this, LevelActivity::class.java)

            "voice_effect" -> intent =
                Intent(this, CalculatorSoundActivity::class.java)

            "theme_management" -> intent =
                Intent(this, ThemeManagementActivity::class.java)

            "assistants" -> intent =
                Intent(this, AssistantsListActivity::class.java)

            "learning" -> intent =
                Intent(this, LearningListActivity::class.java)

            "relationship" -> intent =
                Intent(this, RelationshipActivity::class.java)

            else -> {
                // Only identifiers not listed above reach this branch. They open
                // ConversionActivity with the identifier as the module extra.
                intent.putExtra(AppConfig.moduleExtraKey(), type)
            }
        }
        ActivityNavigator.launchIntent(this, intent)
    }

    /**
     * 上传模块事件
     */
    fun uploadModuleEvent(module: String) {
        val parameters: MutableMap<String, String> =
            HashMap()
        parameters["name"] = module
        val uploader = AppContext.getAppContext().getAnalysisLoader()
        val eventName = EventKeys.moduleClick()
        val data = parameters.toString()
        uploader.uploadEvent(eventName, data)
    }

    /**
     * Checks in order. An open drawer closes first. Next, the rating dialog appears whenever
     * AppPreferences says it should. Otherwise the double-press rule applies: the first press
     * shows a toast and schedules a reset after 2000 ms, and a second press within that window
     * calls super and closes the activity.
     */
    override fun onBackPressed() {
        if (mDrawerLayout.isOpen) {
            mDrawerLayout.closeDrawers()
            return
        }
        if (AppPreferences.shouldShowEvaluate()) {
            showEvaluateDialog()
            return
        }
        if (exitFlag) {
            super.onBackPressed()
        } else {
            ToastHelper.makeToast(this, getString(R.string.exit_again)).show()
            mHandler.postDelayed({ exitFlag = false }, 2000L)
        }
        exitFlag = true
    }

    /**
     * Unknown identifiers do nothing. Navigation entries close the drawer 1000 ms after launching
     * their screen, and "exit" finishes the activity without the double-press check.
     */
    fun onSettingItemClick(settingItem: SettingItem2) {
        val identifier = settingItem.identifier
        when (identifier) {
            "theme_management" -> {
                ActivityNavigator.launch(
                    this@DrawerHomeActivity,
                    ThemeManagementActivity::class.java
                )
                closeDrawerDelayed()
            }

            "setting" -> {
                ActivityNavigator.launch(
                    this@DrawerHomeActivity,
                    SettingSectionActivity::class.java
                )
                closeDrawerDelayed()
            }

            "feedback" -> {
                ActivityNavigator.launch(
                    this@DrawerHomeActivity,
                    FeedbackActivity::class.java
                )
                closeDrawerDelayed()
            }

            "contact_us" -> {
                // Opens a fixed web page, titled with the contact-us string.
                NormalWebActivity.start(
                    this@DrawerHomeActivity,
                    "https://docs.example/doc/contact-us",
                    getString(R.string.contact_us)
                )
                closeDrawerDelayed()
            }

            "account_manager" -> {
                // Opens login or the profile, depending on whether the current user is valid.
                openUserPage()
                closeDrawerDelayed()
            }

            "privacy" -> {
                // The privacy page address comes from NormalWebActivity, not from this class.
                NormalWebActivity.startPrivacyPolicy(this@DrawerHomeActivity)
                closeDrawerDelayed()
            }

            "exit" -> finish()
        }
    }

    /**
     * A user who is not valid goes to the login screen; a valid user goes to the profile screen.
     */
    fun openUserPage() {
        if (!User.isCurrentValid()) {
            ActivityNavigator.launch(
                this@DrawerHomeActivity,
                LoginActivity::class.java
            )
        } else {
            ActivityNavigator.launch(
                this@DrawerHomeActivity,
                UserProfileActivity::class.java
            )
        }
    }

    /**
     * Posts the close on the drawer view, so it runs on the main thread after 1000 ms. Each call
     * posts its own close.
     */
    fun closeDrawerDelayed() {
        mDrawerLayout.postDelayed({ mDrawerLayout.closeDrawers() }, 1000L)
    }

    /**
     * Shifts the content by the drawer's width times the slide offset, so it moves with the drawer
     * edge. For example, a 300 px drawer at offset 0.5 moves the content 150 px, and offset 0 puts
     * it back.
     */
    fun translateContent(drawerView: View, slideOffset: Float) {
        val drawerContent = mDrawerLayout.getChildAt(0)
        ViewTranslator.setTranslationX(drawerContent, drawerView.measuredWidth * slideOffset)
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        translateContent(drawerView, slideOffset)
    }

    /**
     * Required by DrawerListener. Nothing happens on open, close or state change.
     */
    override fun onDrawerOpened(drawerView: View) {
    }

    override fun onDrawerClosed(drawerView: View) {
    }

    override fun onDrawerStateChanged(newState: Int) {
    }

    /**
     * Only the avatar and name register this listener, in setupNavHeader. Either one opens the
     * user page and then closes the drawer.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.tv_name || view.id == R.id.iv_avatar) {
            openUserPage()
            closeDrawerDelayed()
        }
    }

    /**
     * A result with request code 1001 and RESULT_OK opens the decibel screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 1001) {
            ActivityNavigator.launch(this, DecibelActivity::class.java)
        }
    }

    /**
     * Only forwards to super. The permission requests in this class deliver their results through
     * PermissionX callbacks instead.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Opens the mirror directly when the camera permission is already held. Otherwise it first
     * explains the need in a dialog.
     */
    fun openMirror() {
        if (PermissionHelper.hasPermissions(this, arrayListOf(Manifest.permission.CAMERA))) {
            ActivityNavigator.launch(
                this@DrawerHomeActivity,
                MirrorActivity::class.java
            )
            return
        }
        showMirrorPermissionDialog()
    }

    /**
     * Same pattern as openMirror, using the permission set that PermissionHelper defines for the
     * decibel screen.
     */
    fun openDecibel() {
        if (PermissionHelper
                .hasPermissions(this, PermissionHelper
                    .decibelPermissions())
        ) {
            ActivityNavigator.launch(
                this@DrawerHomeActivity,
                DecibelActivity::class.java
            )
            return
        }
        showDecibelPermissionDialog()
    }

    /**
     * OK dismisses the dialog and requests the permissions. If PermissionX calls for an
     * explanation, the user goes to the settings screen through permissionLauncher, and its
     * RESULT_OK return opens the decibel screen. If every permission is granted directly, the
     * screen opens at once. Cancel only dismisses.
     */
    fun showDecibelPermissionDialog() {
        val dialog = ConfirmDialog(
            getString(R.string.tips),
            getString(R.string.open_decibel_permission),
            getString(R.string.ok),
            getString(R.string.cancel)
        ).setButtonOrientation(0)
        dialog.setOkButton { dialog: ConfirmDialog, _ ->
            dialog.dismiss()
            PermissionX.init(this).permissions(PermissionHelper.decibelPermissions())
                .onExplainRequestReason { _, _ ->
                    PermissionHelper.openPermissionSettings(this, permissionLauncher)
                }
                .request { allGranted, _, _ ->
                    if (allGranted) {
                        ActivityNavigator.launch(this, DecibelActivity::class.java)
                    }
                }
            true
        }
        dialog.setCancelButton { dialog: ConfirmDialog, _: View? ->
            dialog.dismiss()
            true
        }
        dialog.show()
    }

    /**
     * Unlike the decibel dialog, an explanation here shows PermissionX's own reason dialog, which
     * can ask again, instead of opening settings. Granting the camera permission opens the mirror.
     */
    fun showMirrorPermissionDialog() {
        val dialog = ConfirmDialog(
            getString(R.string.tips),
            getString(R.string.open_mirror_permission),
            getString(R.string.ok),
            getString(R.string.cancel)
        ).setButtonOrientation(0)
        dialog.setOkButton { dialog: ConfirmDialog, _ ->
            dialog.dismiss()
            PermissionX.init(this).permissions(Manifest.permission.CAMERA)
                .onExplainRequestReason { scope, deniedList ->
                    scope.showRequestReasonDialog(
                        deniedList,
                        getString(R.string.open_mirror_permission),
                        getString(R.string.ok),
                        getString(R.string.cancel)
                    )
                }
                .request { allGranted, _, _ ->
                    if (allGranted) {
                        ActivityNavigator.launch(this, MirrorActivity::class.java)
                    }
                }
            true
        }

        dialog.setCancelButton { dialog: ConfirmDialog, _ ->
            dialog.dismiss()
            true
        }
        dialog.show()
    }

    /**
     * Has three buttons. OK records the evaluation, then tries to open the store listing. The
     * cancel slot, labelled want_to_say, opens feedback. The red other button only dismisses. Only
     * OK changes the evaluation preference here.
     */
    fun showEvaluateDialog() {
        val dialog = ConfirmDialog(
            getString(R.string.tips),
            getString(R.string.evaluate_message),
            getString(R.string.evaluate_ok),
            getString(R.string.want_to_say),
            getString(R.string.cancel)
        ).setButtonOrientation(0)
        dialog.setOkButton { dialog: ConfirmDialog, _ ->
            AppPreferences.setEvaluated(true)
            try {
                // The market scheme with this package's name targets the store listing. With no
                // app to handle it, startActivity throws; the exception is caught and printed, and
                // the evaluation is still recorded.
                val uri = Uri.parse("market://details?id=$packageName")
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = uri
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            dialog.dismiss()
            true
        }

        dialog.setCancelButton { dialog: ConfirmDialog, _ ->
            ActivityNavigator.launch(
                this@DrawerHomeActivity,
                FeedbackActivity::class.java
            )
            dialog.dismiss()
            true
        }
        dialog.setOtherTextInfo(TextInfo().setFontColor(ContextCompat.getColor(this, R.color.red)))
        dialog.setOtherButton { dialog: ConfirmDialog, _: View? ->
            dialog.dismiss()
            true
        }
        dialog.show()
    }

    /**
     * Shows a banner inside home_content. Tapping it opens the update dialog.
     */
    fun onNewVersionFound(appVersion: AppVersion) {
        NewVersionBanner.show(this, R.id.home_content) { showUpdateDialog(appVersion) }
    }

    /**
     * The message joins the version name and the content with a blank line, so "2.1" and "Fixes"
     * give "2.1 \n\nFixes". The red no-longer-prompt button sets the ignore flag, so
     * loadAppVersion returns early on later launches.
     */
    fun showUpdateDialog(appVersion: AppVersion) {
        val message = appVersion.versionName + " \n\n" + appVersion.content
        val dialog = ConfirmDialog(
            getString(R.string.discover_new_version),
            message,
            getString(R.string.update_immediately),
            getString(R.string.update_later),
            getString(R.string.no_longer_prompt)
        ).setButtonOrientation(0)
        dialog.setOkButton { dialog: ConfirmDialog, _ ->
            AppUtils.openAppStore(this)
            dialog.dismiss()
            true
        }
        dialog.setCancelButton { dialog: ConfirmDialog, _ ->
            dialog.dismiss()
            true
        }
        dialog.setOtherTextInfo(TextInfo().setFontColor(ContextCompat.getColor(this, R.color.red)))
        dialog.setOtherButton { dialog: ConfirmDialog, _: View? ->
            AppPreferences.setIgnoreUpdate(true)
            dialog.dismiss()
            true
        }
        dialog.show()
    }

    /**
     * Releases the interstitial ad before the base class tears the activity down.
     */
    override fun onDestroy() {
        AdLoaderManager.getInstance().onInterstitialDestroy()
        super.onDestroy()
    }

    /**
     * Loads utilities first, because the learning and assistant lists are built by excluding its
     * entries. Padding happens afterwards, so empty strings never take part in that exclusion. For
     * example, 7 entries give 7 % 3 = 1, so 2 blanks are added for 9; 6 entries stay at 6; an
     * empty list stays empty.
     */
    fun loadSectionData() {
        val saved = AppPreferences.savedUtilities()
        if (saved != null) {
            // Copies the saved list into a new ArrayList, so the padding below does not change the
            // list the preferences returned.
            utilitiesSection = arrayListOf(*saved.toTypedArray())
        } else {
            utilitiesSection = arrayListOf(*AppConfig.defaultUtilities().toTypedArray())
        }
        learningSection = buildLearningSection()
        assistantsSection = buildAssistantsSection()

        // 每个分区补齐为3的倍数
        val utilitiesMod = utilitiesSection.size % 3
        if (utilitiesMod != 0) {
            val fill = 3 - utilitiesMod
            for (i in 0 until fill) {
                utilitiesSection.add("")
            }
        }
        val learningMod = learningSection.size % 3
        if (learningMod != 0) {
            val fill = 3 - learningMod
            for (i in 0 until fill) {
                learningSection.add("")
            }
        }
        val assistantsMod = assistantsSection.size % 3
        if (assistantsMod != 0) {
            val fill = 3 - assistantsMod
            for (i in 0 until fill) {
                assistantsSection.add("")
            }
        }
    }

    /**
     * Keeps AppConfig's order and drops modules already in utilities, so a module shows in only
     * one of the two grids. For example, learning [a, b, c] with b in utilities gives [a, c].
     */
    fun buildLearningSection(): ArrayList<String> {
        val contained = AppConfig.learningModules().filter { utilitiesSection.contains(it) }
        val result = ArrayList<String>()
        for (module in AppConfig.learningModules()) {
            if (!contained.contains(module)) {
                result.add(module)
            }
        }
        return result
    }

    /**
     * Applies the same exclusion as the learning list. On devices where ModuleFilter applies, it
     * also removes AppConfig's filtered modules, before loadSectionData pads the result.
     */
    fun buildAssistantsSection(): ArrayList<String> {
        val contained = AppConfig.assistantModules().filter { utilitiesSection.contains(it) }
        val result = ArrayList<String>()
        for (module in AppConfig.assistantModules()) {
            if (!contained.contains(module)) {
                result.add(module)
            }
        }
        if (ModuleFilter.shouldFilter(this)) {
            val kept = result.filter { !AppConfig.filteredModules().contains(it) }
            result.clear()
            result.addAll(kept)
        }
        return result
    }

    /**
     * Inflates a new divider view on each call, since each SingleViewAdapter needs its own view.
     */
    fun sectionLine(): View {
        return View.inflate(this, R.layout.layout_section_line, null)
    }

    /**
     * Inflates the header and stores its banner in headerBanner. Autoplay stays off until
     * initBanner has supplied the data.
     */
    fun bannerView(): View {
        val bannerView = View.inflate(this, R.layout.layout_banner_header, null)
        headerBanner = bannerView.findViewById(R.id.banner)
        headerBanner.setClipToOutline(true)
        headerBanner.setAutoPlayAble(false)
        // The adapter binds each page's image, and the delegate routes page taps to onBannerClick.
        headerBanner.setAdapter { banner: BGABanner, itemView: View, model: Any?, position: Int ->
            bindBannerItem(
                banner,
                itemView,
                model,
                position
            )
        }
        headerBanner.setDelegate { banner: BGABanner, itemView: View, model: Any?, position: Int
            ->
            onBannerClick(
                banner,
                itemView,
                model as PagerViewModel?,
                position
            )
        }
        return bannerView
    }

    /**
     * Builds two fixed pages whose identifiers go through openModule, to theme management and to
     * keyboard sound. Their titles become the banner tips, and autoplay starts once they are set.
     */
    fun initBanner() {
        bannerData = ArrayList()
        val bannerItem = PagerViewModel(
            "poster_theme",
            getString(R.string.theme_management),
            false,
            "theme_management"
        )
        val bannerItem2 = PagerViewModel(
            "poster_sound",
            getString(R.string.keyboard_sound),
            false,
            "voice_effect"
        )
        bannerData.add(bannerItem)
        bannerData.add(bannerItem2)
        headerBanner.setAutoPlayAble(true)
        headerBanner.setData(
            R.layout.layout_banner_item,
            bannerData,
            bannerData.map { it.title })
    }

    /**
     * Finds a mipmap by the name in the item's image field. getIdentifier returns 0 when no
     * resource has that name.
     */
    private fun bindBannerItem(
        banner: BGABanner,
        itemView: View, item: Any?, position: Int
    ) {
        val bannerItem = item as PagerViewModel
        val resId = resources.getIdentifier(bannerItem.image, "mipmap", packageName)
        val image = itemView.findViewById<ImageView>(R.id.image)
        image.setImageResource(resId)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    /**
     * Ignores disabled pages. Both pages from initBanner are built with false, so both open.
     */
    private fun onBannerClick(banner: BGABanner, itemView: View, model: PagerViewModel?, position: Int) {
        if (model!!.isDisabled) {
            return
        }
        openModule(model.identifier)
    }

    /**
     * 监听事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.id) {
            // Refreshes the used-days text only when the time sync succeeded, which the onCreate
            // callback posts as "1".
            100 -> if (TextUtils.equals(event.message, "1")) {
                updateUsedDays()
            }

            // Reloads the section data, rebuilds every sub-adapter, which also inflates a new
            // banner, then fills that new banner. This order is required.
            1007 -> {
                loadSectionData()
                buildSections()
                initBanner()
            }

            1009 -> {
                toolbar.menu.findItem(R.id.action_vip).isVisible = true
            }

            // Rebinds the drawer settings list.
            1102 -> {
                mSettingAdapter.notifyDataSetChanged()
            }

            // Refreshes the drawer header's name and avatar.
            1104,
            1105
            -> {
                initDrawerHeader()
            }

            // Syncs whenever a user is logged in. Event 1014 syncs only if auto-sync is also on.
            1106 -> {
                syncIfLoggedIn()
            }

            1107 -> {
                syncIfNeeded()
            }

            // Unpacks the AppVersion that loadAppVersion attached, and shows the banner.
            1112 -> {
                val appVersion = event.external as AppVersion
                onNewVersionFound(appVersion)
            }
        }
    }

    /**
     * Uses the synced server time minus the install time and rounds partial days up. For example,
     * 36 hours gives 1.5 and shows 2, while exactly 24 hours shows 1. The count fills the used_day
     * format string.
     */
    fun updateUsedDays() {
        val tvTimeInterval = mNavHearView.findViewById<TextView>(R.id.tv_time_interval)
        val serverTime = NtpClient.getCurrentMillis()
        val startTime = AppUtils.installTime(applicationContext)
        val usedTime = serverTime - startTime
        val usedDays = Math.ceil(usedTime / (24 * 60 * 60 * 1000.0)).toInt()
        tvTimeInterval.text = applicationContext.getString(R.string.used_day).format(usedDays)
    }

    /**
     * Syncs the time again on every resume, without a callback. Ads are refreshed on the 5th,
     * 10th, 15th and so on resumes, and only when ads are enabled. The first resume after onCreate
     * counts as 1.
     */
    override fun onResume() {
        super.onResume()
        // 同步服务器时间
        NtpClient.syncTime()

        // 展示插屏广告
        resumeNum++
        if (resumeNum % 5 == 0 && AppContext.isAdEnabled()) {
            //加载插屏广告
            AdLoaderManager.getInstance().refreshInterstitialAd(this, true)
        }
    }

    /**
     * Tints the drawer header top, if present, with the primary color. It then notifies the home
     * list so the cards rebind with the new color.
     */
    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
        val cl_drawer_top = mNavHearView.findViewById<View?>(R.id.cl_drawer_top)
        cl_drawer_top?.setBackgroundColor(primaryColor())
        delegateAdapter.notifyDataSetChanged()
    }

    /**
     * Inflates the drawer header, wires the avatar and name to onClick, and shows "v" plus the
     * version name. It sets the first used-days text, which event 100 refreshes later. Finally it
     * builds the settings list with a 1 dp divider.
     */
    fun setupNavHeader() {
        // init drawer header
        mNavHearView = mNavView.inflateHeaderView(R.layout.layout_drawer_header)
        mRecyclerViewSetting = mNavHearView.findViewById(R.id.recycler_view_setting)
        ivAvatar = mNavHearView.findViewById(R.id.iv_avatar)
        ivAvatar.setOnClickListener(this)
        tvName = mNavHearView.findViewById(R.id.tv_name)
        tvName.setOnClickListener(this)
        tvAppVersion = mNavHearView.findViewById(R.id.tv_app_version)
        val size = resources.getDimensionPixelSize(R.dimen.drawer_avatar_size)
        ImageLoader.loadRounded(
            this,
            R.mipmap.ic_launcher_300,
            ivAvatar,
            size / 2
        )
        tvAppVersion.text = "v" + AppUtils.versionName(this)
        updateUsedDays()
        settingItems.addAll(SettingItem2.mainSettings)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mRecyclerViewSetting.layoutManager = layoutManager
        // Converts 1 dp to pixels and truncates the result: density 3.0 gives 3 px, and density
        // 2.75 gives 2 px.
        val height = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics
        ).toInt()
        mRecyclerViewSetting.addItemDecoration(
            DividerItemDecoration(
                this,
                RecyclerView.VERTICAL,
                height,
                ContextCompat.getColor(this, R.color.divider_color)
            )
        )
        // Setting rows report taps here, and the taps go on to onSettingItemClick.
        val listener = object : OnItemSelectedListener<SettingItem2> {
            override fun onSelectedModule(module: SettingItem2) {
                onSettingItemClick(module)
            }
        }
        mSettingAdapter = DelegateAdapter(
            mRecyclerViewSetting,
            settingItems,
            SettingItemDelegate(this, mRecyclerViewSetting, listener)
        )
        mRecyclerViewSetting.setAdapter(mSettingAdapter)
    }

}
