/*
 * Robolectric tests for the app's broadcast receivers and for how DomainServicePre restarts. The
 * first test pairs each intent with the receiver class expected for its action and checks that the
 * shadow application lists such a receiver. It then delivers the intent and drains the main looper
 * before the next one, and finally requires that no activity was started. The service tests drive
 * DomainServicePre through Robolectric's service controller, once up to its destruction and once
 * with the null intent of a sticky restart.
 */
package com.galsato.unitconverter.receiver

import android.app.Service
import android.content.Intent
import android.net.Uri
import com.galsato.unitconverter.service.DomainServicePre
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ReceiversTest {

    /**
     * Each manifest action is registered for its receiver, which runs through it. USBReceiver and
     * VolumeBroadcastReceiver only compute values they drop (their log lines are gone), so nothing
     * of theirs can be seen beyond that; LauncherReceiver's auto-start is off, so the boot
     * broadcast starts nothing. Robolectric registers manifest filters by action alone, so a
     * broadcast with the media's file URI would not match: the USB intents go to onReceive.
     */
    @Test
    fun broadcastsReachTheirReceivers() {
        val app = RuntimeEnvironment.getApplication()
        val sent = listOf(
            Intent(Intent.ACTION_BOOT_COMPLETED) to LauncherReceiver::class.java,
            Intent(Intent.ACTION_SHUTDOWN) to LauncherReceiver::class.java,
            Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(app.filesDir)) to USBReceiver::class.java,
            Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(app.filesDir)) to USBReceiver::class.java,
            Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1) to VolumeBroadcastReceiver::class.java,
            Intent(VolumeBroadcastReceiver.volumeChangedAction) to VolumeBroadcastReceiver::class.java,
        )
        for ((intent, receiver) in sent) {
            // The action is the assertion message, so a failure names the broadcast that had no
            // matching receiver; any() tolerates other receivers registered on the same action.
            assertTrue(intent.action, shadowOf(app).getReceiversForIntent(intent).any { receiver.isInstance(it) })
            if (intent.data != null) USBReceiver().onReceive(app, intent) else app.sendBroadcast(intent)
            // Idling runs the queued onReceive now, so every receiver has finished before the next
            // intent and before the activity check.
            ShadowLooper.idleMainLooper()
        }
        // This is null only if no receiver started an activity anywhere in the loop.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun domainServiceStartsItselfAgainWhenDestroyed() {
        val app = RuntimeEnvironment.getApplication()
        // The order is create, startCommand, destroy; after destroy, the next service started on
        // the shadow application must be DomainServicePre itself.
        Robolectric.buildService(DomainServicePre::class.java, Intent()).create().startCommand(0, 1).destroy()
        assertEquals(DomainServicePre::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun domainServiceTakesTheStickyRestartWithNoIntent() {
        val service: Service = Robolectric.buildService(DomainServicePre::class.java).create().get()
        // After its process is killed, the system restarts a START_STICKY service with a null intent.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 2))
    }
}
