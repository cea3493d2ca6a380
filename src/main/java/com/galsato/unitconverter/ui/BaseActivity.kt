/*
 * Sets up every screen that names a layout. When layoutId is overridden to something other than
 * -1, onCreate inflates it and initToolbar binds toolbar and tv_title, so subclasses that keep -1
 * must not touch those lateinit fields. It also reports pause and resume to MobclickAgent. It
 * manages EventBus registration as well, which subclasses switch on through
 * shouldRegisterEventBus.
 */
package com.galsato.unitconverter.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.galsato.unitconverter.R
import com.galsato.sdk.event.MessageEvent
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("Registered")
open class BaseActivity : BaseParallaxActivity() {
    private val className: String = this.javaClass.simpleName

    open val layoutId: Int
        get() = -1

    lateinit var toolbar: Toolbar

    lateinit var tv_title: TextView

    override val logTag: String
        get() = className

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logTag.e
        if (layoutId != -1) {
            setContentView(layoutId)
            initToolbar()
        }
    }

    override fun onDestroy() {
        logTag.e
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Replaces the stored intent so that later getIntent calls see the newest one rather than the
     * intent that first created the activity.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        logTag.e
    }

    override fun onPause() {
        super.onPause()
        logTag.e
        MobclickAgent.onPause(this)
    }

    override fun onRestart() {
        super.onRestart()
        logTag.e
    }

    override fun onResume() {
        super.onResume()
        logTag.e
        MobclickAgent.onResume(this)
    }

    override fun onStart() {
        super.onStart()
        logTag.e
        try {
            // Unregistering only happens in onDestroy, so the isRegistered check keeps repeated
            // onStart calls from registering twice. Any failure from register is caught and only
            // printed.
            if(shouldRegisterEventBus() && !EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            logTag.e("EventBus register failed !!!  onStart.Throwable: ${e.message}")
        }
    }

    open fun shouldRegisterEventBus() = false

    override fun onStop() {
        super.onStop()
        logTag.e
    }


    open fun initToolbar() {
        toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white))
        // The back arrow goes through onBackPressed, the same path the system back action takes.
        toolbar.setNavigationOnClickListener { onBackPressed() }
        tv_title = findViewById<TextView>(R.id.tv_title)
    }

    /**
     * Delivered on the main thread. It is empty here, so subclasses that register must override it
     * to react to events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(event: MessageEvent) {

    }

}
