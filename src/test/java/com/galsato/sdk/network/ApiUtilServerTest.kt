/*
 * Drives ApiUtil calls end to end, first against the running test server and then against a port
 * that nothing listens on. answer starts a call with a callback that records the result, then
 * idles the main looper until that callback has run or 15 seconds pass. call wraps answer for
 * tests that need a non-null result.
 */
package com.galsato.sdk.network

import android.os.Looper
import com.galsato.sdk.callback.SingleCallback
import com.galsato.sdk.model.User
import com.galsato.sdk.network.business.INetworkBusiness
import com.galsato.sdk.network.business.NetworkSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Needs the replacement cloud server (stubs/server/CloudServer.java) on 127.0.0.1:8787. */
@RunWith(RobolectricTestRunner::class)
class ApiUtilServerTest {

    private fun call(start: (SingleCallback<RetrofitResult>) -> Unit): RetrofitResult = answer(start)!!

    private fun answer(start: (SingleCallback<RetrofitResult>) -> Unit): RetrofitResult? {
        var got: RetrofitResult? = null
        var done = false
        start(object : SingleCallback<RetrofitResult> {
            override fun onCallback(t: RetrofitResult?) { got = t; done = true }
        })
        val end = System.currentTimeMillis() + 15000
        // Robolectric's main looper runs posted work only when idled, so a callback delivered
        // there would never run if the loop only slept.
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // A timeout fails here, while a callback that answered null passes and answer returns
        // null.
        assertTrue("no answer from the server", done)
        return got
    }

    @Test
    fun registerLoginAndDataCallsReachTheServer() {
        // nanoTime gives each run its own user name, so a name is not registered twice across
        // runs.
        val name = "api" + System.nanoTime()
        val reg = call { ApiUtil.register(name, "secret1", it) }
        assertTrue(reg.msg, reg.isSuccess)
        val user = User.parseFromResponse(reg.data)!!
        assertEquals(name, user.username)
        val uid = user.uid
        assertTrue(uid > 0)

        val login = call { ApiUtil.login(name, "secret1", 1, it) }
        assertTrue(login.msg, login.isSuccess)
        val logged = User.parseFromResponse(login.data)!!
        assertEquals(uid, logged.uid)
        assertTrue(logged.isValid)

        // A wrong password must come back as a failed result, not a null answer, because call
        // asserts non-null.
        val wrong = call { ApiUtil.login(name, "secret2", 1, it) }
        assertFalse(wrong.isSuccess)

        val feedback = call { ApiUtil.addFeedback(uid, "Subject", "Some content here", "me@example.com", it) }
        assertTrue(feedback.msg, feedback.isSuccess)
        val goods = call { ApiUtil.getAllGoods(it) }
        assertTrue(goods.isSuccess)
        assertNotNull(goods.data)
    }

    @Test
    fun aCallThatCannotReachTheServerAnswersNull() {
        // As on a phone without network: nothing listens at the server address.
        val port = java.net.ServerSocket(0).use { it.localPort }
        // Delegation changes only getBaseUrl. Clearing RetrofitClient's static instance makes the
        // next call build a client with that URL.
        val real = NetworkSdk.mBusinessImpl
        val client = RetrofitClient::class.java.getDeclaredField("instance").apply { isAccessible = true }
        NetworkSdk.mBusinessImpl = object : INetworkBusiness by real {
            override fun getBaseUrl() = "http://127.0.0.1:$port/"
        }
        client.set(null, null)
        try {
            // The callback must still fire, and a call that cannot connect must answer null.
            assertNull(answer { ApiUtil.addFeedback(1, "Subject", "Some content here", "me@example.com", it) })
        } finally {
            // Restoring the implementation and clearing the instance again makes later tests build
            // their client with the real URL.
            NetworkSdk.mBusinessImpl = real
            client.set(null, null)
        }
    }
}
