/*
 * Handles boot and shutdown broadcasts: after boot it can launch SplashActivity as a launcher
 * entry in a new task, gated by the autoStart field; the shutdown branch does nothing.
 */
package com.galsato.unitconverter.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.galsato.unitconverter.ui.home.SplashActivity

class LauncherReceiver : BroadcastReceiver() {

    /** 是否自动启动 */
    private var autoStart: Boolean = false

    override fun onReceive(context: Context?, intent: Intent?) {

        // Either argument may be null in the signature, so the receiver quits early rather than
        // dereference them.
        if (context == null|| intent == null) {
            return
        }

        val action = intent.action
        if (Intent.ACTION_BOOT_COMPLETED == action) { //开机广播
            if (autoStart) {
                val launchIntent = Intent(context, SplashActivity::class.java)
                launchIntent.action = Intent.ACTION_MAIN
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                // A receiver's context is not an activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(launchIntent)
            }
        } else if (Intent.ACTION_SHUTDOWN == action) { //关机广播
        }
    }

    companion object {

        private val TAG = "LauncherReceiver"
    }
}
