/*
 * Application subclass that boots the app process and keeps the singleton that the companion
 * accessors return. onCreate stores the instance and initialises the shared SDKs. Audio, speech,
 * the database and EventBus start only in the main process. Analytics, ad SDKs, the user check and
 * the remote config start only once the privacy agreement is recorded. reloadUserSession leads on
 * to fetchAppConfig, whose AppConfigCallback fills AdSettings. Two lifecycle callbacks share
 * isForeground and lastActiveTime to reopen the splash screen after more than 20 seconds in the
 * background while ads are required.
 */
package com.galsato.unitconverter.app

import com.kongzue.dialogx.DialogX
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import app.account.AccountBusinessImpl
import app.account.CommonBusinessImpl
import app.account.NetworkBusinessImpl
import app.ads.AdLoaderManager
import app.ads.AdSettings
import app.analytics.stub.AnalysisLoader
import app.config.AnalysisChannel
import app.config.AppPreferences
import app.tax.result.CurrencyResponse
import app.tracker.ActivityTracker
import app.util.SystemUtil
import app.util2.UtilBootstrap
import com.galsato.sdk.callback.SingleCallback
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.model.User
import com.galsato.sdk.network.ApiUtil
import com.galsato.sdk.network.RetrofitResult
import com.galsato.sdk.network.business.NetworkSdk
import com.galsato.sdk.numberkeyboard.KeyboardManager
import com.galsato.sdk.numberkeyboard.SoundPoolUtil
import com.galsato.sdk.numberkeyboard.TextToSpeechUtil
import com.galsato.sdk.uiaccount.business.AccountSdk
import com.galsato.sdk.uicommon.business.CommonSdk
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.home.DrawerHomeActivity
import com.galsato.unitconverter.ui.home.SplashActivity
import com.tencent.bugly.crashreport.CrashReport
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

class AppContext : Application() {

    /** The exchange rates last fetched, shared by the currency screens. */
    var config: CurrencyResponse? = null
    /**
     * Set from the stored privacy agreement in onCreate, and set to true whenever initAnalytics
     * runs.
     */
    private var umengInitialized = false
    /**
     * lateinit: onCreate assigns it through setAnalysisLoader before initAnalytics calls
     * getAnalysisLoader; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var analysisLoader: AnalysisLoader

    private var isForeground = false             // 最近一次 Activity 停止时进程是否已不在前台
    /**
     * Epoch milliseconds. Written when a stop leaves the process out of the foreground, and after
     * each splash check that passes the ad test.
     */
    private var lastActiveTime: Long = 0
    private val timeoutMillis: Long = 20000      // 20 秒无活动，重新显示开屏页

    companion object {
        private const val TAG = "AppContext"
        /**
         * Assigned in onCreate. Every helper below that uses !! throws NullPointerException if it
         * is called before then.
         */
        private var instance: AppContext? = null

        // 转交给 showSplashIfExpired 处理
        fun notifyActivityStarted(context: AppContext, activity: Activity) {
            context.showSplashIfExpired(activity)
        }

        // 获取AppContext单例对象
        fun getInstance() : AppContext? {
            return instance
        }

        fun getTag(): String {
            return TAG
        }

        // 判断是否需要展示广告
        fun isSplashRequired(): Boolean {
            // With no current user, ads are required; otherwise only a valid VIP or an ad-free
            // user skips them.
            User.getCurrent() ?: return true
            return !(User.isCurrentValidVIP() || User.isCurrentAdFree())
        }

        // Interstitials follow the same rule as the splash ad
        fun isAdEnabled(): Boolean = isSplashRequired()

        fun isSplashRequiredNow() : Boolean{
            return isSplashRequired()
        }

        // 获取多语言支持
        fun getLocale() : String{
            return getStringRes(R.string.locale)
        }

        // 获取多语言字符串
        fun getStringRes(id: Int): String {
            return getInstance()!!.getString(id)
        }

        fun getTagName(): String {
            return TAG
        }

        // 获取单例
        fun getAppContext(): AppContext {
            return getInstance()!!
        }

        // The installed version code of the app
        fun versionCode(): Long {
            val context = getAppContext()
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            // API 28 added the long version code; older releases only have the int field, which is
            // widened here.
            return if (android.os.Build.VERSION.SDK_INT >= 28) info.longVersionCode else info.versionCode.toLong()
        }

        val context: Context
            get() = getAppContext()

        @get:JvmName("appContextProperty")
        val appContext: AppContext
            get() = getAppContext()
    }



    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    // 尝试显示开屏广告
    fun showSplashIfExpired(activity: Activity) {

        // Returning here also leaves lastActiveTime untouched, so for a VIP or ad-free user this
        // method never updates it.
        if (isSplashRequired().not()) {
            return
        }
        val currentTime = System.currentTimeMillis()
        // Example: backgrounded at 100000 ms and started again at 125000 ms gives 25000 > 20000,
        // so the splash opens; starting at 115000 ms gives 15000 and it does not.
        if (currentTime - lastActiveTime > timeoutMillis) {
            // The splash itself and the home screen are excluded, so starting either of them never
            // opens a second splash on top.
            if (activity !is SplashActivity && activity !is DrawerHomeActivity) {
                val intent = Intent(activity, SplashActivity::class.java)
                // A warm start: the splash finishes without opening the home screen again.
                intent.putExtra(SplashActivity.COLD_START_EXTRA, false)
                activity.startActivity(intent)
            }
        }
        // Updated whether or not a splash was shown, so the next timeout counts from this start.
        lastActiveTime = currentTime
    }

    fun getAnalysisLoader(): AnalysisLoader {
        return analysisLoader
    }

    // 初始化第三方SDK
    fun initThirdPartySdks(context: Context) {
        // Both ad networks are initialised with fixed app and slot identifiers; initAnalytics
        // calls this only in the main process.
        AdLoaderManager.getInstance().gdtLoader
            .initialize(context, "YOUR_GDT_APP_ID", "YOUR_GDT_SLOT_ID_1",  "YOUR_GDT_SLOT_ID_2", "","")

        AdLoaderManager.getInstance().groMoreLoader?.initialize(context, "YOUR_GROMORE_APP_ID", "YOUR_GROMORE_SLOT_ID_1", "YOUR_GROMORE_SLOT_ID_2", "YOUR_GROMORE_SLOT_ID_3", "YOUR_GROMORE_SLOT_ID_4")
    }

    fun isForeground(): Boolean {
        return isForeground
    }

    // 当前进程不处于前台时返回 true
    fun isAppInForeground(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (info in manager.runningAppProcesses) {
            if (info.processName == context.packageName) {
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            }
        }
        // Also returns false when no running process matches the package name.
        return false
    }

    // 加载APP配置
    fun fetchAppConfig() {
        val packageName = packageName
        // AppConfigCallback parses the reply into AdSettings and triggers an ad reload.
        ApiUtil.appConf(packageName, AppConfigCallback())
    }

    /**
     * 初始化统计与广告，主要包括以下几个步骤：
     * 1. 标记 umengInitialized
     * 2. 验证用户登录状态，并加载应用配置
     * 3. 在主进程中，初始化友盟统计和广告SDK
     */
    fun initAnalytics() {
        // 标记友盟统计已初始化，方便后续逻辑判断
        umengInitialized = true
        // 验证用户身份， 初始化应用配置
        reloadUserSession()

        // 判断当前是否在主进程, 决定是否初始化友盟统计和广告SDK
        if (SystemUtil.isMainProcess(this)) {
            val channelName = SystemUtil.getMetaDataString(this, "UMENG_CHANNEL_NAME")
            getAnalysisLoader().initialize(this, SystemUtil.getMetaDataString(this,"UMENG_APPKEY"), channelName)
            // 初始化广告SDK
            initThirdPartySdks(getAppContext())
        }


    }

    // 验证用户登录状态
    fun reloadUserSession() {
        val account = AppPreferences.account
        User.setCurrent(User.parseEncrypted(account))
        // When the restored user is not valid, the config is fetched at once without a server
        // round trip.
        if (User.isCurrentValid().not()) {
            // 未登录时直接加载应用配置
            fetchAppConfig()
            return
        }

        // Otherwise the token is sent to the server and the reply decides the session. A disabled
        // user is cleared and the method stops there. A valid user replaces the current one and
        // its encrypted form is saved. Anything else is cleared.
        ApiUtil.reloadUser(User.getCurrentToken(), object : SingleCallback<Any> {
            override fun onCallback(`object`: Any?) {
                val result = `object` as RetrofitResult?
                if (result != null && result.isSuccess) {
                    val refreshedUser = User.parseFromResponse(result.data)
                    if (refreshedUser != null && !refreshedUser.isEnabled) {
                        Log.d(TAG, "用户无效")
                        User.setCurrent(null)
                        AppPreferences.account = ""
                        return
                    } else if (refreshedUser != null && refreshedUser.isValid) {
                        Log.d(TAG, "用户有效")
                        User.setCurrent(refreshedUser)
                        AppPreferences.account = refreshedUser.encryptText().orEmpty()
                        // 通知各页面刷新
                        MessageEvent.postId(1104)
                        MessageEvent.postId(1102)
                        MessageEvent.postId(1111)
                    } else {
                        Log.d(TAG, "用户无效")
                        User.setCurrent(null)
                        AppPreferences.account = ""
                    }
                    // 验证完成后加载应用配置
                    fetchAppConfig()
                } else {
                    // A null or failed response only logs; the user restored from preferences
                    // stays current.
                    Log.d(TAG, ">>>==>用户验证失败！")
                }
            }
        })
    }

    fun registerLifecycleCallbacks() {

        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

            }

            override fun onActivityStarted(activity: Activity) {
                // 从后台返回时检查是否需要重新显示开屏页
                if (isForeground) {
                    notifyActivityStarted(this@AppContext, activity)
                    isForeground = false
                }
            }

            override fun onActivityResumed(activity: Activity) {

            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {
                // 判断是否切换到后台
                isForeground = isAppInForeground(activity)
                if (isForeground) {
                    // The 20-second splash timeout counts from this moment.
                    setLastActiveTime(System.currentTimeMillis())
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {

            }
        })
    }

    fun setAnalysisLoader(analysisLoader: AnalysisLoader) {
        this.analysisLoader = analysisLoader
    }

    fun setForeground(foreground: Boolean) {
        isForeground = foreground
    }

    fun setLastActiveTime(lastActiveTime: Long) {
        this.lastActiveTime = lastActiveTime
    }

    override fun onCreate() {
        super.onCreate()
        // Set first so that the companion accessors, and the getAppContext() call made by
        // initAnalytics later in startup, find the instance.
        instance = this

        setAnalysisLoader(AnalysisChannel.createLoader(this))
        // Restores the ad type that AppConfigCallback last saved, until a fresh config arrives.
        AdSettings.setAdType(AppPreferences.addef)

        UtilBootstrap.init()
        // The dialogs (dialog.ConfirmDialog and the others) show over the activity DialogX tracks.
        DialogX.init(this)
        CommonSdk.initialize(this, CommonBusinessImpl())
        NetworkSdk.initialize(this, NetworkBusinessImpl())
        AccountSdk.initialize(this, AccountBusinessImpl())
        KeyboardManager.themeColor = AppPreferences.currentTheme().primaryColor()

        // Secondary processes skip EventBus, audio, speech and the database; initAnalytics checks
        // the main process again on its own.
        if(SystemUtil.isMainProcess(this)){

            // Needed for onMessageEvent below to receive events.
            EventBus.getDefault().register(this)
            // 语音初始化
            SoundPoolUtil.initialize(this).reload(AppPreferences.currentVoiceEffect.raw)
            SoundPoolUtil.shared().setAudioVolume(AppPreferences.audioVolume)
            // TTS初始化
            TextToSpeechUtil.initialize(this)
            TextToSpeechUtil.shared().setAudioVolume(AppPreferences.audioVolume)
            TextToSpeechUtil.shared().setAudioSpeedRatePercent(AppPreferences.audioSpeedRate)
            TextToSpeechUtil.shared().setAudioPitchPercent(AppPreferences.audioPitch)
            // 初始化数据库
            LitePal.initialize(this)
        }
        // 同意隐私政策后初始化统计
        umengInitialized = AppPreferences.isPrivacyAgree
        // Without the recorded privacy agreement, no analytics, ad SDK, user check, config fetch
        // or crash reporting starts here.
        if (umengInitialized) {
            initAnalytics()

            // 初始化Bugly
            CrashReport.initCrashReport(
                applicationContext,
                "YOUR_BUGLY_APP_ID",
                false
            )
        }
        registerActivityLifecycleCallbacks(ActivityTracker.create())
        registerLifecycleCallbacks()


    }

    override fun onTerminate() {
        super.onTerminate()
    }

    /**
     * Delivered on the main thread. Only id 1111 is handled, reloading the sound pool with the
     * current voice effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(msg: MessageEvent) {
        if(msg.id == 1111){
            SoundPoolUtil.initialize(this).reload(AppPreferences.currentVoiceEffect.raw)
        }
    }


}
