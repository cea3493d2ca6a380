/*
 * Provides the shared screen behaviour: onCreate styles the status bar, inflates the layout from
 * getLayoutId and wires the toolbar, onStart subscribes to EventBus and paints theme colours, and
 * onDestroy unsubscribes. Colours come from appTheme, which is read from ThemeManager at
 * construction and refreshed when an AppEvent with code 1102 arrives. That event also copies the
 * theme colour into ThemeStore before repainting. onResume and onPause report the screen to the
 * app component's pageTracker as a pair.
 */
package com.galsato.unitconverter.ui.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.galsato.unitconverter.R
import com.galsato.unitconverter.app.AppContext
import com.galsato.unitconverter.model.AppTheme
import event.AppEvent
import manager.ThemeManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import store.ThemeStore
import theme.ThemeProvider
import util.AppInfo

@SuppressLint("Registered")
open class BaseActivity : BaseParallaxActivity(), View.OnClickListener, ThemeProvider {

    private val tag = this::class.java.simpleName
    lateinit var toolbar: Toolbar
    lateinit var tv_title: TextView
    /**
     * Read once when the activity is constructed; afterwards only onMessageEvent replaces it, so
     * every colour getter follows the latest 1102 event.
     */
    var appTheme: AppTheme = ThemeManager.currentTheme()

    override fun getTag(): String = tag
    /**
     * Subclasses return false to skip EventBus registration in onStart, which also means they
     * never receive onMessageEvent.
     */
    open fun needsEventBus() = true

    /**
     * Reads toolbar, which is assigned only in initToolbar, so a subclass keeping getLayoutId at
     * -1 must override this before onStart calls it, or the lateinit access throws.
     */
    open fun applyTheme() {
        findViewById<View>(R.id.statusBarView)?.setBackgroundColor(getThemeColor())
        toolbar.setBackgroundColor(getThemeColor())
    }

    open fun initToolbar() {
        // The topBar view must be a Toolbar or the cast throws; its back icon routes clicks to
        // onBackPressed.
        toolbar = (findViewById<View>(R.id.topBar) as Toolbar).apply {
            setNavigationIcon(R.drawable.ic_back)
            setTitleTextColor(ContextCompat.getColor(this@BaseActivity, android.R.color.white))
            setNavigationOnClickListener {
                onBackPressed()
            }
        }

        tv_title = findViewById(R.id.titleView)
    }

    /**
     * -1 means the subclass has no layout, so onCreate skips setContentView and initToolbar.
     */
    open fun getLayoutId(): Int = -1

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
    }

    override fun getBackgroundColor() = appTheme.backgroundColor()

    override fun getTextColor() = appTheme.textColor()

    override fun getThemeColor() = appTheme.themeColor()

    override fun onClick(v: View) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getTag()
        AppInfo.applyStatusBar(this)
        if (getLayoutId() != -1) {
            setContentView(getLayoutId())
            initToolbar()
        }
    }

    override fun onDestroy() {
        getTag()
        // Registration may have been skipped by needsEventBus or may have failed in onStart, so
        // unregistering only happens when EventBus reports this instance as registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Delivered on the main thread because applyTheme changes views; only arrives between a
     * successful onStart registration and onDestroy, including while stopped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(event: AppEvent) {
        if (event.code == 1102) {
            appTheme = ThemeManager.currentTheme()
            ThemeStore.color = appTheme.themeColor()
            applyTheme()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        getTag()
    }

    override fun onPause() {
        super.onPause()
        getTag()
        AppContext.instance.getAppComponent().pageTracker.onPause(this)
    }

    override fun onRestart() {
        super.onRestart()
        getTag()
        applyTheme()
    }

    override fun onResume() {
        super.onResume()
        getTag()
        AppContext.instance.getAppComponent().pageTracker.onResume(this)
    }

    override fun onStart() {
        super.onStart()
        getTag()
        // A registration failure is caught and printed so the lifecycle continues; the screen then
        // simply gets no theme events.
        try {
            if (needsEventBus() && !EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            getTag().let {
                "EventBus register failed !!!  onStart.Throwable: ${t.message}"
            }
        }
        applyTheme()
    }

    override fun onStop() {
        super.onStop()
        getTag()
    }

    companion object

}
