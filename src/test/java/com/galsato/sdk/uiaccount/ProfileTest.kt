/*
 * Drives the profile screen and its nickname, mobile, email and password edit screens under
 * Robolectric. Each test first signs up a fresh account through AccountKit, then checks both what
 * the screens show and what a later login accepts. The local helpers build the profile activity,
 * fetch its row list and make a fresh mobile number. AccountKit clicks a row by its label, builds
 * the edit screen that click started, types into fields and submits. The row list is measured and
 * laid out by hand before its texts are read, so that it has views for its rows.
 */
package com.galsato.sdk.uiaccount

import androidx.recyclerview.widget.RecyclerView
import com.galsato.sdk.model.User
import com.galsato.sdk.uiaccount.AccountKit.clickRow
import com.galsato.sdk.uiaccount.AccountKit.login
import com.galsato.sdk.uiaccount.AccountKit.newName
import com.galsato.sdk.uiaccount.AccountKit.open
import com.galsato.sdk.uiaccount.AccountKit.signUp
import com.galsato.sdk.uiaccount.AccountKit.str
import com.galsato.sdk.uiaccount.AccountKit.submitAndClose
import com.galsato.sdk.uiaccount.AccountKit.text
import com.galsato.sdk.uiaccount.AccountKit.texts
import com.galsato.unitconverter.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Profile and its edit screens against the replacement cloud server on 127.0.0.1:8787. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * setup() runs the activity through create, start, resume and visible, so its rows are bound
     * before a test reads them.
     */
    private fun profile() = Robolectric.buildActivity(UserProfileActivity::class.java).setup().get()

    private fun rows(p: UserProfileActivity): RecyclerView = p.findViewById(R.id.recycler_view)

    /**
     * Builds an 11-character number from the fixed three-digit prefix and the low eight digits of
     * nanoTime, zero-padded. For example, nanoTime 12345678901234 gives 78901234 and so
     * 13978901234. Each call differs, so repeated runs bind numbers not yet taken.
     */
    private fun mobile() = "139" + (System.nanoTime() % 100000000).toString().padStart(8, '0')

    @Test
    fun profileShowsUserAndTakesNewNickname() {
        // signUp returns the new account's username. The password the tests log in with afterwards
        // is secret1.
        val name = signUp()
        val p = profile()
        // The list is measured and laid out 1080 by 5000 pixels so every row gets a view before
        // texts() collects them.
        val shown = texts(rows(p).also { it.measure(0, 0); it.layout(0, 0, 1080, 5000) })
        // The shown texts are the failure message, so a mismatch lists what the rows actually
        // held.
        assertTrue(shown.toString(), name in shown && str(R.string.unbind) in shown)
        // A newly signed-up account is no member, so the VIP field shows the join label.
        assertEquals(str(R.string.member_join), p.findViewById<android.widget.TextView>(R.id.tv_vip_open).text)

        // clickRow clicks the row carrying this label. open then builds the activity that click
        // started, here the nickname editor.
        clickRow(rows(p), str(R.string.nickname))
        val edit = open(p, ModifyNameActivity::class.java)
        text(edit, R.id.et_name, "Nick Four")
        // The toast checked next is the one the save raised.
        submitAndClose(edit, "nickname saved")
        assertEquals(str(R.string.modify_success), ShadowToast.getTextOfLatestToast())
        // The same profile instance is laid out again, and its rows must now carry the saved
        // nickname without reopening the screen.
        assertTrue(texts(rows(p).also { it.layout(0, 0, 1080, 5000) }).contains("Nick Four"))
        // Logging in afresh and then reading the current user checks that the new nickname was
        // kept beyond this screen.
        assertTrue(login(name, "secret1"))
        assertEquals("Nick Four", User.getCurrent()!!.nickname)
    }

    @Test
    fun mobileAndEmailBoundShownMaskedAndLogIn() {
        val name = signUp()
        val number = mobile()
        // nanoTime is mixed into the address so each run binds an email not used before.
        val email = "m" + System.nanoTime() % 1000000 + "@ex.com"
        val p = profile()
        clickRow(rows(p), str(R.string.mobile_bind))
        val m = open(p, ModifyMobileActivity::class.java)
        text(m, R.id.et_mobile, number)
        submitAndClose(m, "mobile bound")
        clickRow(rows(p), str(R.string.email_bind))
        val e = open(p, ModifyEmailActivity::class.java)
        text(e, R.id.et_email, email)
        submitAndClose(e, "email bound")
        val shown = texts(rows(p).also { it.layout(0, 0, 1080, 5000) })
        // The mobile is masked to its first three and last four digits around four stars. For
        // example, 13978901234 shows as 139****1234.
        assertTrue(shown.toString(), number.take(3) + "****" + number.takeLast(4) in shown)
        assertTrue(shown.toString(), email.take(2) + "***@ex.com" in shown)
        // Both the bound mobile and the bound email then work as login names for the same account,
        // with the sign-up password.
        assertTrue(login(number, "secret1"))
        assertEquals(name, User.getCurrent()!!.username)
        assertTrue(login(email, "secret1"))
    }

    @Test
    fun passwordChangedThenOnlyTheNewOneLogsIn() {
        val name = signUp()
        val p = profile()
        clickRow(rows(p), str(R.string.modify_password))
        val m = open(p, ModifyPasswordActivity::class.java)
        // The origin field takes the current password and et_password takes the new one.
        text(m, R.id.et_password_origin, "secret1")
        text(m, R.id.et_password, "secret2")
        submitAndClose(m, "password changed")
        assertEquals(str(R.string.modify_success), ShadowToast.getTextOfLatestToast())
        // the session goes on with the token the change handed back
        Robolectric.buildActivity(ModifyNameActivity::class.java).setup().get().let {
            text(it, R.id.et_name, "After Change"); submitAndClose(it, "nickname saved")
        }
        assertEquals(str(R.string.modify_success), ShadowToast.getTextOfLatestToast())
        // The old password now fails, and the failed login raises the login-failed toast.
        assertFalse(login(name, "secret1"))
        assertEquals(str(R.string.login_failed), ShadowToast.getTextOfLatestToast())
        assertTrue(login(name, "secret2"))
    }

    @Test
    fun tooShortNewPasswordIsRefusedAndTheOldOneStillLogsIn() {
        val name = signUp()
        // The password screen is built directly, not through the profile, since only its own input
        // check is under test.
        val m = Robolectric.buildActivity(ModifyPasswordActivity::class.java).setup().get()
        text(m, R.id.et_password_origin, "secret1")
        text(m, R.id.et_password, "abc")
        // Toasts are reset first so the wait below ends on this click's answer rather than an
        // earlier toast.
        ShadowToast.reset()
        m.findViewById<android.widget.Button>(R.id.bt_submit).performClick()
        AccountKit.waitFor("answered") { ShadowToast.getTextOfLatestToast() != null }
        // A three-character new password is turned down with the input hint, and the old password
        // still logs in afterwards.
        assertEquals(str(R.string.password_input_hint), ShadowToast.getTextOfLatestToast())
        assertTrue(login(name, "secret1"))
    }

    @Test
    fun badInputsAndATakenMobileAreRefused() {
        // The number is drawn before either account exists so the same value can be bound by one
        // user and then tried by another.
        val taken = mobile()
        signUp()
        // The first account binds the number. The second signUp switches the session to another
        // account, for which that number is already taken.
        Robolectric.buildActivity(ModifyMobileActivity::class.java).setup().get().let {
            text(it, R.id.et_mobile, taken); submitAndClose(it, "first user binds")
        }
        signUp()
        // refused types the value, resets toasts, clicks submit and waits for any toast. It then
        // requires the expected toast and that the screen stays open. The value is the assertion
        // message, so a failure names the input.
        fun refused(a: android.app.Activity, field: Int, value: String, toast: Int) {
            text(a, field, value)
            ShadowToast.reset()
            a.findViewById<android.widget.Button>(R.id.bt_submit).performClick()
            AccountKit.waitFor("answered") { ShadowToast.getTextOfLatestToast() != null }
            assertEquals(value, str(toast), ShadowToast.getTextOfLatestToast())
            assertFalse(a.isFinishing)
        }
        val name = Robolectric.buildActivity(ModifyNameActivity::class.java).setup().get()
        // Both an empty and a three-character nickname get the nickname hint.
        refused(name, R.id.et_name, "", R.string.nickname_input_hint)
        refused(name, R.id.et_name, "abc", R.string.nickname_input_hint)
        val mob = Robolectric.buildActivity(ModifyMobileActivity::class.java).setup().get()
        // This number gets the invalid-mobile toast. The taken one passes that check and is
        // refused for being bound already.
        refused(mob, R.id.et_mobile, "12345678901", R.string.input_valid_mobile)
        refused(mob, R.id.et_mobile, taken, R.string.exist_mobile)
        val mail = Robolectric.buildActivity(ModifyEmailActivity::class.java).setup().get()
        refused(mail, R.id.et_email, "me@example", R.string.input_valid_email)
        val pwd = Robolectric.buildActivity(ModifyPasswordActivity::class.java).setup().get()
        // The new password is set to secret1 first, so an identical old password gives
        // password_same. Clearing the old field afterwards gives the input hint.
        text(pwd, R.id.et_password, "secret1")
        refused(pwd, R.id.et_password_origin, "secret1", R.string.password_same)
        refused(pwd, R.id.et_password_origin, "", R.string.password_input_hint)
    }
}
