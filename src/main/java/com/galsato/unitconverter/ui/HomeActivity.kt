/*
 * Builds the home screen: a toolbar with settings, edit and VIP entries above a RecyclerView that
 * stacks a banner header, four grids of module names and footer spacers. onCreate calls
 * setupToolbar, which loads the section lists, sizes the shared view pool, builds the section
 * adapters and fills the banner. A modules-changed event repeats those three steps in the same
 * order. Every tap on a grid cell or banner page passes a module string to launchModule, which
 * picks an Activity; the mirror module first asks for camera permission, and
 * onRequestPermissionsResult finishes that path. Back presses either open an exit dialog or need a
 * second press within two seconds.
 */
package com.galsato.unitconverter.ui

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.bgabanner.BGABanner
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.extend.PerformanceMonitor
import com.bun.miitmdid.R
import com.bytedance.msdk.adapter.util.Logger
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback
import com.galsato.unitconverter.ui.assistants.FinancialIncomeActivity
import com.galsato.unitconverter.ui.assistants.FormulaActivity
import com.galsato.unitconverter.ui.assistants.PaletteActivity
import com.galsato.unitconverter.ui.assistants.WorldTimeActivity
import com.galsato.unitconverter.ui.setting.SettingActivity
import com.galsato.unitconverter.ui.setting.VIPActivity
import g.a.a.a.b
import app.common.base.ad.AdConfig
import app.common.base.ad.InterstitialAdManager
import app.common.base.config.AppConstants
import app.common.base.config.AppSettings
import app.common.base.event.AppEvent
import app.common.base.model.PagerViewModel
import app.common.base.toast.ToastUtil
import app.common.base.ui.ActivityNavigator
import app.common.base.ui.section.ModuleListener
import app.common.base.ui.section.ModuleSectionAdapter
import app.common.base.ui.section.module.AssistantModuleSection
import app.common.base.ui.section.module.LearningModuleSection
import app.common.base.ui.section.module.MasterModuleSection
import app.common.base.ui.section.module.SectionHeader
import app.common.base.ui.section.module.UtilityModuleSection
import app.common.base.util.AnalyticsTracker
import app.common.base.util.ClipboardUtil
import app.common.base.util.PermissionHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity also listens for global layout, but only for the first pass, because onGlobalLayout
 * removes itself.
 */
class HomeActivity : BaseActivity(), ViewTreeObserver.OnGlobalLayoutListener {
    // delegate adapter
    lateinit var viewPool: RecyclerView.RecycledViewPool
    lateinit var delegateAdapter: b
    /**
     * buildAdapters clears and refills this list in a fixed order: header, master, footer,
     * utilities, footer, learning, footer, assistants.
     */
    lateinit var adapters: MutableList<b.a<*>>

    // recyclerView
    lateinit var recyclerView: RecyclerView
    /**
     * Read once in setupToolbar; loadSections does not reload it, so a modules-changed event keeps
     * the same master list.
     */
    lateinit var masterSection: MutableList<String>
    /**
     * loadSections pads this list and the two below with blank strings until each length is a
     * multiple of 3.
     */
    lateinit var utilitiesSection: ArrayList<String>
    lateinit var learningSection: ArrayList<String>
    lateinit var assistantsSection: ArrayList<String>

    // header view
    lateinit var headerBanner: BGABanner
    /**
     * Replaced with a new list on every loadBanner call; its order sets the page order and the
     * title order.
     */
    lateinit var bannerData: MutableList<PagerViewModel>

    // 广告
    private var interstitialAdManager: InterstitialAdManager? = null
    private var adListener: GMInterstitialFullAdListener? = null
    /**
     * Set true when the ad loads or is cached, and false on load failure or once the ad has been
     * shown; showInterstitialAdIfReady shows nothing while it is false.
     */
    private var adLoaded = false

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * delayed reset in onBackPressed runs on that thread.
     */
    private val handler: Handler = Handler()
    /**
     * True from the first back press until the 2000 ms reset posted in onBackPressed runs.
     */
    private var backPressedOnce = false

    override val layoutId: Int = R.layout.activity_home

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The device id and the package name are joined with a hyphen to form one key.
        AnalyticsTracker.setDeviceKey("${ClipboardUtil.getDeviceId(this)}-$packageName")
        // The whole screen is built here, once per creation; later changes come only through
        // onMessageEvent.
        setupToolbar()
    }

    /**
     * Removing the listener here means it runs once after the first layout pass, not on every
     * later layout.
     */
    override fun onGlobalLayout() {
        val view = window.decorView.findViewById<View>(android.R.id.content)
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 1000 is the request code used by the mirror branch of launchModule, so only that request
        // is handled here.
        if (requestCode == 1000) {
            // Android delivers empty results when the permission request is interrupted, so
            // nothing is launched.
            if (grantResults.isEmpty()) {
                tag
                return
            }
            val requester = PermissionHelper.instance

            // Only a full grant opens the mirror screen; any denial shows the permission tips
            // instead.
            if (requester.isAllGranted(grantResults)) {
                ActivityNavigator.instance.launch(this, MirrorActivityV2::class.java)
            } else {
                val message = getString(R.string.open_permission_tips)
                requester.showTips(this, message)
            }
        }
    }

    /**
     * Events arrive on the main thread, which is required because the handler changes views;
     * registration depends on shouldRegisterEventBus returning true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: AppEvent) {
        when (event.code) {
            // The order matters: buildAdapters reads the lists that loadSections refills, and it
            // creates a new header with a new headerBanner, which loadBanner then fills.
            AppConstants.modulesChangedEvent -> {
                loadSections()
                buildAdapters()
                loadBanner()
            }
            AppConstants.vipStateEvent -> {
                // The VIP item is shown again; setupToolbar hides it only when VIP is disabled at
                // start.
                toolbar.menu.findItem(R.id.action_vip).isVisible = true
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // When the exit dialog is enabled, it fully replaces the double-press rule below.
        if (AppSettings.instance.isExitDialogEnabled()) {
            showExitDialog()
            return
        }

        // Trace: the first press shows the toast, posts a reset after 2000 ms and sets the flag. A
        // second press within those 2 seconds calls super and leaves. After 2 seconds the flag is
        // false again.
        if (backPressedOnce) {
            super.onBackPressed()
        } else {
            val tips = getString(R.string.exit_again)
            ToastUtil.makeText(this, tips).show()
            handler.postDelayed({ backPressedOnce = false }, 2000)
        }
        backPressedOnce = true
    }

    override fun shouldRegisterEventBus(): Boolean = true

    private fun setupToolbar() {
        // The navigation icon slot holds the settings entry instead of an up arrow.
        toolbar.setNavigationIcon(R.mipmap.ic_settings)
        toolbar.setNavigationOnClickListener { v -> openSettings(v) }
        toolbar.inflateMenu(R.menu.menu_main)
        if (!AppConstants.isVipEnabled()) {
            toolbar.menu.findItem(R.id.action_vip).isVisible = false
        }

        toolbar.setOnMenuItemClickListener { item -> handleMenuItemClick(item) }
        titleView.setText(R.string.all_title)

        recyclerView = findViewById(R.id.recycler_view)
        val layoutManager = VirtualLayoutManager(this)
        layoutManager.L(100)
        // PerformanceTracker only forwards to its parent, so this changes no timing behavior.
        layoutManager.setPerformanceMonitor(PerformanceTracker())
        recyclerView.layoutManager = layoutManager

        // The master list is fixed for the activity's lifetime; no other method assigns it.
        masterSection = AppConstants.getMasterModules()

        // This must come before the pool is sized, because the sizes are read from the padded
        // lists.
        loadSections()

        // 设置复用池容量
        viewPool = RecyclerView.RecycledViewPool()
        // View types 1 to 5 match the numbers passed in buildAdapters: 1 is the header, 2 master,
        // 3 utilities, 4 learning and 5 assistants. For example, 7 utilities are padded to 9,
        // which allows 9 recycled views. Type 6, the footer, gets no limit here, and the sizes are
        // not updated when the modules change.
        viewPool.setMaxRecycledViews(1, 1)
        viewPool.setMaxRecycledViews(2, masterSection.size)
        viewPool.setMaxRecycledViews(3, utilitiesSection.size)
        viewPool.setMaxRecycledViews(4, learningSection.size)
        viewPool.setMaxRecycledViews(5, assistantsSection.size)

        recyclerView.setRecycledViewPool(viewPool)

        // Setup delegate adapter
        delegateAdapter = b(recyclerView.layoutManager as VirtualLayoutManager, true)
        recyclerView.adapter = delegateAdapter

        // Setup sections and adapters
        adapters = ArrayList<b.a<*>>()
        buildAdapters()
        // Registered after the adapters are set; onGlobalLayout removes it after one pass.
        addLayoutListener()
        loadBanner()
    }

    private fun handleMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_edit -> ActivityNavigator.instance.open(
                this,
                EditActivityV2::class.java
            )
            R.id.action_vip -> ActivityNavigator.instance.open(this, VIPActivity::class.java)
        }
        // Every item, known or not, is reported as handled.
        return true
    }

    private fun loadSections() {
        val saved = AppSettings.instance.getSavedModules()
        // A null saved list falls back to the defaults; the ArrayList copy lets the padding below
        // add blanks without changing either source list.
        val base = saved ?: AppConstants.getDefaultUtilities()
        utilitiesSection = ArrayList(base)

        // These two lists must be computed after utilitiesSection is set, because they leave out
        // modules already in utilities. They also run before the padding, so the blank strings
        // never match.
        learningSection = getLearningItems()
        assistantsSection = getAssistantItems()
        //--------fill

        var r = utilitiesSection.size%3
        if(r!=0){
            r = 3-r
            if(r>0){
                for(i in 0 until r){
                    utilitiesSection.add("")
                }
            }
        }

        r = learningSection.size%3
        if(r!=0){
            r = 3-r
            if(r>0){
                for(i in 0 until r){
                    learningSection.add("")
                }
            }
        }

        r = assistantsSection.size%3
        if(r!=0){
            r = 3-r
            if(r>0){
                for(i in 0 until r){
                    assistantsSection.add("")
                }
            }
        }

        tag
        "====> " + assistantsSection
    }

    /**
     * Each call inflates a fresh header and points headerBanner at its banner, so headerBanner
     * always refers to the newest header.
     */
    private fun createHeaderView(): View {
        val headerView = View.inflate(this, R.layout.item_header_view, null)
        val banner: BGABanner = headerView.findViewById<View>(R.id.banner) as BGABanner
        headerBanner = banner
        headerBanner.setClipToOutline(true)
        headerBanner.setAutoPlayAble(false)
        // Each page finds its image by looking up imageName as a mipmap resource name;
        // getIdentifier returns 0 when no such resource exists.
        headerBanner.setAdapter { banner, view, model, position ->
            val m1 = model as PagerViewModel
            val identifier = resources.getIdentifier(m1.imageName, "mipmap", packageName)
            val image = view.findViewById<ImageView>(R.id.image)
            image.setImageResource(identifier)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            val contentLayout = view.findViewById<FrameLayout>(R.id.contentLayout)
        }

        // A tap on a page opens the page's identifier as a module unless the page is disabled; a
        // null model throws.
        headerBanner.setDelegate(BGABanner.Delegate<View, PagerViewModel> { banner, view, model, position ->
            if(!model!!.disabled)
                launchModule(model.identifier)
        })

        return headerView
    }

    /**
     * Each call inflates a new view, because one view cannot be attached to more than one parent
     * and every footer needs its own.
     */
    private fun createFooterView(): View {
        return View.inflate(this, R.layout.item_footer_view, null)
    }

    /**
     * The listener goes on the content view, the same view from which onGlobalLayout removes it.
     */
    private fun addLayoutListener() {
        val view = window.decorView.findViewById<View>(android.R.id.content)
        view.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    /**
     * This makes two passes over the learning modules. The first collects those already in
     * utilitiesSection, and the second keeps the rest in their original order. For example,
     * learning [a, b, c] with b in utilities gives [a, c].
     */
    private fun getLearningItems(): ArrayList<String> {
        val result = ArrayList<String>()
        for (item in AppConstants.getLearningModules()) {
            if (utilitiesSection.contains(item)) {
                result.add(item)
            }
        }
        val filtered = ArrayList<String>()
        for (item in AppConstants.getLearningModules()) {
            if (!result.contains(item)) {
                filtered.add(item)
            }
        }
        return filtered
    }

    /**
     * Same filter as getLearningItems, applied to the assistant modules.
     */
    private fun getAssistantItems(): ArrayList<String> {
        val result = ArrayList<String>()
        for (item in AppConstants.getAssistantModules()) {
            if (utilitiesSection.contains(item)) {
                result.add(item)
            }
        }

        val filtered = ArrayList<String>()
        for (item in AppConstants.getAssistantModules()) {
            if (!result.contains(item)) {
                filtered.add(item)
            }
        }
        return filtered
    }

    /**
     * Each call clears and rebuilds every adapter and header. In each ModuleSectionAdapter the
     * last number matches the pool's view type. The number before it is 2 for master and 3 for the
     * others, the same 3 that loadSections pads to.
     */
    private fun buildAdapters() {
        adapters.clear()

        val listener = object : ModuleListener<String> {
            override fun onModuleClick(module: String) {
                launchModule(module)
            }
        }

        // Master section
        val masterSectionAdapter = ModuleSectionAdapter(
            this, masterSection, 2, 2,
            MasterModuleSection(recyclerView, listener)
        )

        // Utilities section
        val utilitiesSectionAdapter = ModuleSectionAdapter(
            this, utilitiesSection, 3, 3,
            UtilityModuleSection(recyclerView, listener)
        )

        // Learning section
        val learningSectionAdapter = ModuleSectionAdapter(
            this, learningSection, 3, 4,
            LearningModuleSection(recyclerView, listener)
        )

        // Assistants section
        val assistantSectionAdapter = ModuleSectionAdapter(
            this, assistantsSection, 3, 5,
            AssistantModuleSection(recyclerView, listener)
        )

        // Add to adapters list
        adapters.add(SectionHeader(createHeaderView(), 1))
        // Master goes straight after the banner header, and a footer spacer separates each pair of
        // module sections.
        adapters.add(masterSectionAdapter)
        adapters.add(SectionHeader(createFooterView(), 6))

        adapters.add(utilitiesSectionAdapter)
        adapters.add(SectionHeader(createFooterView(), 6))

        adapters.add(learningSectionAdapter)
        adapters.add(SectionHeader(createFooterView(), 6))

        adapters.add(assistantSectionAdapter)

        // Set adapters to delegate adapter
        delegateAdapter.k(adapters)
        // The whole list is rebound, because every section adapter was replaced.
        delegateAdapter.notifyDataSetChanged()
    }

    /**
     * The reward VIP page is added first, and only when VIP is enabled; the calculator page is
     * always added. Their identifiers, reward_video and calculator, are routed by launchModule
     * like any grid cell.
     */
    private fun loadBanner() {
        bannerData = ArrayList()
        val vipData = PagerViewModel(
            "img_poster_reward_vip",
            getString(R.string.free_membership),
            false,
            "reward_video"
        )
        val model = PagerViewModel(
            "poster_cal",
            getString(R.string.calculator),
            false,
            "calculator"
        )
        if (AppConstants.isVipEnabled()) {
            bannerData.add(vipData)
        }
        bannerData.add(model)

        // Autoplay starts only here, after the data is set; createHeaderView turns it off.
        headerBanner.setAutoPlayAble(true)
        // The title list is built in the same order as bannerData, so each page gets its own
        // model's title.
        headerBanner.setData(
            R.layout.view_imageview,
            bannerData,
            ArrayList<String>(bannerData.size).apply {
                for(item in bannerData){
                    add(item.title)
                }
            }
        )
    }

    private fun launchModule(module: String?) {
        // 记录模块打开
        AnalyticsTracker.recordModuleOpen(module!!)
        var clazz: Class<*>? = null
        // Any string not listed below, including every plain unit module, falls through to
        // ConversionActivity.
        when (module) {
            "calculator" -> clazz = CalculatorActivity::class.java
            "exchange" -> clazz = CurrencyActivity::class.java
            "formula" -> clazz = FormulaActivity::class.java
            "bmi" -> clazz = BMIActivity::class.java
            "mirror" -> if (PermissionHelper.instance.isGranted(
                    this,
                    Manifest.permission.CAMERA
                )
            ) {
                ActivityNavigator.instance.launch(this, MirrorActivityV2::class.java)
                return
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.CAMERA),
                    1000
                )
                return
            }
            "numerical" -> clazz = NumericalActivity::class.java
            "compass" -> clazz = CompassActivity::class.java
            "ruler" -> clazz = RulerActivity::class.java
            "clothes" -> clazz = ClothesSizeActivity::class.java
            "world_time" -> clazz = WorldTimeActivity::class.java
            "bust" -> clazz = BustActivity::class.java

            "talleria" -> clazz = TalleRiaActivity::class.java
            "mortgage" -> clazz = InstallmentActivity::class.java
            "tax" -> clazz = SalaryActivityV2::class.java
            "scientific" -> clazz = ScientificActivity::class.java
            "financial_income" -> clazz = FinancialIncomeActivity::class.java
            "decibel" -> clazz = DecibelActivity::class.java
            "level" -> clazz = LevelActivity::class.java
            "palette" -> clazz = PaletteActivity::class.java
            "protractor" -> clazz = ProtractorActivity::class.java
            "numerical_capital" -> clazz = NumericalCapitalActivity::class.java
            "learning" -> clazz = LearningListActivity::class.java
            "assistants" -> clazz = AssistantsListActivity::class.java

            "reward_video" -> clazz = RewardVideoActivity::class.java
            else -> {}
        }

        // Unmatched modules share one conversion screen.
        if (null == clazz) {
            clazz = ConversionActivity::class.java
        }

        val intent = Intent(this, clazz)
        if (module != null) {
            // Only the conversion screen gets the module name, because one Activity serves many
            // modules and needs to know which one to show.
            if (clazz == ConversionActivity::class.java) {
                intent.putExtra(AppConstants.getModuleKey(), module)
            }
        }
        // Passing the scene-transition bundle makes the start use an activity transition
        // animation.
        ContextCompat.startActivity(
            this,
            intent,
            ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle()
        )
    }

    private fun openSettings(v: View) {
        ActivityNavigator.instance.open(this, SettingActivity::class.java)
    }

    /**
     * The neutral button exits through super.onBackPressed, which skips the exit-dialog check in
     * this class's onBackPressed. The positive button marks the app as rated and opens the store
     * page.
     */
    private fun showExitDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.title_alert)
            .setMessage(R.string.tips_alert)
            .setNeutralButton(
                R.string.btn_back
            ) { _, _ ->
                // 用户选择返回，确认退出应用
                super.onBackPressed()
            }
            .setPositiveButton(R.string.btn_rating) { _, _ ->
                // 跳转到应用市场进行应用评价
                AppSettings.instance.setRated(true)
                // Opening a market: URI throws when no app handles it; the exception is only
                // printed and the dialog action ends.
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("market://details?id=$packageName")
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        // The feedback button is added only when ClipboardUtil.isGranted returns false.
        if (!ClipboardUtil.isGranted(this)) {
            builder.setNegativeButton(R.string.btn_feedback) { _, _ ->
                //跳转到反馈页面
                NormalWebActivity.open(
                    this,
                    "https://support.qq.com/product/PRODUCT_ID",
                    getString(R.string.setting_feedback)
                )
            }
        }
        builder.show()

    }

    /**
     * Only onRewardVerify does more than the other callbacks: it logs customData's transId when
     * customData's adnName equals "gdt".
     */
    private fun createAdListener() {
        /**
         * 穿山甲插屏广告展示监听
         */
        adListener = object : GMInterstitialFullAdListener {
            override fun onAdOpened() {
                tag
            }

            override fun onAdLeftApplication() {
                tag
            }

            override fun onInterstitialFullClosed() {
                tag
            }

            override fun onInterstitialFullShow() {
                tag
            }

            override fun onInterstitialFullShowFail(adError: AdError) {
                tag
            }

            override fun onInterstitialFullClick() {
                tag
            }

            override fun onVideoComplete() {
                tag
            }

            override fun onVideoError() {
                tag
            }

            override fun onRewardVerify(rewardItem: RewardItem) {
                val customData = rewardItem.customData
                if (customData != null && customData["adnName"] as String? == "gdt") {
                    Logger.d(tag, "rewardItem gdt: " + customData["transId"])
                }
                tag
            }

            override fun onSkippedVideo() {
                tag
            }
        }
    }

    /**
     * The listener is created first, so it already exists when the cached callback shows the ad.
     */
    private fun loadInterstitialAd() {
        createAdListener()
        // A cached ad is shown at once, while a plain load only sets the flag and logs.
        interstitialAdManager = InterstitialAdManager(this, object : GMInterstitialFullAdLoadCallback{
            override fun onInterstitialFullAdLoad() {
                adLoaded = true
                tag
                interstitialAdManager?.logLoadInfo()
                interstitialAdManager?.logLoadFailInfo()
            }

            override fun onInterstitialFullCached() {
                adLoaded = true
                tag
                showInterstitialAdIfReady()
            }

            override fun onInterstitialFullLoadFail(adError: AdError) {
                adLoaded = false
                tag

                val s1 = ("load interaction ad error : " + adError.code + ", "
                        + adError.message)
                interstitialAdManager?.logLoadFailInfo()
            }
        })
        // Loading uses the interstitial settings from AdConfig; results arrive through the
        // callbacks above.
        interstitialAdManager?.loadAd(AdConfig.getInterstitialConfig())
    }

    /**
     * An ad is shown only when the flag is set and the manager's ad reports isReady. The listener
     * is attached before showAd, then the manager is reset and the flag cleared, so the same ad is
     * not shown twice.
     */
    private fun showInterstitialAdIfReady() {
        if (adLoaded) {
            val ad = interstitialAdManager?.getAd()
            if (null != ad && ad.isReady) {
                interstitialAdManager?.getAd()?.setAdInterstitialFullListener(adListener)
                interstitialAdManager?.getAd()?.showAd(this)
                interstitialAdManager?.reset()
                adLoaded = false
            } else {
                tag
            }
        } else {
            tag
        }
    }

    //性能统计
    class PerformanceTracker : PerformanceMonitor() {
        /**
         * Both overrides only call the parent, adding no timing of their own.
         */
        override fun recordStart(name: String, view: View) {
            super.recordStart(name, view)
        }

        override fun recordEnd(name: String, view: View) {
            super.recordEnd(name, view)
        }
    }
}
