/*
 * Shows the home screen: a two-column grid of module entries with a banner header above it. Each
 * banner page shows either a local poster image or an ad view. A tap on a grid item or on a non-ad
 * banner page goes through startModule, which maps a module key to the activity to open. onCreate
 * registers for events and calls initViews, which builds the toolbar and the list, attaches the
 * header and then fills the banner; a sorting event later rebuilds the list through loadData.
 * onResume drives the interstitial ad, and back presses either offer a rating dialog or need a
 * second press within two seconds.
 */
package com.galsato.unitconverter.ui

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.bgabanner.BGABanner
import com.bun.miitmdid.R
import com.iusmob.adklein.demo.AdConfig
import com.iusmob.adklein.demo.AdError
import com.iusmob.adklein.demo.AdIds
import com.iusmob.adklein.demo.ActivityNavigator
import com.iusmob.adklein.demo.AppConstants
import com.iusmob.adklein.demo.AppSettings
import com.iusmob.adklein.demo.ChannelInfo
import com.iusmob.adklein.demo.EventBus
import com.iusmob.adklein.demo.FeatureFlags
import com.iusmob.adklein.demo.GridDividerDecoration
import com.iusmob.adklein.demo.InterstitialAd
import com.iusmob.adklein.demo.InterstitialListener
import com.iusmob.adklein.demo.OnRvItemClickListener
import com.iusmob.adklein.demo.PagerViewModel
import com.iusmob.adklein.demo.RecyclerContentAdapter
import com.iusmob.adklein.demo.RecyclerHolder
import com.iusmob.adklein.demo.ScreenUtil
import com.iusmob.adklein.demo.SortEvent
import com.iusmob.adklein.demo.Subscribe
import com.iusmob.adklein.demo.Toaster
import com.iusmob.adklein.demo.Tracker
import com.galsato.unitconverter.app.AppContext
import java.util.Arrays
import org.greenrobot.eventbus.ThreadMode

class HomeActivityV2 : BaseActivity(), ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Held in the companion object, so the flag is shared by every instance of this activity for
     * the life of the process; startModule clears it.
     */
    companion object {
        var firstLaunch = true
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: RecyclerContentAdapter<String>
    /**
     * Module keys in grid order; getData hands this list to the click listener, and loadData
     * replaces the reference rather than editing it.
     */
    private lateinit var data: ArrayList<String>

    private lateinit var banner: BGABanner

    private var interstitialAd:InterstitialAd?=null

    /**
     * Banner page models built in setupBanner; fillBannerItem casts each page model back to
     * PagerViewModel.
     */
    private lateinit var posters: ArrayList<PagerViewModel>

    override fun getLayoutId(): Int {
        return com.galsato.unitconverter.R.layout.activity_home_v2
    }

    /**
     * Set true after each back press that does not open the rating dialog; the handler resets it
     * 2000 ms later.
     */
    private var backPressedOnce: Boolean = false
    private val handler = Handler()

    /**
     * The rating check comes first and returns without touching backPressedOnce. Otherwise a first
     * press shows a toast and schedules the reset, and a second press while the flag is still true
     * finishes through super. For example, presses at 0 s and 1.5 s exit, but presses at 0 s and
     * 2.5 s show the toast twice.
     */
    override fun onBackPressed() {
        if(AppSettings.instance.shouldShowRate()) {
            showRateDialog()
            return
        }
        if(backPressedOnce) {
            super.onBackPressed()
        } else {
            val msg = getString(com.galsato.unitconverter.R.string.exit_again)
            Toaster.instance.make(this, msg).show()
            handler.postDelayed({
                backPressedOnce = false
            }, 2000)

        }
        // Runs after both branches, so the flag is true from the first press until the posted
        // reset runs.
        backPressedOnce = true
    }

    private fun showRateDialog() {
        AlertDialog.Builder(this)
            .setTitle(com.galsato.unitconverter.R.string.str_dialog_title_like)
            .setMessage(com.galsato.unitconverter.R.string.str_dialog_hint_like)
            .setNegativeButton(com.galsato.unitconverter.R.string.str_dialog_ignore,
                                                        object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    super@HomeActivityV2.onBackPressed()
                }
            })
            .setPositiveButton(com.galsato.unitconverter.R.string.str_rate_it,
                                                        object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    AppSettings.instance.setRated(true)

                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        // A market: URI built from this app's package name; if no activity can
                        // open it, startActivity throws and the catch only logs it.
                        intent.data = Uri.parse("market://details?id=" + packageName)
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
            .show()
    }

    /**
     * Used by the grid click listener to turn a clicked position into a module key.
     */
    fun getData(): ArrayList<String> {
        return data
    }

    /**
     * Must run before setupBanner and onGlobalLayout, because it is what assigns the banner field
     * they use. Autoplay starts off and is set again in setupBanner.
     */
    private fun createBannerHeader(): View {
        val header = View.inflate(this, com.galsato.unitconverter.R.layout.layout_banner, null)
        banner = header.findViewById(com.galsato.unitconverter.R.id.banner)
        banner.clipToOutline = true

        banner.setAutoPlayAble(false)

        //添加适配器
        banner.setAdapter(object : BGABanner.Adapter<View, Any> {
            // Binds one page. The image is found by name among mipmap resources, and getIdentifier
            // returns 0 when no resource has that name. Ad pages put the poster's ad view into the
            // native container. Non-ad pages empty that container.
            override fun fillBannerItem(banner: BGABanner, itemView: View, model: Any?, position: Int) {
                val poster = model as PagerViewModel
                val resId = resources.getIdentifier(poster.imageName(), "mipmap", packageName)

                val imgPoster = itemView.findViewById<ImageView>(R.id.image)
                //设置上资源
                imgPoster.setImageResource(resId)
                imgPoster.scaleType = ImageView.ScaleType.CENTER_CROP

                val nativeLayout = itemView.findViewById<FrameLayout>(com.galsato.unitconverter.R.id.tt_native_container)
                if(poster.isAd()) {
                    // Any error while adding or rendering the ad view is caught and logged, so
                    // binding does not throw out of the adapter.
                    try {
                        // With an empty container, the ad view is added and then rendered, if the
                        // poster has one.
                        if(nativeLayout.childCount < 1) {
                            if(poster.adView() != null) {
                                nativeLayout.addView(poster.adView())
                                poster.adView()!!.render()
                            }
                        } else if(nativeLayout.childCount >= 1) {

                            // Otherwise the existing children are compared with the poster's ad
                            // view. Other children are detached from their parent, and the ad view
                            // is added and rendered when it has not been found among them.
                            var existed = false
                            val cc = nativeLayout.childCount
                            for(i in 0 until cc) {
                                val child = nativeLayout.getChildAt(i)
                                if(child == poster.adView()) {
                                    existed = true
                                } else {
                                    (child.parent as ViewGroup).removeView(child)
                                }
                                if(!existed && poster.adView() != null) {
                                    nativeLayout.addView(poster.adView())
                                    poster.adView()!!.render()
                                }
                            }

                        }
                    } catch (e : Throwable) {
                        e.printStackTrace()
                    }

                } else {
                    // A non-ad page removes any views left in the native container, so a reused
                    // item view does not keep showing an ad.
                    if(nativeLayout.childCount > 0) {
                        nativeLayout.removeAllViews()
                    }
                }
            }
        })

        //Banner的点击事件
        banner.setDelegate(object : BGABanner.Delegate<View, PagerViewModel> {
            // Taps on ad pages are ignored here. Other pages open their module through the same
            // path as grid taps. model!! throws if the banner passes a null model.
            override fun onBannerItemClick(banner: BGABanner, itemView: View, model: PagerViewModel?, position: Int) {
                if(model!!.isAd()) {
                    return
                }
                startModule(model.module())
            }
        })

        return header
    }

    /**
     * Builds the banner's models: one calculator poster whose module key is "calculator".
     */
    private fun setupBanner() {
        posters = ArrayList()

        val titleCal = getString(com.galsato.unitconverter.R.string.calculator)
        val poster = PagerViewModel("poster_cal", titleCal, false, "calculator", null)
        posters.add(poster)

        // Autoplay needs more than one page; with the single poster here, 1 > 1 is false and the
        // banner stays still.
        banner.setAutoPlayAble(posters.size > 1)


        //载入banner数据
        val layoutId = com.galsato.unitconverter.R.layout.layout_banner_item
        // The third argument gives one title per poster, matching the list passed before it.
        banner.setData(layoutId, posters, Arrays.asList<String?>(poster.title()))

        if (AppContext.state.isAdEnabled()) {
            val channel = ChannelInfo.instance.channel(this)
            if (AdConfig.instance.defaultChannel() == channel || AppContext.state.isAdForceEnabled()) {
            } else if (AdConfig.instance.fallbackChannel() == channel) {
            }
        }

    }

    /**
     * Rebuilds the list after a sorting event. It takes the saved custom order if there is one and
     * defaultModules() if not, then replaces data, so getData returns the new list. The
     * numerical_capital filter in initViews is not applied here.
     */
    private fun loadData() {
        val customs = AppSettings.instance.customModules()
        if(customs != null) {
            data = arrayListOf(*customs)
        } else {
            val origins = AppConstants.instance.defaultModules()
            data = arrayListOf(*origins)
        }

        adapter.setNewData(data)
    }

    /**
     * True from onAdLoaded until onAdShow or onAdClosed; onResume reads it to choose between
     * showing and loading.
     */
    private var adLoaded = false
    /**
     * Each call creates a new InterstitialAd and starts loading it; the listener callbacks report
     * the state and update adLoaded. The size arguments come from integer math on the screen
     * width: a 1080 px screen gives 810 (1080 * 3 / 4) and 1080.
     */
    private fun loadInterstitial() {
            interstitialAd = InterstitialAd(this, AdIds.instance.interstitialId(),
                object : InterstitialListener {
                    override fun onError(adKleinError: AdError) {
                        onAdStateChanged()
                        val message = "interstitial onError ${adKleinError.getErrorCode()} ${adKleinError.getErrorMsg()}"
                    }

                    override fun onAdClicked() {
                        onAdStateChanged()
                    }

                    override fun onAdClosed() {
                        onAdStateChanged()
                        adLoaded = false

                    }

                    override fun onAdLoaded() {
                        onAdStateChanged()
                        adLoaded = true
                    }

                    override fun onAdShow() {
                        onAdStateChanged()
                        adLoaded = false
                    }

                }, (ScreenUtil.instance.screenWidth(this) * 3 / 4), ScreenUtil.instance.screenWidth(this)
            )
            interstitialAd?.load()
    }

    /**
     * module!! throws on null before anything else runs. The intent defaults to ConversionActivity
     * and each listed key swaps in its own activity. A key not in the list stays on
     * ConversionActivity and is passed as an extra under masterKey(), for example "bmi" opens
     * BMIActivity. The start uses scene-transition options.
     */
    private fun startModule(module: String?) {
        Tracker.instance.logModule(module!!)
        var intent = Intent(this, ConversionActivity::class.java)
        when(module) {
            "protractor" -> intent = Intent(this, ProtractorActivity::class.java)
            "calculator" -> intent = Intent(this, CalculatorActivity::class.java)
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

            else -> intent.putExtra(AppConstants.instance.masterKey(), module)
        }
        ContextCompat.startActivity(this, intent,
            ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle())
        // firstLaunch is cleared only when both ad flags hold; otherwise it stays true.
        if(AppContext.state.isAdInitialized() && AppContext.state.isAdForceEnabled()&& firstLaunch) {
            firstLaunch = false
        }
    }

    /**
     * Listens for layout passes of the content view; onGlobalLayout removes the listener, so it
     * runs once.
     */
    private fun registerLayoutListener() {
        val contentView = window.decorView.findViewById<View>(android.R.id.content)
        contentView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    /**
     * Registering with the event bus enables onFuncSorting. The tracker is initialised with the
     * app version, a dash and the package name.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        Tracker.instance.init(ChannelInfo.instance.appVersion(this) + "-" + packageName)

        initViews()
    }

    /**
     * The isRegistered check keeps unregister from being called when the activity is not
     * registered.
     */
    override fun onDestroy() {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * The order matters. data is built before setNewData, the header is added before the data and
     * before the wrapped adapter is attached, and setupBanner runs last because createBannerHeader
     * assigns banner.
     */
    private fun initViews() {
        toolbar.setNavigationIcon(com.galsato.unitconverter.R.mipmap.ic_nav_menu)
        toolbar.setNavigationOnClickListener {
            ActivityNavigator.instance.open(this, SettingActivity::class.java)
        }
        toolbar.inflateMenu(com.galsato.unitconverter.R.menu.other)
        toolbar.setOnMenuItemClickListener {
            if(it.itemId == com.galsato.unitconverter.R.id.menu_share) {
                try {
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.putExtra(Intent.EXTRA_TEXT, AppConstants.instance.shareText())
                    intent.type = "text/plain"
                    startActivity(Intent.createChooser(intent, getString(com.galsato.unitconverter.R.string.str_share_app)))

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            return@setOnMenuItemClickListener true
        }
        titleView.setText(com.galsato.unitconverter.R.string.app_slogan)

        recyclerView = findViewById<View>(com.galsato.unitconverter.R.id.recycler_view) as RecyclerView
        val layoutManager = GridLayoutManager(this, 2)
        // Converts 10 dp to pixels for the grid spacing; at a density of 3.0 that is 30 px.
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics).toInt()
        val color = ContextCompat.getColor(this, com.galsato.unitconverter.R.color.list_divider)
        recyclerView.addItemDecoration(GridDividerDecoration(this,
            1, px, color))
        recyclerView.layoutManager = layoutManager

        //加载数据
        data = arrayListOf(*(AppSettings.instance.customModules() ?: AppConstants.instance.modules()))
        // When the feature is off, at most one "numerical_capital" entry is removed. The break
        // right after remove stops the for loop from going on over a list it has just changed,
        // which would throw ConcurrentModificationException.
        if(!FeatureFlags.instance.isCapitalEnabled()) {
            for(code in data) {
                if(code == "numerical_capital") {
                    data.remove(code)
                    break
                }
            }
        }


        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        // Rows get a top background at position 0, a middle one at 1 and a bottom one after that.
        // The title and icon are found by the key's name, so key "bmi" uses string "bmi" and
        // mipmap "ic_bmi_p".
        adapter = object : RecyclerContentAdapter<String>(recyclerView, com.galsato.unitconverter.R.layout.ui_quick_tap) {
            override fun fillData(helper: RecyclerHolder, position: Int, text: String) {
                when(position) {
                    0 -> helper.getView().setBackgroundResource(com.galsato.unitconverter.R.drawable.ripple_card_view_r8_top_green)
                    1 -> helper.getView().setBackgroundResource(com.galsato.unitconverter.R.drawable.ripple_card_view_r8_middle_green)
                    else -> helper.getView().setBackgroundResource(com.galsato.unitconverter.R.drawable.ripple_card_view_r8_bottom_green)
                }

                val key = getItems()!![position]
                helper.setTextRes(com.galsato.unitconverter.R.id.tv_title, resources.getIdentifier(key, "string", packageName))
                helper.setImageRes(com.galsato.unitconverter.R.id.icon,
                    resources.getIdentifier("ic_${key}_p", "mipmap", mContext.packageName))
            }
        }

        // Maps the clicked position straight to data through getData and opens that module.
        adapter.setOnRVItemClickListener(object : OnRvItemClickListener {
            override fun onRVItemClick(parent: ViewGroup, itemView: View, position: Int) {
                val module = getData()[position]
                startModule(module)
            }
        })

        adapter.addHeaderView(createBannerHeader())
        adapter.setNewData(data)
        // The RecyclerView gets wrappedAdapter because the header was added through the content
        // adapter.
        recyclerView.adapter = adapter.wrappedAdapter

        registerLayoutListener()
        setupBanner()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    /**
     * Delivered on the main thread; events with other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFuncSorting(event: SortEvent) {
        if (event.code() == AppConstants.instance.sortingEventCode()) {
            loadData()
        }
    }

    private var resumeCount = 0
    /**
     * resumeCount goes up on every resume. If an ad is loaded, it is shown only on every fifth
     * resume, and that return skips the settings check. If no ad is loaded, a new load starts. For
     * example, with an ad loaded, count 5 shows it, while count 6 does nothing with the ad and
     * goes on to the check.
     */
    override fun onResume() {
        super.onResume()
        resumeCount++

        if(adLoaded) {
            if(resumeCount%5 == 0) {
                interstitialAd?.show()
                return
            }

        } else {
            loadInterstitial()
        }

        // When the flag is set, the settings screen opens on every resume that reaches this point.
        val status = FeatureFlags.instance.shouldOpenSettings()
        if(status) {
            startActivity(Intent(this, SettingActivity::class.java))
        }
    }


    /**
     * Removes itself on the first call, so this runs after only one layout pass.
     */
    override fun onGlobalLayout() {
        val bannerHeight = banner.height
        val contentView = window.decorView.findViewById<View>(android.R.id.content)
        contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
