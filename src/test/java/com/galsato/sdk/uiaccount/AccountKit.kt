/*
 * Shared steps for the account screen tests: waiting, typing, submitting, signing up, following
 * started activities, and two test endpoints of the server. Dialogs finds the views shown over an
 * activity's window. The polling steps idle the main looper, so work posted there runs before a
 * condition is checked.
 */
package com.galsato.sdk.uiaccount

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.galsato.unitconverter.R
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL

/** Steps the account tests share; they need the replacement cloud server on 127.0.0.1:8787. */
object AccountKit {
    const val SERVER = "http://127.0.0.1:8787/"

    fun str(id: Int): String = RuntimeEnvironment.getApplication().getString(id)

    /**
     * Polls every 20 ms for up to 15 seconds. The condition is checked once more for the
     * assertion, so a success that arrives late still passes.
     */
    fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!cond() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(what, cond())
    }

    /**
     * The remainder keeps the number to at most 8 digits.
     */
    fun newName(prefix: String = "u") = prefix + (System.nanoTime() % 100000000)

    fun text(a: Activity, id: Int, value: String) = a.findViewById<EditText>(id).setText(value)

    /** Clicks the screen's submit button with the toasts cleared, and waits for the screen to close. */
    fun submitAndClose(a: Activity, what: String) {
        ShadowToast.reset()
        a.findViewById<Button>(R.id.bt_submit).performClick()
        waitFor(what) { a.isFinishing }
    }

    fun submit(a: Activity, user: String?, pwd: String) {
        if (user != null) text(a, R.id.et_username, user)
        text(a, R.id.et_password, pwd)
        // The checkbox is ticked before each submit, and toasts are reset so the latest toast can
        // only come from this click.
        a.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        ShadowToast.reset()
        a.findViewById<Button>(R.id.bt_submit).performClick()
    }

    /** Logs in on the login screen; true when the screen closed on success. */
    fun login(user: String, pwd: String): Boolean {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        submit(login, user, pwd)
        // Either the screen closes on success or a toast reports a refusal; the returned value
        // tells the two apart.
        waitFor("login answered") { login.isFinishing || ShadowToast.getTextOfLatestToast() != null }
        return login.isFinishing
    }

    /** A new user registered and logged in through the screens. */
    fun signUp(pwd: String = "secret1"): String {
        val name = newName()
        val reg = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        submit(reg, name, pwd)
        waitFor("registered") { reg.isFinishing }
        assertTrue("logged in", login(name, pwd))
        return name
    }

    fun <T : Activity> open(from: Activity, cls: Class<T>): T {
        // nextStartedActivity takes the intent off the activity's queue. If it is null, the call
        // fails at once on assignment to the non-null type. Building the activity from that intent
        // carries its extras over.
        val next: Intent = shadowOf(from).nextStartedActivity
        assertTrue("$cls opened, not ${next.component}", next.component!!.className == cls.name)
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    /** Lays out a list and clicks the row that shows [label]. */
    fun clickRow(list: RecyclerView, label: String) {
        // Unspecified measure specs and a tall fixed layout make the RecyclerView create its row
        // views; first throws when no row shows the label.
        list.measure(0, 0); list.layout(0, 0, 1080, 5000)
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { r -> texts(r).contains(label) }
        row.performClick()
    }

    /**
     * Collects the text of every TextView, including buttons and edit texts, in tree order.
     */
    fun texts(v: View): List<String> =
        if (v is android.widget.TextView) listOf(v.text.toString())
        else if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else emptyList()

    /** The server's test hooks (README, "Replacement server"). */
    fun serverCode(target: String): String = URL(SERVER + "test/code?target=" + target).readText()

    /**
     * Posts the code and the number of days as a form body and requires the answer "ok".
     */
    fun serverRedeem(code: String, days: Int) {
        val c = URL(SERVER + "test/redeem").openConnection() as java.net.HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.outputStream.use { it.write("code=$code&amount=$days".toByteArray()) }
        assertTrue(c.inputStream.bufferedReader().readText() == "ok")
    }
}

/** DialogX shows its dialogs as views over the activity: find them there as a user sees them. */
object Dialogs {
    /**
     * The root comes first, then each child's subtree in order.
     */
    private fun all(v: View): List<View> =
        listOf(v) + if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    private fun views(a: Activity): List<View> {
        // Idles first, so a dialog that was posted to show is attached before the search.
        shadowOf(Looper.getMainLooper()).idle()
        return all(a.window.decorView).filter { it.isShown }
    }

    /**
     * last picks the final visible edit text in tree order, so a field in a view added later over
     * the screen wins over the screen's own.
     */
    fun type(a: Activity, value: String) =
        views(a).filterIsInstance<EditText>().last().setText(value)

    fun click(a: Activity, label: String) {
        // Throws when no visible text view shows exactly label; idling after the click lets its
        // posted work run.
        views(a).filterIsInstance<android.widget.TextView>().last { it.text.toString() == label }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
