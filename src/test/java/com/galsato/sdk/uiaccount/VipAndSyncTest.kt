/*
 * Exercises the VIP page, redeem codes, settings upload and download, and account deletion under
 * Robolectric, each test signing up a fresh account first. Goods and pay methods arrive
 * asynchronously, so tests poll with waitFor and then drain the main looper before laying lists
 * out and reading them. Redeem codes are first registered on the server with serverRedeem, then
 * typed into the page's dialog through enterRedeemCode, where Dialogs finds the dialog's field and
 * buttons by text. Outcomes are judged by toasts, whether the page finishes, User's VIP state and
 * whether a fresh login still works.
 */
package com.galsato.sdk.uiaccount

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.AppPreferences
import com.galsato.sdk.model.User
import com.galsato.sdk.uiaccount.AccountKit.login
import com.galsato.sdk.uiaccount.AccountKit.open
import com.galsato.sdk.uiaccount.AccountKit.serverRedeem
import com.galsato.sdk.uiaccount.AccountKit.signUp
import com.galsato.sdk.uiaccount.AccountKit.str
import com.galsato.sdk.uiaccount.AccountKit.texts
import com.galsato.sdk.uiaccount.AccountKit.waitFor
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.home.DrawerHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** VIP purchase, redeem, data sync and account deletion against the replacement server (127.0.0.1:8787). */
@RunWith(RobolectricTestRunner::class)
class VipAndSyncTest {
    /** Types [code] into the page's redeem dialog and confirms it. */
    private fun enterRedeemCode(pay: VIPPayActivity, code: String) {
        // The dialog exists only after this click, so typing and pressing validation must follow
        // it.
        pay.findViewById<Button>(R.id.bt_redeem_code).performClick()
        Dialogs.type(pay, code)
        Dialogs.click(pay, str(R.string.validation))
    }

    @Test
    fun buyingVipListsGoodsAndEndsUnpaid() {
        val name = signUp()
        val v = Robolectric.buildActivity(VIPPayActivity::class.java).setup().get()
        // waitFor polls until the goods list is filled, and idling the main looper then runs the
        // adapter updates that were posted to it.
        waitFor("goods listed") { v.goodsItems.isNotEmpty() }
        ShadowLooper.idleMainLooper()
        val list = v.findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(0, 0); list.layout(0, 0, 1080, 600)
        assertTrue(texts(list).toString(), v.goodsItems[0].name in texts(list))
        // After loading, the description field holds the last goods item's text.
        assertEquals(v.goodsItems.last().describe, v.findViewById<TextView>(R.id.tv_goods_content).text)
        val pay = v.findViewById<RecyclerView>(R.id.recycler_view_pay).also { it.measure(0, 0); it.layout(0, 0, 1080, 600) }
        assertTrue(v.payItems.isNotEmpty() && texts(pay).containsAll(v.payItems.map { it.name }))
        // The looper is idled five seconds ahead, then again after half a second so an answer from
        // another thread can post. The page stays open and no VIP is granted, also after a fresh
        // login.
        v.findViewById<Button>(R.id.bt_start_pay).performClick()
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        Thread.sleep(500); ShadowLooper.idleMainLooper()
        assertFalse(v.isFinishing)
        assertFalse(User.isCurrentValidVIP())
        assertTrue(login(name, "secret1"))
        assertFalse(User.isCurrentValidVIP())
    }

    @Test
    fun vipByRedeemCodeUploadsSettingsAndDownloadsThemBack() {
        signUp()
        Robolectric.buildActivity(DrawerHomeActivity::class.java).setup()
        val sync = Robolectric.buildActivity(DataSyncActivity::class.java).setup().get()
        val upload = sync.findViewById<Button>(R.id.bt_sync_upload)
        upload.performClick()
        // Before any membership the upload is refused at once with the members-only toast, and the
        // sync screen starts the VIP page, which open builds next.
        assertEquals(str(R.string.has_not_member_data_sync), ShadowToast.getTextOfLatestToast())
        val pay = open(sync, VIPPayActivity::class.java)

        // nanoTime makes the code new on the server. serverRedeem registers it with 30, where the
        // lifetime test passes -1.
        val code = "R" + System.nanoTime()
        serverRedeem(code, 30)
        enterRedeemCode(pay, code)
        // A successful redeem finishes the pay page, so waiting for isFinishing waits for the
        // server's answer.
        waitFor("redeemed") { pay.isFinishing }
        assertEquals(str(R.string.vip_open_success), ShadowToast.getTextOfLatestToast())
        assertTrue(User.isCurrentValidVIP())

        // Precision 7 goes into the upload and is then set to 2 locally, so only the download can
        // bring 7 back.
        AppPreferences.decimalPrecision = 7
        ShadowToast.reset()
        upload.performClick()
        // The upload answers asynchronously, and the wait ends on the backup-success toast.
        waitFor("uploaded") { ShadowToast.getTextOfLatestToast() == str(R.string.data_backup_success) }
        AppPreferences.decimalPrecision = 2
        sync.findViewById<Button>(R.id.bt_sync_download).performClick()
        waitFor("settings restored") { AppPreferences.decimalPrecision == 7 }
    }

    @Test
    fun vipPageListsTakeTheirRowsHeightSoTheBenefitsShow() {
        signUp()
        val v = Robolectric.buildActivity(VIPPayActivity::class.java).setup().get()
        waitFor("goods listed") { v.goodsItems.isNotEmpty() }
        ShadowLooper.idleMainLooper()
        val root = v.window.decorView
        // The whole window is measured at an exact 1080 by 2200 so heights compare as on a phone
        // screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2200, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2200)
        for (id in listOf(R.id.recycler_view, R.id.recycler_view_pay)) {
            val list = v.findViewById<RecyclerView>(id)
            // The space below each list's last row must be less than one row's height, so each
            // list is sized to its rows rather than stretched.
            val last = list.getChildAt(list.childCount - 1)
            assertTrue("no gap under the rows", list.height - last.bottom < last.height)
        }
        val benefits = v.findViewById<View>(R.id.recycler_view_privilege)
        // The benefits list's grandparent is taken as the scrolling container. The list's top must
        // lie within that container's height, so it shows without scrolling.
        val scroll = benefits.parent.parent as View
        assertTrue("benefits start on screen", benefits.top < scroll.height)
    }

    @Test
    fun redeemRefusesUnknownAndUsedCodesAndALifetimeCodeMakesAMemberAtOnce() {
        val name = signUp()
        // redeem builds a fresh pay page per attempt, resets toasts and waits for any toast, so
        // each check reads that attempt's answer.
        fun redeem(code: String): VIPPayActivity {
            val pay = Robolectric.buildActivity(VIPPayActivity::class.java).setup().get()
            ShadowToast.reset()
            enterRedeemCode(pay, code)
            waitFor("redeem answered") { ShadowToast.getTextOfLatestToast() != null }
            return pay
        }
        assertFalse(redeem("unknown" + System.nanoTime()).isFinishing)
        // The unknown code's toast is only required to contain Redeem, and the page stays open.
        assertTrue(ShadowToast.getTextOfLatestToast(), "Redeem" in ShadowToast.getTextOfLatestToast())
        val code = "L" + System.nanoTime()
        // With -1, unlike the 30 of the timed code, the profile later shows the forever label.
        serverRedeem(code, -1)
        assertTrue(redeem(code).isFinishing)
        assertTrue(User.isCurrentValidVIP())
        // Redeeming the same code a second time keeps the page open and raises exchange_failed.
        assertFalse(redeem(code).isFinishing)
        assertEquals(str(R.string.exchange_failed), ShadowToast.getTextOfLatestToast())
        assertTrue(login(name, "secret1"))
        val profile = Robolectric.buildActivity(UserProfileActivity::class.java).setup().get()
        assertEquals(str(R.string.forever_vip), profile.findViewById<TextView>(R.id.tv_expire_datetime).text)
    }

    @Test
    fun deletedAccountCanNoLongerLogIn() {
        val name = signUp()
        val a = Robolectric.buildActivity(AccountDeleteActivity::class.java).setup().get()
        val submit = a.findViewById<Button>(R.id.bt_submit)
        // The delete button starts disabled and is enabled once the main looper has run ten
        // seconds ahead.
        assertFalse(submit.isEnabled)
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        assertTrue(submit.isEnabled)
        submit.performClick()
        // After the delete confirmation, pressing verify with the password field empty raises
        // please_input_password. The password dialog is still there to type into and verify again.
        Dialogs.click(a, str(R.string.delete_ensure))
        Dialogs.click(a, str(R.string.verify_password))
        assertEquals(str(R.string.please_input_password), ShadowToast.getTextOfLatestToast())
        Dialogs.type(a, "secret1")
        Dialogs.click(a, str(R.string.verify_password))
        waitFor("deleted") { a.isFinishing }
        assertEquals(str(R.string.account_close_success), ShadowToast.getTextOfLatestToast())
        // After deletion no user is current and the old credentials no longer log in.
        assertEquals(null, User.getCurrent())
        assertFalse(login(name, "secret1"))
    }
}
