/*
 * Tests the login, register and feedback screens through their views against the running server.
 * Each submit fills the fields, ticks the checkbox and resets toasts, so the toast asserted
 * afterwards comes from that click. waitFor idles the main looper until the screen finishes or a
 * toast appears.
 */
package com.galsato.sdk.uiaccount

import android.app.Activity
import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import com.galsato.sdk.model.User
import com.galsato.sdk.uicommon.FeedbackActivity
import com.galsato.sdk.uicommon.business.CommonSdk
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.tapLink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Needs the replacement cloud server (stubs/server/CloudServer.java) on 127.0.0.1:8787. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    private fun str(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!cond() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(what, cond())
    }

    private fun submit(a: Activity, user: String?, pwd: String) {
        if (user != null) a.findViewById<EditText>(R.id.et_username).setText(user)
        a.findViewById<EditText>(R.id.et_password).setText(pwd)
        a.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        ShadowToast.reset()
        a.findViewById<Button>(R.id.bt_submit).performClick()
    }

    @Test
    fun newUserRegistersThenLogsIn() {
        val name = "u" + (System.nanoTime() % 100000000)
        val reg = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        // The toast is asserted right after the click, so this refusal must come without waiting
        // for the server.
        submit(reg, "short", "secret1")
        assertEquals(str(R.string.username_input_hint), ShadowToast.getTextOfLatestToast())
        submit(reg, name, "secret1")
        waitFor("register answered") { reg.isFinishing }
        assertEquals(str(R.string.register_success), ShadowToast.getTextOfLatestToast())
        // A successful registration also starts the login screen.
        assertEquals(LoginActivity::class.java.name, shadowOf(reg).nextStartedActivity.component!!.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // An empty password is refused at once with the password hint.
        submit(login, name, "")
        assertEquals(str(R.string.password_input_hint), ShadowToast.getTextOfLatestToast())
        submit(login, name, "wrong12")
        // The wait is for any toast, since a refused login leaves the screen open.
        waitFor("wrong password answered") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(str(R.string.login_failed), ShadowToast.getTextOfLatestToast())
        assertTrue(!login.isFinishing)
        submit(login, name, "secret1")
        waitFor("login answered") { login.isFinishing }
        // Success closes the screen and stores the user as current.
        assertEquals(name, User.getCurrent()!!.username)
    }

    @Test
    fun agreementLineOfLoginAndRegisterLinksTermsAndPrivacy() {
        for (a in listOf(Robolectric.buildActivity(LoginActivity::class.java).setup().get(),
                Robolectric.buildActivity(RegisterActivity::class.java).setup().get())) {
            for ((title, url) in listOf(R.string.service_agreement_title to CommonSdk.getTermsUrl(),
                    R.string.privacy_policy_title to CommonSdk.getPrivacyUrl())) {
                // tapLink taps the span with the title text, and the started activity's WEB_URL
                // extra must match the URL. nextStartedActivity takes each intent off the queue,
                // so the second check sees its own intent.
                tapLink(a.findViewById<CheckBox>(R.id.checkbox), str(title))
                assertEquals(url, shadowOf(a).nextStartedActivity?.getStringExtra("WEB_URL"))
            }
        }
    }

    @Test
    fun feedbackIsSentAndTooShortContentRefused() {
        val a = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        a.findViewById<EditText>(R.id.et_subject).setText("Units")
        a.findViewById<EditText>(R.id.et_contact).setText("me@example.com")
        val content = a.findViewById<EditText>(R.id.et_content)
        // Content of only spaces is refused with the feedback_content toast.
        content.setText("  ")
        a.findViewById<Button>(R.id.bt_submit).performClick()
        assertEquals(str(R.string.feedback_content), ShadowToast.getTextOfLatestToast())
        content.setText("Please add a furlong unit to the length list.")
        // The reset clears the earlier refusal, so the success toast is the latest one.
        ShadowToast.reset()
        a.findViewById<Button>(R.id.bt_submit).performClick()
        waitFor("feedback answered") { a.isFinishing }
        assertEquals(str(R.string.submit_success), ShadowToast.getTextOfLatestToast())
    }
}
