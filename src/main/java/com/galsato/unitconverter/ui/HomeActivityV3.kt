/*
 * Builds the home screen as one scrolling list. A banner header, four grids of module keys and
 * spacers between them are joined as sub-adapters of a CompositeAdapter on a VirtualLayoutManager.
 * Taps on grid cells and non-ad banner pages go through openModule, which maps each key to an
 * activity to start. A FuncSortingEvent from EventHub refills the four key lists in place and
 * rebinds the whole list; the activity registers in onCreate and unregisters in onDestroy.
 * onResume counts resumes to decide when to show or request an interstitial ad, and onBackPressed
 * chains a rate prompt with a press-twice-to-exit check.
 */
package com.galsato.unitconverter.ui

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.bgabanner.BGABanner

import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.extend.PerformanceMonitor
import com.bun.miitmdid.R
import com.iusmob.adklein.demo.AdConfig
import com.iusmob.adklein.demo.AdError
import com.iusmob.adklein.demo.AdIds
import com.iusmob.adklein.demo.Analytics
import com.iusmob.adklein.demo.AppConstants
import com.iusmob.adklein.demo.ChannelConstants
import com.iusmob.adklein.demo.CompositeAdapter
import com.iusmob.adklein.demo.DeviceUtils
import com.iusmob.adklein.demo.EventHub
import com.iusmob.adklein.demo.FuncSortingEvent
import com.iusmob.adklein.demo.GridSectionHelper
import com.iusmob.adklein.demo.InterstitialAd
import com.iusmob.adklein.demo.InterstitialAdListener
import com.iusmob.adklein.demo.LinearSectionHelper
import com.iusmob.adklein.demo.Navigator
import com.iusmob.adklein.demo.PagerViewModel
import com.iusmob.adklein.demo.RateConfig
import com.iusmob.adklein.demo.ScreenUtils
import com.iusmob.adklein.demo.SectionLayoutHelper
import com.iusmob.adklein.demo.SectionViewHolder
import com.iusmob.adklein.demo.SettingsState
import com.iusmob.adklein.demo.Subscriber
import com.iusmob.adklein.demo.ToastUtils
import com.galsato.unitconverter.app.AppContext

import java.util.Arrays

import org.greenrobot.eventbus.ThreadMode

/**
 * Implements OnGlobalLayoutListener only for the one-shot listener that observeLayout adds and
 * onGlobalLayout removes.
 */
class HomeActivityV3 : BaseActivity(), ViewTreeObserver.OnGlobalLayoutListener {

    override fun getLayoutResId(): Int {
        return R.layout.activity_home
    }

    private lateinit var recyclerView: RecyclerView
    /**
     * Shared view pool whose per-type caps are set in initViews for view types 1 to 5 used by the
     * sub-adapters.
     */
    private lateinit var recycledViewPool: RecyclerView.RecycledViewPool
    private lateinit var delegateAdapter: CompositeAdapter
    /**
     * Sub-adapters in display order; setupSections clears it and refills it before handing it to
     * delegateAdapter.
     */
    private lateinit var mAdapters: MutableList<CompositeAdapter.SubAdapter<*>>
    /**
     * Created on the main thread, so the delayed reset of backPressedOnce also runs there.
     */
    private val handler = Handler()
    /**
     * Set by every onBackPressed call that is not diverted to the rate dialog, and cleared 2000 ms
     * after a first press.
     */
    private var backPressedOnce = false
    /**
     * Incremented on each onResume and used modulo 6 to pace interstitial display; setResumeCount
     * can overwrite it.
     */
    private var resumeCount: Int = 0
    private var posters: MutableList<PagerViewModel>? = null
    /**
     * Assigned in createBannerHeader, which setupSections calls before loadBannerPosters, so the
     * non-null assertions in loadBannerPosters depend on that order.
     */
    private var banner: BGABanner? = null
    /**
     * These four list objects are the ones passed to the grid adapters, so onFuncSorting must
     * refill them in place instead of assigning new lists.
     */
    private lateinit var masters: ArrayList<String>
    private lateinit var homeSlaves: ArrayList<String>
    private lateinit var learnings: ArrayList<String>
    private lateinit var assistants: ArrayList<String>
    private var interstitialAd: InterstitialAd? = null
    /**
     * Set true by onAdLoaded and false by onAdShow and onAdClosed; onResume reads it to choose
     * between showing and requesting.
     */
    private var adLoaded: Boolean = false

    companion object {
        /**
         * Kept in the companion, so it is shared by all instances for the life of the process;
         * only openModule clears it.
         */
        var isFirstLaunch = true
    }

    /**
     * Order matters here: the layout manager, pool and composite adapter must exist before
     * setupSections, and setupSections creates the banner that loadBannerPosters then fills.
     */
    private fun initViews() {
        getToolbar().setNavigationIcon(R.mipmap.ic_drawer_v4)
        getToolbar().setNavigationOnClickListener { Navigator.start(this, SettingActivity::class.java) }
        getToolbar().inflateMenu(R.menu.menu_home)
        // The listener returns true for every menu item, so any click counts as handled even when
        // it is not the share item.
        getToolbar().setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.item_share) {
                // 分享
                try {
                    // Sends AppConstants.SHARE_CONTENT as plain text through a chooser; a failure
                    // to start is caught and printed instead of crashing.
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_CONTENT)
                    intent.type = "text/plain"
                    startActivity(Intent.createChooser(intent, getString(R.string.title_custom_share_to)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            true
        }
        getTitleView().setText(R.string.d_home)

        recyclerView = findViewById(R.id.recycler_view)
        val layoutManager = VirtualLayoutManager(this)
        layoutManager.L(100)
        // Both overrides in LayoutPerformanceLogger only call the superclass, so attaching it adds
        // no behavior of its own.
        val monitor = LayoutPerformanceLogger()
        layoutManager.setPerformanceMonitor(monitor)
        recyclerView.layoutManager = layoutManager
        // Spreads the constant arrays into mutable ArrayLists so onFuncSorting can later clear and
        // refill them.
        masters = arrayListOf(*AppConstants.MASTER_SECTIONS)
        homeSlaves = arrayListOf(*AppConstants.HOME_SECTIONS)
        learnings = arrayListOf(*AppConstants.LEARNING_SECTIONS)
        assistants = arrayListOf(*AppConstants.ASSISTANTS_SECTIONS)
        recycledViewPool = RecyclerView.RecycledViewPool()
        // Type 1 is the single banner view; types 2 to 5 are capped at their section's item count,
        // e.g. a four-key masters list keeps up to four type-2 holders. Spacers use type 6, which
        // gets no explicit cap here.
        recycledViewPool.setMaxRecycledViews(1, 1)
        recycledViewPool.setMaxRecycledViews(2, masters.size)
        recycledViewPool.setMaxRecycledViews(3, homeSlaves.size)
        recycledViewPool.setMaxRecycledViews(4, learnings.size)
        recycledViewPool.setMaxRecycledViews(5, assistants.size)
        recyclerView.setRecycledViewPool(recycledViewPool)
        // Same VirtualLayoutManager instance set a few lines above, read back from the
        // RecyclerView.
        val layoutManager2 = recyclerView.layoutManager as VirtualLayoutManager
        delegateAdapter = CompositeAdapter(layoutManager2, true)
        recyclerView.adapter = delegateAdapter
        mAdapters = ArrayList()
        setupSections()
        observeLayout()
        loadBannerPosters()
    }

    /**
     * The neutral button only dismisses. The negative button calls super.onBackPressed, skipping
     * this class's override and its double-press check. The positive button records the rating
     * before trying to open the store page, so the flag is set even if no app can handle the
     * market URI.
     */
    private fun showRateDialog() {
        AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(R.string.rate_app_later)
                .setNeutralButton(R.string.alert_btn_ok, null)
                .setNegativeButton(R.string.alert_btn_no, { _, _ -> super.onBackPressed() })
                .setPositiveButton(R.string.alert_btn_yes, { _, _ ->
                    RateConfig.setRated(true)
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse("market://details?id=$packageName")
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }).show()
    }

    /**
     * The rate prompt takes priority and returns before the flag is set. Otherwise the first press
     * shows a toast and arms a 2000 ms reset; a second press inside that window exits. E.g.
     * presses at 0 ms and 1500 ms exit, but a press at 2500 ms shows the toast again.
     */
    override fun onBackPressed() {
        when {
            RateConfig.shouldShowRate() -> {
                showRateDialog()
                return
            }
            backPressedOnce -> super.onBackPressed()
            else -> {
                ToastUtils.makeToast(this, getString(R.string.exit_again)).show()
                handler.postDelayed({ backPressedOnce = false }, 2000)
            }
        }
        // Reached after both the exit and the toast branches, so every non-rate press leaves the
        // flag armed.
        backPressedOnce = true
    }

    /**
     * Registers with EventHub before building views so sorting events are received for the whole
     * life of the activity, and logs launch as device name plus "-" plus package name.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventHub.getDefault().register(this)
        Analytics.logLaunch(DeviceUtils.getDeviceName(this) + "-" + packageName)
        initViews()
    }

    /**
     * Delivered on the main thread. The grid adapters hold these same lists, so clearing and
     * refilling each from the current AppConstants arrays, then one notifyDataSetChanged on the
     * composite adapter, rebinds every section.
     */
    @Subscriber(threadMode = ThreadMode.MAIN)
    fun onFuncSorting(event: FuncSortingEvent) {
        event.getSorting()
        AppConstants.updateSorting()
        masters.clear()
        masters.addAll(AppConstants.MASTER_SECTIONS)
        homeSlaves.clear()
        homeSlaves.addAll(AppConstants.HOME_SECTIONS)
        learnings.clear()
        learnings.addAll(AppConstants.LEARNING_SECTIONS)
        assistants.clear()
        assistants.addAll(AppConstants.ASSISTANTS_SECTIONS)
        delegateAdapter.notifyDataSetChanged()
    }

    /**
     * Each section is a SectionGridAdapter with its own span count and view type: masters 2
     * columns with type 2, the home grid 3 columns with type 3, learning 3 columns with type 4,
     * and assistants 3 columns with type 5.
     */
    private fun setupSections() {
        mAdapters.clear()

        val masterAdapter = SectionGridAdapter(this, masters, 2, 2, object : SectionItemDelegate<String> {
            override fun getItemLayoutId(): Int {
                return R.layout.item_home_master
            }

            override fun bindItem(holder: RecyclerView.ViewHolder, item: String, position: Int) {
                val container = holder.itemView.findViewById<View>(R.id.item_layout)
                // Only the first two master cells get set backgrounds, item_bg_p at position 0 and
                // item_bg_v at position 1.
                if (position == 0) {
                    container.setBackgroundResource(R.drawable.item_bg_p)
                } else if (position == 1) {
                    container.setBackgroundResource(R.drawable.item_bg_v)
                }
                val titleView = holder.itemView.findViewById<TextView>(R.id.item_title)
                val iconView = holder.itemView.findViewById<ImageView>(R.id.item_icon)
                // Resources are found by naming convention, so each key must name a string
                // resource and an ic_<key>_p mipmap; e.g. key "bmi" needs string bmi and mipmap
                // ic_bmi_p.
                titleView.setText(resources.getIdentifier(item, "string", packageName))
                iconView.setImageResource(resources.getIdentifier("ic_$item" + "_p", "mipmap", packageName))
                // The click passes the raw key, and openModule decides which activity it opens.
                holder.itemView.setOnClickListener { openModule(item) }
            }
        })

        val homeSlavesAdapter = SectionGridAdapter(this, homeSlaves, 3, 3, object : SectionItemDelegate<String> {
            override fun getItemLayoutId(): Int {
                return R.layout.item_home_grid
            }

            override fun bindItem(holder: RecyclerView.ViewHolder, item: String, position: Int) {
                // Every home grid cell gets the same item_bg_g background on its inner view.
                holder.itemView.findViewById<View>(R.id.item_inner).setBackgroundResource(R.drawable.item_bg_g)
                val titleView = holder.itemView.findViewById<TextView>(R.id.item_title)
                val iconView = holder.itemView.findViewById<ImageView>(R.id.item_icon)
                titleView.setText(resources.getIdentifier(item, "string", packageName))
                iconView.setImageResource(resources.getIdentifier("ic_$item" + "_p", "mipmap", packageName))
                holder.itemView.setOnClickListener { openModule(item) }
            }
        })
        val learningAdapter = SectionGridAdapter(this, learnings, 3, 4, object : SectionItemDelegate<String> {
            override fun getItemLayoutId(): Int {
                return R.layout.item_master
            }

            override fun bindItem(holder: RecyclerView.ViewHolder, item: String, position: Int) {
                // An empty key is allowed; the cell is left unbound and gets no click listener
                // here.
                if (item.isEmpty()) return
                val titleView = holder.itemView.findViewById<TextView>(R.id.item_title)
                val iconView = holder.itemView.findViewById<ImageView>(R.id.item_icon)
                titleView.setText(resources.getIdentifier(item, "string", packageName))
                iconView.setImageResource(resources.getIdentifier("ic_$item" + "_p", "mipmap", packageName))
                holder.itemView.setOnClickListener { openModule(item) }
            }
        })
        val assistantsAdapter = SectionGridAdapter(this, assistants, 3, 5, object : SectionItemDelegate<String> {
            override fun getItemLayoutId(): Int {
                return R.layout.item_master
            }

            override fun bindItem(holder: RecyclerView.ViewHolder, item: String, position: Int) {
                // Same rule as the learning grid: an empty key leaves the cell unbound.
                if (item.isEmpty()) return
                val titleView = holder.itemView.findViewById<TextView>(R.id.item_title)
                val iconView = holder.itemView.findViewById<ImageView>(R.id.item_icon)
                titleView.setText(resources.getIdentifier(item, "string", packageName))
                iconView.setImageResource(resources.getIdentifier("ic_$item" + "_p", "mipmap", packageName))
                holder.itemView.setOnClickListener { openModule(item) }
            }
        })
        // Display order is banner (type 1), masters, spacer, home grid, spacer, learning, spacer,
        // assistants. Each spacer gets its own view from createSpacerView, while all three share
        // view type 6.
        mAdapters.add(StaticViewAdapter(createBannerHeader(), 1))
        mAdapters.add(masterAdapter)
        mAdapters.add(StaticViewAdapter(createSpacerView(), 6))
        mAdapters.add(homeSlavesAdapter)
        mAdapters.add(StaticViewAdapter(createSpacerView(), 6))
        mAdapters.add(learningAdapter)
        mAdapters.add(StaticViewAdapter(createSpacerView(), 6))
        mAdapters.add(assistantsAdapter)

        // The adapter list is installed first, then a full refresh lays out all sections.
        delegateAdapter.setAdapters(mAdapters)
        delegateAdapter.notifyDataSetChanged()
    }

    /**
     * A per-section callback pair: the item layout to inflate, and a binder that receives the key
     * and its position within that section.
     */
    interface SectionItemDelegate<T> {
        fun bindItem(holder: RecyclerView.ViewHolder, item: T, position: Int)
        fun getItemLayoutId(): Int
    }

    /**
     * Shows one prebuilt view as a single-item section. onCreateViewHolder wraps the same view
     * instance every time, so this view can only be shown once at a time. Binding does nothing
     * because the view is filled before it is handed in.
     */
    class StaticViewAdapter(
            private val view: View,
            private val viewType: Int
    ) : CompositeAdapter.SubAdapter<SectionViewHolder>() {

        override fun onCreateLayoutHelper(): SectionLayoutHelper {
            return linearLayoutHelper
        }


        override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        }

        override fun getItemViewType(position: Int): Int {
            return viewType
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
            return SectionViewHolder(view)
        }

        override fun getItemCount(): Int {
            return 1
        }

        /**
         * Declared after the methods but initialized during construction, before
         * onCreateLayoutHelper can be called.
         */
        private val linearLayoutHelper: LinearSectionHelper = LinearSectionHelper()
    }

    class SectionGridAdapter(
            // context
            private val context: Context,
            // 数据源
            private val dataSource: ArrayList<String>,
            // 展示数量
            private val spanCount: Int,
            // itemViewType
            private val viewType: Int,
            // 数据绑定代理
            private val delegate: SectionItemDelegate<String>
    ) : CompositeAdapter.SubAdapter<SectionViewHolder>() {
        /**
         * Both fields are assigned in each branch of init, which Kotlin requires for these vals.
         */
        private val gridHelper: GridSectionHelper
        private val resources: Resources = context.resources
        private val layoutParams: VirtualLayoutManager.LayoutParams

        init {
            // The masters grid (type 2) gets fixed-size cells. vPadding sets the column gaps and
            // the height is 16:9 plus 12 dp. E.g. width 1080 px at density 3 gives hPadding 12,
            // vPadding 24, size (1080 - 3*24)/2 = 504 and height 504*9/16 + 36 = 283 + 36 = 319.
            if (viewType == 2) {
                val hPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4F, resources.displayMetrics).toInt()
                val vPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8F, resources.displayMetrics).toInt()
                val width = resources.displayMetrics.widthPixels
                val size = (width - (spanCount + 1) * vPadding) / spanCount
                val height = size * 9 / 16 + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt()

                // 创建gridHelper
                gridHelper = GridSectionHelper(spanCount, 1)
                gridHelper.setPadding(hPadding, vPadding, hPadding, vPadding)

                // 创建layoutParams
                layoutParams = VirtualLayoutManager.LayoutParams(size, height)
            } else {
                // Other grids use 4 dp padding on all sides of the helper.
                val hPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4F, resources.displayMetrics).toInt()
                val vPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4F, resources.displayMetrics).toInt()
                val width = resources.displayMetrics.widthPixels
                val size = (width - (spanCount + 1) * vPadding) / spanCount
                val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt()

                // 创建gridHelper
                gridHelper = GridSectionHelper(spanCount, 1)
                gridHelper.setPadding(hPadding, vPadding, hPadding, vPadding)

                // 创建layoutParams
                layoutParams = VirtualLayoutManager.LayoutParams(-1, -2)
            }
        }

        override fun onCreateLayoutHelper(): SectionLayoutHelper {
            return gridHelper
        }

        override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
            // The position is local to this section and indexes the list that onFuncSorting
            // refills in place, so getItemCount follows the current list size.
            val item = dataSource[position]
            delegate.bindItem(holder, item, position)
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
            val view = LayoutInflater.from(context).inflate(delegate.getItemLayoutId(), parent, false)
            // Each view gets its own copy of the section's layout params, so views never share one
            // params object.
            view.layoutParams = VirtualLayoutManager.LayoutParams(layoutParams)
            return SectionViewHolder(view)
        }

        override fun getItemCount(): Int {
            return dataSource.size
        }

        override fun getItemViewType(position: Int): Int {
            return viewType
        }
    }

    /**
     * The header is inflated without a parent. Autoplay starts off and is set again in
     * loadBannerPosters from the poster count.
     */
    private fun createBannerHeader(): View {
        val bannerHeader = View.inflate(this, R.layout.item_header_banner, null)
        banner = bannerHeader.findViewById<BGABanner>(R.id.banner)
        banner!!.clipToOutline = true
        banner!!.setAutoPlayAble(false)
        // The page image is looked up as a mipmap named by poster.imageName. Ad pages manage a
        // child of ad_container: an empty container gets the poster's adView added and rendered;
        // otherwise children other than adView are removed and adView is added and rendered when
        // not found. Throwable is caught so ad view errors only print.
        banner!!.setAdapter(BGABanner.Adapter<View, Any> { banner, itemView, model, position ->
            val poster = model as PagerViewModel
            val resId = resources.getIdentifier(poster.imageName, "mipmap", packageName)
            val imageView = itemView.findViewById<ImageView>(R.id.image)
            imageView.setImageResource(resId)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            val container = itemView.findViewById<FrameLayout>(R.id.ad_container)
            if (poster.isAd) {
                try {
                    if (container.childCount < 1) {
                        if (poster.adView != null) {
                            container.addView(poster.adView)
                            poster.adView!!.render()
                        }
                    } else if (container.childCount >= 1) {
                        var hasAd = false
                        for (i in 0 until container.childCount) {
                            val child = container.getChildAt(i)
                            if (child === poster.adView) {
                                hasAd = true
                            } else {
                                (child.parent as ViewGroup).removeView(child)
                            }
                            if (!hasAd && poster.adView != null) {
                                container.addView(poster.adView)
                                poster.adView!!.render()

                            }

                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            } else {
                // Page views are reused across models, so a non-ad page clears any ad view left in
                // its container.
                if (container.childCount > 0) {
                    container.removeAllViews()
                }
            }
        })

        // Taps on ad pages are ignored; other pages open the module named by the model.
        banner!!.setDelegate(BGABanner.Delegate<View, PagerViewModel> { _, _, model, _ ->
            if (model!!.isAd) return@Delegate
            openModule(model.module)
        })

        return bannerHeader
    }

    /**
     * Inflates a new view on each call, so each StaticViewAdapter spacer owns a separate instance.
     */
    private fun createSpacerView(): View {
        val spacer = View.inflate(this, R.layout.item_spacer, null)
        return spacer
    }

    /**
     * Builds a list with a single calculator poster; with one entry autoplay stays off. The poster
     * title is passed as that page's tip text. When AppContext.enable() is false it returns right
     * after the banner is set.
     */
    private fun loadBannerPosters() {
        posters = ArrayList()

        val poster = PagerViewModel("poster_cal", getString(R.string.calculator), false, "calculator", null)
        posters!!.add(poster)
        banner!!.setAutoPlayAble(posters!!.size > 1)
        banner!!.setData(R.layout.image_view, posters, Arrays.asList(poster.title))
        if (!AppContext.enable()) return
        val statusCode = DeviceUtils.getChannel(this)
        if (ChannelConstants.primaryChannel == statusCode || AppContext.isVivo()) {
        } else if (ChannelConstants.secondaryChannel == statusCode) {
        }
    }

    /**
     * Does nothing unless AdConfig.isInterstitialEnabled(). Each call builds a new InterstitialAd
     * and replaces the field, then loads it. Every callback dismisses the loading indicator. The
     * last two arguments come from screen width, e.g. 810 and 1080 on a 1080 px screen.
     */
    private fun requestInterstitial() {
        if (!AdConfig.isInterstitialEnabled()) return
        interstitialAd = InterstitialAd(this, AdIds.getInterstitialId(), object : InterstitialAdListener {
            override fun onAdClicked() {
                dismissLoading()
            }

            override fun onAdShow() {
                dismissLoading()
                adLoaded = false
            }

            override fun onError(adKleinError: AdError) {
                dismissLoading()
                val message = "interstitial onError " + adKleinError.errorCode + " " + adKleinError.errorMsg
            }

            override fun onAdLoaded() {
                dismissLoading()
                // Marks the ad as ready; onResume shows it when resumeCount next reaches a
                // multiple of 6.
                adLoaded = true
            }

            override fun onAdClosed() {
                dismissLoading()
                // Clearing the flag after close makes the next onResume request a new ad.
                adLoaded = false
            }
        }, ScreenUtils.getScreenWidth(this) * 3 / 4, ScreenUtils.getScreenWidth(this))
        if (interstitialAd != null) {
            interstitialAd!!.load()
        }
    }

    class LayoutPerformanceLogger internal constructor() : PerformanceMonitor() {
        override fun recordStart(message: String, subRef: View) {
            super.recordStart(message, subRef)
        }

        override fun recordEnd(message: String, subRef: View) {
            super.recordEnd(message, subRef)
        }
    }


    /**
     * A null module throws at the non-null assertion before anything is logged. Listed keys open
     * their own activity; any other key is treated as a conversion category and passed as the
     * AppConstants.MASTER extra to ConversionActivity. Every start uses a scene transition
     * animation.
     */
    private fun openModule(module: String?) {
        Analytics.logModule(module!!)
        val intent: Intent
        when (module) {
            "numerical_capital" -> intent = Intent(this, NumericalCapitalActivity::class.java)
            "talleria" -> intent = Intent(this, TalleRiaActivity::class.java)
            "mortgage" -> intent = Intent(this, InstallmentActivity::class.java)
            "bmi" -> intent = Intent(this, BMIActivity::class.java)
            "tax" -> intent = Intent(this, SalaryActivityV2::class.java)
            "bust" -> intent = Intent(this, BustActivity::class.java)
            "level" -> intent = Intent(this, LevelActivity::class.java)
            "ruler" -> intent = Intent(this, RulerActivity::class.java)
            "clothes" -> intent = Intent(this, ClothesSizeActivity::class.java)
            "compass" -> intent = Intent(this, CompassActivity::class.java)
            "scientific" -> intent = Intent(this, ScientificActivity::class.java)
            "assistants" -> intent = Intent(this, AssistantsListActivity::class.java)
            "decibel" -> intent = Intent(this, DecibelActivity::class.java)
            "learning" -> intent = Intent(this, LearningListActivity::class.java)
            "numerical" -> intent = Intent(this, NumericalActivity::class.java)
            "exchange" -> intent = Intent(this, CurrencyActivity::class.java)
            "calculator" -> intent = Intent(this, CalculatorActivity::class.java)
            "protractor" -> intent = Intent(this, ProtractorActivity::class.java)
            else -> {
                intent = Intent(this, ConversionActivity::class.java)
                intent.putExtra(AppConstants.MASTER, module)
            }
        }

        ContextCompat.startActivity(this, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle())
        // Clears the shared first-launch flag on the first module open, but only when
        // AppContext.isPlus() and AppContext.isVivo() both hold.
        if (AppContext.isPlus() && AppContext.isVivo() && isFirstLaunch) {
            isFirstLaunch = false
        }
    }

    /**
     * With an ad loaded, a resume whose count is a multiple of 6 shows it and returns early,
     * skipping the settings check; other loaded resumes fall through. With no ad loaded, every
     * resume requests a new one. E.g. the ad loads after resume 1 and shows on resume 6; onAdShow
     * clears the flag, so resume 7 requests again.
     */
    override fun onResume() {
        super.onResume()
        resumeCount++
        if (adLoaded) {
            // a loaded interstitial is shown on every sixth resume
            if (resumeCount % 6 == 0) {
                if (interstitialAd != null) {
                    interstitialAd!!.show()
                }
                return
            }
        } else {
            requestInterstitial()
        }
        // SettingActivity opens on resume whenever SettingsState.shouldOpenSettings() returns
        // true.
        if (SettingsState.shouldOpenSettings()) {
            val intent = Intent(this, SettingActivity::class.java)
            startActivity(intent)

        }
    }

    /**
     * Adds a one-shot listener to the content view; onGlobalLayout removes it on the first layout
     * pass and does nothing else.
     */
    private fun observeLayout() {
        val view = window.decorView.findViewById<View>(android.R.id.content)
        view.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        val view = window.decorView.findViewById<View>(android.R.id.content)
        // Removal has to use the same view's observer the listener was added to, so the content
        // view is looked up again.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    override fun onDestroy() {
        // Checks registration before unregistering, so the call is skipped if this instance is not
        // registered.
        if (EventHub.getDefault().isRegistered(this)) {
            EventHub.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Overwrites the resume counter and so moves the next display point; e.g. setting 5 makes the
     * next resume the sixth, which shows a loaded ad.
     */
    fun setResumeCount(resumeCount: Int) {
        this.resumeCount = resumeCount
    }
}
