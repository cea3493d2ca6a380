/*
 * Common base screen that inflates the layout named by getLayoutId, wires the toolbar, draws a
 * transparent status bar and colors itself from an AppTheme. onCreate sets the content and calls
 * initToolbar only when getLayoutId is not -1, so subclasses should read tvTitle and their views
 * only after super.onCreate. EventBus registration happens in onStart and removal in onDestroy. A
 * theme-change event reloads the theme and recolors through applyPrimaryColor, which onStart and
 * onRestart also call.
 */
package com.galsato.sdk.uicommon

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.network.business.NetworkSdk
import com.galsato.sdk.uicommon.business.CommonSdk
import com.rengwuxian.materialedittext.MaterialEditText
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.galsato.unitconverter.model.AppTheme
import theme.ThemeHelper
import theme.ThemeLoader

@SuppressLint("Registered")
open class BaseActivity : BaseParallaxActivity(), View.OnClickListener, ThemeLoader {
    open val tag = javaClass.simpleName
    /**
     * Read once when the activity is constructed and replaced only by the theme-change branch of
     * onMessageEvent; all three color getters read it.
     */
    var appTheme: AppTheme = NetworkSdk.prepareTheme()
    lateinit var toolbar: Toolbar;
    /**
     * Like toolbar, this is set only by initToolbar; unlike toolbar it is never checked, so
     * reading it on a screen without a layout throws.
     */
    lateinit var tvTitle: TextView;

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
    }

    /**
     * Content is laid out behind the status bar, which this window paints transparent, so layouts
     * must leave room for it themselves.
     */
    fun applyTransparentStatusBar(activity: Activity) {
        //全局配置,自定义状态栏
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        //内容延伸到状态栏下方
        activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); //由窗口绘制系统栏背景
        activity.window.statusBarColor = Color.TRANSPARENT; //设置状态栏背景色透明
    }

    /**
     * Return false to skip registration in onStart; onDestroy then finds nothing registered and
     * does nothing.
     */
    open fun shouldRegisterEventBus(): Boolean {
        return true;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tag.d()
        applyTransparentStatusBar(this)
        // A value of -1 means the subclass sets its own content, and in that case no toolbar is
        // initialized.
        if (getLayoutId() != -1) {
            setContentView(getLayoutId());
            initToolbar();
        }
    }

    @LayoutRes
    open fun getLayoutId(): Int {
        return -1;
    }

    open fun initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.uicommon_bt_back_selector);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        toolbar.setNavigationOnClickListener{
            onBackPressed();
        }
        tvTitle = findViewById(R.id.tv_title);
    }

    /**
     * Runs from onStart and onRestart; the toolbar is recolored only once initToolbar has run.
     */
    open fun applyPrimaryColor() {
        val viewById = findViewById<View>(R.id.background_container);
        viewById?.setBackgroundColor(primaryColor())
        if (this::toolbar.isInitialized) {
            toolbar.setBackgroundColor(primaryColor());
        }
    }

    override fun onDestroy() {
        tag.d()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy()
    }

    /**
     * EventBus通信
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(event: MessageEvent) {
        if (event.id == CommonSdk.getThemeChanged()) {
            val appTheme = CommonSdk.prepareTheme();
            this.appTheme = appTheme;
            CommonSdk.onThemeChanged(appTheme)
            applyPrimaryColor()
        }
    }

    override fun onStart() {
        super.onStart();
        tag.d();
        try {
            // Unregistering happens only in onDestroy, so after onStop and a new onStart the
            // activity is still registered; the isRegistered check prevents a second register
            // call.
            if (shouldRegisterEventBus() && !EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (throwable: Throwable) {
            // A registration failure is logged, and the screen continues without receiving events.
            throwable.printStackTrace()
            Log.e(tag, "EventBus register failed !!!  onStart." + "Throwable: " + throwable.message)
        }
        applyPrimaryColor();
    }

    override fun onStop() {
        super.onStop();
        tag.d()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent);
        tag.d()
    }

    override fun onResume() {
        super.onResume()
        tag.d()
        NetworkSdk.onResumeAnalysis(this)
    }

    override fun onPause() {
        super.onPause()
        tag.d()
        NetworkSdk.onPauseAnalysis(this)
    }

    override fun onRestart() {
        super.onRestart()
        tag.d()
        // onStart follows onRestart, so a restart applies the color twice.
        applyPrimaryColor()
    }

    override fun accentColor(): Int {
        return this.appTheme.accentColor();
    }

    override fun primaryColor(): Int {
        return this.appTheme.primaryColor();
    }

    override fun extraColor(): Int {
        return this.appTheme.extraColor();
    }

    override fun onClick(v: View) {

    }

    fun applyEditTextColors(color: Int, vararg editTexts: MaterialEditText) {
        editTexts.forEach {
            ThemeHelper.applyEditTextColor(color, it);
            // apply the color to the floating label, helper text and underline
            it.setPrimaryColor(color);
            it.setHelperTextColor(color);
            it.setUnderlineColor(color);
        }
    }

    companion object
}
