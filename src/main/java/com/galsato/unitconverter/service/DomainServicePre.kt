/*
 * Runs a sticky background service that, on each start command, replaces a delayed 30-second task
 * registered with TimerManager under one fixed key. Destroying the service cancels that task and
 * then starts the service again. There is no binding.
 */
package com.galsato.unitconverter.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import app.util.TimerManager

class DomainServicePre : Service() {
    private var running = false
    private val timerKey: String = "timer_foregound"
    private val handler: Handler = Handler()

    companion object {
        private val TAG: String = "DomainServicePre"
        // 30 × 1000 = 30,000 ms, passed as the timer delay.
        private val DELAY_MS: Int = 30 * 1000
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onRebind(intent: Intent) {
        super.onRebind(intent)
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Cancelling under timerKey before scheduling means each start command replaces the
        // earlier task under that key.
        cancelTimer()
        scheduleTimer()
        // START_STICKY asks the system to recreate the service after it is killed, and
        // onStartCommand may then receive a null intent.
        return Service.START_STICKY
    }

    override fun onUnbind(intent: Intent): Boolean {
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        cancelTimer()
        super.onDestroy()
        val intent: Intent = Intent(this, DomainServicePre::class.java)
        // Starting the service again from onDestroy brings it back after it is stopped.
        startService(intent)
    }

    fun scheduleTimer() {
        TimerManager.getInstance().scheduleOnHandler(timerKey, handler, Runnable {
            if (!running) return@Runnable
        }, DELAY_MS.toLong())
    }

    fun cancelTimer() {
        TimerManager.getInstance().cancelTimer(timerKey)
    }
}
