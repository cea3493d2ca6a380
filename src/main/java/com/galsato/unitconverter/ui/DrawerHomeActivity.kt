/*
 * Builds the home screen: a toolbar, a navigation drawer and a RecyclerView laid out by vlayout.
 * The list shows a banner header, then the master, utilities, assistants and learning module
 * grids, with a divider before each grid after the first. initViews runs once from onCreate. It
 * loads the section lists, sizes the shared view pool from them, then builds the adapters and the
 * banner, so loadSections has to run before the pool and refreshAdapters. Taps on grid cells and
 * banner pages go through openModule, which maps a module key to a screen. A refresh event repeats
 * the load, adapter and banner steps, while back presses, drawer header clicks, the camera
 * permission result and ads on resume are handled separately.
 */
package com.galsato.unitconverter.ui

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.bgabanner.BGABanner
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.google.android.material.navigation.NavigationView
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.assistants.DatetimeCalculateActivity
import com.galsato.unitconverter.ui.assistants.FinancingCalculateActivity
import com.galsato.unitconverter.ui.assistants.FormulaActivity
import com.galsato.unitconverter.ui.assistants.PaletteActivity
import com.galsato.unitconverter.ui.assistants.RelationshipActivity
import com.galsato.unitconverter.ui.setting.AboutActivity
import com.galsato.unitconverter.ui.setting.FeedbackActivity
import com.galsato.unitconverter.ui.setting.SettingSectionActivity
import com.galsato.unitconverter.ui.setting.VIPActivity
import dialog.ConfirmDialog
import navigation.Navigator
import style.DialogStyle
import ad.AdManager
import section.ModuleClickListener
import section.SectionItem
import adapter.AssistantAdapter
import adapter.HeaderItem
import adapter.LearningAdapter
import adapter.ModuleAdapter
import adapter.UtilityAdapter
import util.ClipboardUtil
import util.PermissionHelper
import util.StatHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import config.AppSettings
import config.EventCodes
import event.MessageEvent
import delegate.DelegateAdapter
import model.PagerViewModel
import toast.ToastMaker
import image.ImageLoader

/**
 * Acts as its own drawer listener, click listener for the drawer header, and one-shot global
 * layout listener.
 */
class DrawerHomeActivity : BaseActivity(), DrawerLayout.DrawerListener,
    View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    lateinit var mDrawerLayout: DrawerLayout
    lateinit var mNavView: NavigationView
    lateinit var mRecyclerView: RecyclerView
    lateinit var delegateAdapter: DelegateAdapter
    lateinit var mAdapters: MutableList<DelegateAdapter.Item<*>>
    lateinit var viewPool: RecyclerView.RecycledViewPool
    /**
     * Master grid modules from EventCodes.masterModules, assigned in initViews and never padded.
     */
    lateinit var masterSection: List<String>
    /**
     * Utility module keys, taken from saved settings or from the defaults, then padded with empty
     * strings by loadSections to a multiple of three.
     */
    lateinit var utilitiesSection: ArrayList<String>
    /**
     * Learning modules that utilitiesSection does not already hold, padded the same way.
     */
    lateinit var learningSection: ArrayList<String>
    /**
     * Assistant modules that utilitiesSection does not already hold, padded the same way.
     */
    lateinit var assistantsSection: ArrayList<String>

    /**
     * Banner pages, replaced with a new list on every setupBanner call.
     */
    lateinit var bannerData: MutableList<PagerViewModel>
    /**
     * Assigned in createHeaderView, so setupBanner only works after refreshAdapters has built the
     * header.
     */
    lateinit var headerBanner: BGABanner
    /**
     * Set by a back press and cleared two seconds later by the handler. A second press inside that
     * window leaves the screen.
     */
    private var backPressedOnce = false
    /**
     * Counts onResume calls for the life of this activity instance.
     */
    private var resumeCount = 0

    /**
     * Built during construction, so it posts to the looper of the thread that creates the
     * activity.
     */
    private val handler = Handler()

    override val layoutId: Int
        get() = R.layout.activity_drawer_home

    override val hasToolbar: Boolean
        get() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()

    }

    override fun onDestroy() {
        AdManager.release()
        super.onDestroy()

    }

    /**
     * The order matters. The section lists must exist before the pool sizes are read.
     * refreshAdapters creates headerBanner before setupBanner uses it.
     */
    private fun initViews() {
        mDrawerLayout = findViewById(R.id.drawer_layout)
        mNavView = findViewById(R.id.nav_view)
        mDrawerLayout.addDrawerListener(this)
        setupNavHeader()
        // The navigation icon opens the left drawer rather than going back.
        toolbar.setNavigationIcon(R.mipmap.ic_main)
        toolbar.setNavigationOnClickListener {
            //跳转到侧边栏
            mDrawerLayout.openDrawer(Gravity.LEFT)
        }
        toolbar.inflateMenu(R.menu.menu_home)

        // The VIP item starts hidden when VIP is disabled, and the vipCode event in onMessageEvent
        // can show it later.
        if (!EventCodes.isVipEnabled)
            toolbar.menu.findItem(R.id.menu_vip).isVisible = false

        // Returns true for every item, so each menu click counts as handled even when its id
        // matches neither branch.
        toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_edit -> Navigator.navigate(this, EditFuncActivity::class.java)
                R.id.menu_vip -> Navigator.navigate(this, VIPActivity::class.java)
            }
            true
        }
        titleView.setText(R.string.app_name)

        mRecyclerView = findViewById(R.id.recycler_view)
        val virtualLayoutManager = VirtualLayoutManager(this)
        virtualLayoutManager.L(100)
        virtualLayoutManager.setPerformanceMonitor(DrawerPerformanceMonitor())
        mRecyclerView.layoutManager = virtualLayoutManager
        masterSection = EventCodes.masterModules()
        loadSections()

        //设置view缓存
        // 视图类型: 1 横幅, 2 主要, 3 实用, 4 学习, 5 助手
        this.viewPool = RecyclerView.RecycledViewPool()
        // Each section's view type keeps as many recycled views as the section has cells, and the
        // banner keeps one. The sizes are read after padding, so seven utilities become nine cells
        // and a pool of nine. The numbers match the last SectionItem argument in refreshAdapters.
        this.viewPool.setMaxRecycledViews(
            1,
            1
        )
        this.viewPool.setMaxRecycledViews(
            2,
            masterSection.size
        )
        this.viewPool.setMaxRecycledViews(
            3,
            utilitiesSection.size
        )
        this.viewPool.setMaxRecycledViews(
            5,
            assistantsSection.size
        )
        this.viewPool.setMaxRecycledViews(
            4,
            learningSection.size
        )
        mRecyclerView.setRecycledViewPool(this.viewPool)

        // The cast relies on the VirtualLayoutManager set just above.
        delegateAdapter = DelegateAdapter(mRecyclerView.layoutManager as VirtualLayoutManager, true)
        mRecyclerView.adapter = delegateAdapter
        mAdapters = ArrayList()
        refreshAdapters()

        // The listener removes itself on the first global layout pass.
        registerLayoutListener()
        setupBanner()
    }

    /**
     * Each call rebuilds all three lists from settings and catalogues, so earlier padding never
     * carries over.
     */
    private fun loadSections() {
        // A saved module list takes precedence. Null means nothing is saved, and the defaults are
        // used instead. Both branches copy into a new ArrayList, so the padding below changes only
        // the copy.
        val storage = AppSettings.utilityModules()
        if (storage != null) {
            this.utilitiesSection = arrayListOf(*storage.toTypedArray())
        } else {
            val utilities = EventCodes.defaultUtilities()
            this.utilitiesSection = ArrayList(utilities)
        }
        // learningSection is filled from getUnusedLearningItems and assistantsSection from
        // getUnusedAssistantItems. Both filters read utilitiesSection, so that list must be
        // assigned first.
        learningSection = getUnusedLearningItems()
        assistantsSection = getUnusedAssistantItems()

        // Pads with empty strings until the size is a multiple of three. For example, 7 items give
        // 7 % 3 = 1, so k becomes 2 and two blanks bring the size to 9. A size already divisible
        // by three, zero included, gets no padding.
        utilitiesSection.apply {
            var k = this.size % 3
            if (k != 0) {
                k = 3 - k
                for (i in 0 until k)
                    add("")
            }
        }

        // Same three-column padding for the learning list.
        learningSection.apply {
            var k = this.size % 3
            if (k != 0) {
                k = 3 - k
                for (i in 0 until k)
                    add("")
            }
        }

        // Same three-column padding for the assistants list.
        assistantsSection.apply {
            var k = this.size % 3
            if (k != 0) {
                k = 3 - k
                for (i in 0 until k)
                    add("")
            }
        }

        refreshSectionCounts()

        "====> $assistantsSection"
    }

    /**
     * Shown from onBackPressed in place of the exit flow while AppSettings.shouldShowRate holds.
     * The positive button opens the store page for this package, the negative button opens
     * feedback, and the neutral button only dismisses.
     */
    private fun showRateDialog() {
        val dialog = ConfirmDialog(
            getString(R.string.common_no_more_remind),
            getString(R.string.common_go_setting),
            getString(R.string.common_feedback),
            getString(R.string.common_ok),
            getString(R.string.common_next_time)
        )
            .setTheme(0)
        dialog.setPositiveListener { d, v ->
            AppSettings.setRated(true)
            // Starting the market URI throws when no app handles it. The catch lets the dialog
            // still close.
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("market://details?id=$packageName")
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            d.dismiss(); true
        }
        dialog.setNegativeListener { d, v ->
            Navigator.navigate(this, FeedbackActivity::class.java)
            d.dismiss(); true
        }
        dialog.setTextStyle(DialogStyle().color(ContextCompat.getColor(this, R.color.colorWhite)))
        dialog.setNeutralListener { d, v ->
            d.dismiss(); true
        }
        dialog.show()
    }

    /**
     * Rebuilds the whole delegate item list in display order: banner, master, divider, utilities,
     * divider, assistants, divider, learning. Assistants appear before learning on screen,
     * although their view types are 5 and 4.
     */
    private fun refreshAdapters() {
        mAdapters.clear()
        // One listener is shared by all four sections and sends every cell tap to openModule.
        val clickListener = object : ModuleClickListener<String>() {
            override fun onModuleClick(module: String) {
                openModule(module)
            }
        }

        val masterItems =
            SectionItem(this, masterSection, 2, 2, ModuleAdapter(mRecyclerView, clickListener))
        val utilitiesItems =
            SectionItem(this, utilitiesSection, 3, 3, UtilityAdapter(mRecyclerView, clickListener))
        val learningItems =
            SectionItem(this, learningSection, 3, 4, LearningAdapter(mRecyclerView, clickListener))
        val assistantsItems =
            SectionItem(this, assistantsSection, 3, 5, AssistantAdapter(mRecyclerView, clickListener))

        // createHeaderView inflates a new banner each time and reassigns headerBanner, which
        // setupBanner fills afterwards.
        mAdapters.add(HeaderItem(createHeaderView(), 1))
        mAdapters.add(masterItems)
        mAdapters.add(HeaderItem(createDividerView(), 6))
        mAdapters.add(utilitiesItems)

        mAdapters.add(HeaderItem(createDividerView(), 6))
        mAdapters.add(assistantsItems)
        mAdapters.add(HeaderItem(createDividerView(), 6))
        mAdapters.add(learningItems)

        // Replaces the full item list and rebinds every row with no incremental diff.
        delegateAdapter.setItems(mAdapters)
        delegateAdapter.notifyDataSetChanged()
    }

    /**
     * Keeps the learning modules that utilitiesSection does not contain, in catalogue order. An
     * empty utilities list returns all of them.
     */
    private fun getUnusedLearningItems(): ArrayList<String> {

        val usedItems = EventCodes.allLearningModules().filter { utilitiesSection.contains(it) }
        return ArrayList(EventCodes.allLearningModules().filter { !usedItems.contains(it) })
    }

    /**
     * Same filter for assistant modules.
     */
    private fun getUnusedAssistantItems(): ArrayList<String> {
        val usedItems = EventCodes.allAssistantModules().filter { utilitiesSection.contains(it) }
        return ArrayList(EventCodes.allAssistantModules().filter { !usedItems.contains(it) })
    }

    /**
     * Waits one second after a drawer entry starts another screen before closing the drawer.
     */
    private fun closeDrawerLater() {
        mDrawerLayout.postDelayed({
            mDrawerLayout.close()
        }, 1000)
    }

    /**
     * Inflates a new banner view and stores its BGABanner in headerBanner. The page adapter finds
     * each image by name among the mipmap resources, and getIdentifier returns 0 when no mipmap
     * has that name.
     */
    private fun createHeaderView(): View {
        val headerView = View.inflate(this, R.layout.item_delegate_banner, null)
        headerBanner = headerView.findViewById(R.id.banner)
        headerBanner.clipToOutline = true
        //禁用自动轮播
        headerBanner.setAutoPlayAble(false)
        headerBanner.setAdapter { banner, view, model, pos ->
            model as PagerViewModel
            val id = resources.getIdentifier(model.imageName, "mipmap", packageName)
            val img = view.findViewById<ImageView>(R.id.image)
            img.setImageResource(id)
            img.scaleType = ImageView.ScaleType.CENTER_CROP

            val lock = view.findViewById<FrameLayout>(R.id.lock)
        }
        // Taps on locked pages are ignored. Any other page opens its identifier as a module, so
        // the calculator poster opens "calculator".
        headerBanner.setDelegate(BGABanner.Delegate<View, PagerViewModel> { banner, view, model, index ->
            model!!
            if (model.isLocked) return@Delegate
            openModule(model.identifier)
        })
        return headerView
    }

    private fun createDividerView(): View = View.inflate(this, R.layout.item_delegate_divider, null)

    /**
     * Replaces the data with a single calculator page. The third setData argument is mapped from
     * bannerData, so it has one entry per page.
     */
    private fun setupBanner() {
        bannerData = ArrayList()
        bannerData.add(PagerViewModel("poster_cal", getString(R.string.calculator), false, "calculator"))
        // Autoplay is switched back on here after createHeaderView turned it off.
        headerBanner.setAutoPlayAble(true)
        headerBanner.setData(R.layout.item_delegate_banner_pager, bannerData, bannerData.map { it.title} )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * An open drawer is closed first. Otherwise, while shouldShowRate holds, the rate dialog takes
     * this press. Failing both, the first press shows a toast and arms backPressedOnce, which is
     * cleared after 2000 ms, and a second press inside that window calls the base handler.
     */
    override fun onBackPressed() {
        if (mDrawerLayout.isOpen)
            mDrawerLayout.close()
        else {
            if (AppSettings.shouldShowRate()) {
                showRateDialog()
                return
            }
            if (backPressedOnce) {
                super.onBackPressed()
            } else {
                ToastMaker.create(
                    this, getString(R.string.exit_again)
                ).show()
                handler.postDelayed({ backPressedOnce = false }, 2000)
            }
            backPressedOnce = true
        }
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

    }

    override fun onDrawerOpened(drawerView: View) {}

    override fun onDrawerClosed(drawerView: View) {}

    override fun onDrawerStateChanged(newState: Int) {}

    /**
     * Handles the drawer header views wired in setupNavHeader. Screens opened from the drawer
     * close it a second later, while autoCopy finishes this activity instead.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iconView -> {
                Navigator.navigate(this, AboutActivity::class.java)
                closeDrawerLater()
            }

            R.id.autoCopy -> finish()

            R.id.settingSection -> {
                Navigator.navigate(this, SettingSectionActivity::class.java)
                closeDrawerLater()
            }

            R.id.feedbackView -> {
                Navigator.navigate(this, FeedbackActivity::class.java)
                closeDrawerLater()
            }

            R.id.goPaypal -> {
                NormalWebActivity.open(this)
                closeDrawerLater()
            }
        }
    }

    /**
     * Starts with an intent to ConversionActivity and swaps the target for known keys. Any
     * unlisted key stays on ConversionActivity, with the key put under EventCodes.extraKey(). For
     * example, "bmi" opens BMIActivity.
     */
    private fun openModule(module: String?) {
        // A null module throws here, before any navigation.
        StatHelper.log(module!!)
        val target = ConversionActivity::class.java
        var intent = Intent(this, target)
        when (module) {
            "datetime_calculate" -> intent = Intent(this, DatetimeCalculateActivity::class.java)
            "protractor" -> intent = Intent(this, ProtractorActivity::class.java)
            "calculator" -> intent = Intent(this, ExpressionCalculatorActivity::class.java)
            "mirror" -> {
                // The mirror needs the camera. Without that permission it requests it with code
                // 1000 and returns, and onRequestPermissionsResult opens the mirror once it is
                // granted. This branch navigates directly rather than through navigateIntent.
                if (!PermissionHelper.instance().hasPermission(this, Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.CAMERA),
                        1000
                    )
                    return
                }
                Navigator.navigate(this, MirrorActivity::class.java)
                return
            }
            "palette" -> intent = Intent(this, PaletteActivity::class.java)
            "formula" -> intent = Intent(this, FormulaActivity::class.java)
            "numerical_capital" -> intent = Intent(this, NumericalCapitalActivity::class.java)
            "talleria" -> intent = Intent(this, TalleRiaActivity::class.java)
            "mortgage" -> intent = Intent(this, InstallmentActivity::class.java)
            "bmi" -> intent = Intent(this, BMIActivity::class.java)
            "tax" -> intent = Intent(this, SalaryActivity::class.java)
            "bust" -> intent = Intent(this, BustActivity::class.java)
            "level" -> intent = Intent(this, LevelActivity::class.java)
            "ruler" -> intent = Intent(this, RulerActivity::class.java)
            "financing_calculate" -> intent = Intent(this, FinancingCalculateActivity::class.java)
            "clothes" -> intent = Intent(this, ClothesSizeActivity::class.java)
            "compass" -> intent = Intent(this, CompassActivity::class.java)
            "scientific" -> intent = Intent(this, ScientificCalculatorActivity::class.java)
            "assistants" -> intent = Intent(this, AssistantsListActivity::class.java)
            "decibel" -> intent = Intent(this, DecibelActivity::class.java)
            "learning" -> intent = Intent(this, LearningListActivity::class.java)
            "numerical" -> intent = Intent(this, NumericalActivity::class.java)
            "exchange" -> intent = Intent(this, CurrencyActivity::class.java)
            "relationship" -> intent = Intent(this, RelationshipActivity::class.java)
            else -> {
                intent.putExtra(EventCodes.extraKey(), module)
            }
        }
        Navigator.navigateIntent(this, intent)
    }

    /**
     * Delivered on the main thread. A refresh rereads the sections, then rebuilds the adapters and
     * the banner in the same order as initViews. The VIP code only shows the menu item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: MessageEvent) {
        when (event.code) {
            EventCodes.refreshCode() -> {
                loadSections()
                this.refreshAdapters()
                setupBanner()
            }
            EventCodes.vipCode() -> toolbar.menu.findItem(R.id.menu_vip).isVisible = true
        }
    }

    /**
     * The count includes the first resume after creation.
     */
    override fun onResume() {
        super.onResume()
        resumeCount++
        if (resumeCount % 5 == 0) { //每第5次恢复时显示广告
            AdManager.show(this, AppSettings.adConfig())
        }
    }

    /**
     * Inflates the drawer header and sends clicks on the icon and on the settingSection,
     * feedbackView, goPaypal and autoCopy views to onClick.
     */
    private fun setupNavHeader() {
        val headerView = mNavView.inflateHeaderView(R.layout.navigation_header)
        val iconView = headerView.findViewById<ImageView>(R.id.iconView)
        iconView.setOnClickListener(this)
        val versionView = headerView.findViewById<TextView>(R.id.versionView)
        val iconSize = resources.getDimensionPixelSize(R.dimen.navigation_header_icon_size)

        // The icon is loaded at half the header icon dimension, so 96 px gives 48.
        ImageLoader.load(this, R.mipmap.ic_launcher, iconView, iconSize / 2)
        versionView.text = "v" + ClipboardUtil.versionName()
        headerView.findViewById<View>(R.id.settingSection).setOnClickListener(this)
        headerView.findViewById<View>(R.id.feedbackView).setOnClickListener(this)
        headerView.findViewById<View>(R.id.goPaypal).setOnClickListener(this)
        headerView.findViewById<View>(R.id.autoCopy).setOnClickListener(this)
    }

    /**
     * Only code 1000, the camera request from openModule, is handled. Empty results mean the
     * request was interrupted, and they only refresh the section counts. A grant opens the mirror,
     * and a denial shows the rationale text.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1000) {
            if (grantResults.isEmpty()) {
                refreshSectionCounts()
                return
            }
            val helper = PermissionHelper.instance()
            if (helper.isGranted(grantResults)) {
                Navigator.navigate(this, MirrorActivity::class.java)
            } else {
                helper.showRationale(this, getString(R.string.open_permission_tips))
            }
        }
    }

    /**
     * Registers this activity on the content view's tree observer, and onGlobalLayout removes it
     * at the first layout pass, so the callback runs once.
     */
    private fun registerLayoutListener() {
        window.decorView.findViewById<View>(android.R.id.content)
            .viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        window.decorView.findViewById<View>(android.R.id.content)
            .viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    companion object
}
