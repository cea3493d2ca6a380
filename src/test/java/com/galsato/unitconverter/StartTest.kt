/*
 * Covers the path from the splash's privacy dialog to the home screen and from there to every
 * tool. It also covers the banner, the icon colours per theme, the update and rating dialogs, and
 * the return from the background. Most tests go through agreeAndGoHome, which launches the splash
 * as the launcher would, presses Agree, runs the looper ahead and builds home from the intent the
 * splash started. nextStartedActivity hands out each started intent once, so every click is
 * followed by one read. views, cells and dialogButtons walk the view tree to find what is shown.
 */
package com.galsato.unitconverter

import android.app.ActivityManager
import android.content.Intent
import android.graphics.Rect
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.Manifest
import android.view.View
import app.config.AppConfig
import app.config.AppPreferences
import com.galsato.unitconverter.app.AppContext
import com.galsato.unitconverter.model.AppTheme
import com.galsato.unitconverter.ui.contrast
import com.galsato.unitconverter.ui.drawn
import com.galsato.sdk.uiaccount.LoginActivity
import com.galsato.sdk.uicommon.FeedbackActivity
import com.galsato.sdk.uicommon.NormalWebActivity
import com.galsato.sdk.uicommon.business.CommonSdk
import com.galsato.unitconverter.ui.assistants.*
import com.galsato.unitconverter.ui.home.CalculatorActivity
import com.galsato.unitconverter.ui.home.ConversionActivity
import com.galsato.unitconverter.ui.home.DrawerHomeActivity
import com.galsato.unitconverter.ui.home.EditFuncActivity
import com.galsato.unitconverter.ui.home.FormulaActivity
import com.galsato.unitconverter.ui.home.SplashActivity
import com.galsato.unitconverter.ui.shownWhole
import com.galsato.unitconverter.ui.tap
import com.galsato.unitconverter.ui.tapLink
import com.galsato.unitconverter.ui.setting.CalculatorSoundActivity
import com.galsato.unitconverter.ui.setting.SettingSectionActivity
import com.galsato.unitconverter.ui.setting.ThemeManagementActivity
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * The splash is built with the same action, category and component the system launcher sends.
     */
    private fun launchSplash(): SplashActivity {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName("com.galsato.unitconverter", SplashActivity::class.java.name)
        return Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
    }

    private fun agreeAndGoHome(): DrawerHomeActivity {
        val splash = launchSplash()
        // On this start the splash shows the privacy dialog. Pressing Agree and running the looper
        // three seconds ahead lets it start home and finish itself.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnAgree).performClick()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(DrawerHomeActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        // Home is built from the started intent itself, so it gets whatever extras the splash put
        // there.
        return Robolectric.buildActivity(DrawerHomeActivity::class.java, next).setup().get()
    }

    @Test
    fun agreeingOpensHomeWhoseBmiCellStartsBmi() {
        val home = agreeAndGoHome()
        // The analytics library, started on "Agree", finds its companion package and shows no error.
        assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        val list = home.findViewById<RecyclerView>(R.id.recycler_view)
        // The list is laid out very tall so every cell, not only the first screenful, has a view
        // to find.
        list.measure(0, 0); list.layout(0, 0, 1080, 20000)
        val titles = (0 until list.childCount).mapNotNull {
            list.getChildAt(it).findViewById<TextView>(R.id.tv_title)?.let { t -> t to t.text.toString() }
        }
        val names = titles.map { it.second }
        for (s in listOf(R.string.calculator, R.string.scientific, R.string.bmi, R.string.length))
            assertTrue(names.toString(), home.getString(s) in names)
        // The ancestor chain is walked up from the title to the first view with a click listener,
        // and that view is clicked.
        val bmiCell = titles.first { it.second == home.getString(R.string.bmi) }.first
        generateSequence<android.view.View>(bmiCell) { it.parent as? android.view.View }
            .first { it.hasOnClickListeners() }.performClick()
        assertEquals(BMIActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    // The common functions' card is filled with the theme's primary colour and shows its icons
    // untinted; the other sections tint the same icons with that colour on the page.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun homeCellsShowTheirIconsInTheDefaultAndAPresetTheme() {
        var home = agreeAndGoHome()
        for (theme in listOf("theme_default", "theme_orange")) {
            if (theme != "theme_default") {
                // The orange preset is stored as the theme JSON and a new home is built, which
                // must draw in that theme.
                AppPreferences.setThemeJson(AppTheme.CREATOR.presetThemes.first { it.identifier == theme }.toJSONString())
                home = Robolectric.buildActivity(DrawerHomeActivity::class.java).setup().get()
            }
            // pixel is called with a view and a point inside it, and its results go to contrast
            // below.
            val pixel = drawn(home)
            val list = home.mRecyclerView
            val shown = (0 until list.childCount).map { list.getChildAt(it) }
                .filter { it.findViewById<View>(R.id.iv_section) != null && it.bottom <= list.height }
            val titles = shown.map { it.findViewById<TextView>(R.id.tv_title).text.toString() }
            // Each utilities-section key is turned into its string resource title, and every one
            // must be among the visible cells.
            assertTrue(titles.toString(), titles.containsAll(home.utilitiesSection.map {
                home.getString(home.resources.getIdentifier(it, "string", home.packageName)) }))
            for ((cell, title) in shown.zip(titles)) {
                val icon = cell.findViewById<View>(R.id.iv_section)
                // The icon's centre pixel and the cell's pixel at 1,1 must differ by more than 150
                // as contrast measures it, in both themes.
                assertTrue("$theme: $title", contrast(pixel(icon, icon.width / 2, icon.height / 2), pixel(cell, 1, 1)) > 150)
            }
        }
    }

    // Saving the common functions rebuilds the home grid; its banner keeps both pages.
    @Test
    fun homeBannerKeepsItsPagesAfterTheCommonFunctionsAreSaved() {
        // Home is built first so it is alive when the editor saves. Done on the editor's menu
        // triggers the save, and idling the looper delivers the result to home.
        val home = Robolectric.buildActivity(DrawerHomeActivity::class.java).setup().get()
        Robolectric.buildActivity(EditFuncActivity::class.java).setup().get()
            .toolbar.menu.performIdentifierAction(R.id.action_done, 0)
        ShadowLooper.idleMainLooper()
        assertEquals(2, home.headerBanner.itemCount)
    }

    // Back from the background the home screen shows again; a tool opened 25 s later opens
    // without a splash ad in between.
    @Test
    fun aToolOpenedLaterAfterAReturnFromTheBackgroundShowsNoSplash() {
        val app = RuntimeEnvironment.getApplication() as AppContext
        // importance makes this app the only running process, with the given importance, on the
        // shadowed ActivityManager.
        fun importance(i: Int) = shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
            ActivityManager.RunningAppProcessInfo(app.packageName, 1, null).apply { importance = i }))
        val home = Robolectric.buildActivity(DrawerHomeActivity::class.java).setup()
        // Cached before stopping and foreground before restarting, the home goes to the background
        // and back as the system would report it.
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)
        home.pause().stop()
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        home.restart().resume()
        // The last active time is set 25 seconds in the past before the tool is built. The tool
        // must then start no other activity.
        app.setLastActiveTime(System.currentTimeMillis() - 25000)
        val tool = Robolectric.buildActivity(BMIActivity::class.java).setup().get()
        assertEquals(null, shadowOf(tool).nextStartedActivity)
    }

    @Test
    fun disagreeingFinishesSplash() {
        val splash = launchSplash()
        // Disagree finishes the splash without starting anything.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnDisagree).performClick()
        assertTrue(splash.isFinishing)
        assertEquals(null, shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun privacyDialogLinksBothTitlesAndShowsItsButtons() {
        val splash = launchSplash()
        val dialog = ShadowDialog.getLatestDialog()
        val root = dialog.window!!.decorView
        // The dialog is measured at an exact 1000 width with unbounded height and laid out at its
        // measured size, so both buttons must get a width.
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
        for (id in listOf(R.id.btnAgree, R.id.btnDisagree)) assertTrue(dialog.findViewById<Button>(id).width > 0)
        val content = dialog.findViewById<TextView>(R.id.tvContent)
        for ((title, url) in listOf(R.string.service_agreement_title to CommonSdk.getTermsUrl(),
                R.string.privacy_policy_title to CommonSdk.getPrivacyUrl())) {
            // tapLink clicks the link carrying this title. The started intent's WEB_URL extra must
            // be the matching address.
            tapLink(content, splash.getString(title))
            assertEquals(url, shadowOf(splash).nextStartedActivity?.getStringExtra("WEB_URL"))
        }
    }

    // Each of the update dialog's three buttons shows whole in its box: "Update now" opens the
    // store, "Later" only closes the dialog, "Don't remind me" stops the version checks.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun newerVersionOnTheServerShowsABannerThatOpensTheUpdateDialog() {
        val app = RuntimeEnvironment.getApplication()
        // The package's version code is set to 0, so the version on the server counts as newer.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 0
        val labels = intArrayOf(R.string.update_immediately, R.string.update_later, R.string.no_longer_prompt)
        // Each button gets a newly built home, since each press closes the dialog.
        for (label in labels) {
            val home = Robolectric.buildActivity(DrawerHomeActivity::class.java).setup().get()
            val content = home.findViewById<android.view.ViewGroup>(R.id.home_content)
            // The banner is added after a background check. The loop idles a second at a time,
            // with short sleeps, for up to 15 seconds until the content holds a second child.
            val end = System.currentTimeMillis() + 15000
            while (content.childCount < 2 && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); Thread.sleep(20)
            }
            assertEquals("banner added", 2, content.childCount)
            val root = home.window.decorView
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2200, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 2200)
            val banner = content.getChildAt(1)
            // The banner must have a height and end inside the content area.
            assertTrue("banner on screen", banner.height > 0 && banner.bottom <= content.height)
            banner.performClick()
            ShadowLooper.idleMainLooper()
            // The dialog counts as open when a shown TextView anywhere in the window carries the
            // new-version title.
            assertTrue(views(home.window.decorView).filterIsInstance<TextView>()
                .any { it.text == home.getString(R.string.discover_new_version) && it.isShown })
            tap(dialogButtons(home, *labels)[labels.indexOf(label)])
            // Only the first label starts an intent, the market URI for this package. The other
            // two start nothing.
            assertEquals(if (label == labels[0]) "market://details?id=${home.packageName}" else null,
                shadowOf(home).nextStartedActivity?.dataString)
            // The ignore-update preference is true only after the third label.
            assertEquals(label == labels[2], AppPreferences.isIgnoreUpdate())
        }
    }

    /** The open dialog's buttons labelled [labels], each checked to show whole inside the dialog's box. */
    private fun dialogButtons(home: DrawerHomeActivity, vararg labels: Int): List<TextView> {
        // Idling lets the dialog appear and lay out. The visible rect of the bkg view is the box
        // each button must fall within.
        ShadowLooper.idleMainLooper()
        val root = home.window.decorView
        val box = Rect().also { root.findViewById<View>(R.id.bkg).getGlobalVisibleRect(it) }
        return labels.map { label ->
            val button = views(root).filterIsInstance<TextView>().single { it.text == home.getString(label) && it.isShown }
            val seen = Rect()
            // The button's visible rect must exist, be as wide as the button and lie inside the
            // box, and shownWhole must also hold.
            assertTrue("${button.text} in $box", button.getGlobalVisibleRect(seen) && seen.width() == button.width &&
                box.contains(seen) && shownWhole(button))
            button
        }
    }

    /**
     * Yields a view and then all its descendants in pre-order, lazily.
     */
    private fun views(v: View): Sequence<View> = sequenceOf(v) + ((v as? android.view.ViewGroup)
        ?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    private fun cells(list: RecyclerView): Map<String, View> {
        // The list is laid out tall so every row has a view. Rows without a title are left out,
        // and for a duplicate title the last view wins.
        list.measure(0, 0); list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }.mapNotNull { v ->
            v.findViewById<TextView>(R.id.tv_title)?.let { it.text.toString() to v }
        }.toMap()
    }

    // In English the kinship cell and the feedback item (Chinese locales only) don't show; kinship
    // has no cell here (see below), feedback opens from the settings and the rating dialog.
    @Test
    fun everyJobOpensFromItsHomeCellMenuOrDrawerItem() {
        // Camera and microphone are granted up front so no permission request comes between a cell
        // click and the started screen.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val home = agreeAndGoHome()
        fun opened(): Intent? = shadowOf(home).nextStartedActivity
        fun title(key: String) = home.getString(home.resources.getIdentifier(key, "string", home.packageName))
        // Each key is both the string resource name of a cell title and the screen that cell must
        // start. Every unit category adds a cell for the conversion screen.
        val grid = mapOf("calculator" to CalculatorActivity::class.java, "formula" to FormulaActivity::class.java,
            "scientific" to ScientificCalculatorActivity::class.java, "stepwise" to StepwiseCalculatorActivity::class.java,
            "exchange" to CurrencyActivity::class.java, "numerical" to NumericalActivity::class.java,
            "numerical_capital" to MoneyCapitalActivity::class.java, "data_statistics" to DataStatisticsActivity::class.java,
            "datetime_calculate" to DatetimeCalculateActivity::class.java, "financing_calculate" to FinancingCalculateActivity::class.java,
            "mortgage" to InstallmentActivity::class.java, "tax" to SalaryActivity::class.java, "talleria" to TalleRiaActivity::class.java,
            "bmi" to BMIActivity::class.java, "bust" to BustActivity::class.java, "clothes" to ClothesSizeActivity::class.java,
            "ruler" to RulerActivity::class.java,
            "protractor" to ProtractorActivity::class.java, "level" to LevelActivity::class.java, "compass" to CompassActivity::class.java,
            "decibel" to DecibelActivity::class.java, "mirror" to MirrorActivity::class.java, "palette" to PaletteActivity::class.java
        ) + AppConfig.unitCategories.associateWith { ConversionActivity::class.java }
        val cells = cells(home.mRecyclerView)
        // In the default locale there is no kinship cell.
        assertTrue(title("relationship") !in cells)
        for ((key, screen) in grid) {
            val cell = cells[title(key)] ?: error("no home cell for $key in ${cells.keys}")
            cell.performClick()
            val intent = opened()
            assertEquals(key, screen.name, intent?.component?.className)
            // Conversion cells must pass their own category under the extra named by
            // AppConfig.defaultBranch.
            if (screen == ConversionActivity::class.java) assertEquals(key, intent!!.getStringExtra(AppConfig.defaultBranch))
        }
        for ((i, screen) in listOf(ThemeManagementActivity::class.java, CalculatorSoundActivity::class.java).withIndex()) {
            // Each banner page is made current before its item view is clicked. Page 0 must open
            // theme management and page 1 the calculator sound settings.
            home.headerBanner.setCurrentItem(i)
            home.headerBanner.getItemView<View>(i).performClick()
            assertEquals(screen.name, opened()?.component?.className)
        }
        // The edit action is performed straight on the toolbar menu and must be handled.
        assertTrue(home.toolbar.menu.performIdentifierAction(R.id.action_editing, 0))
        assertEquals(EditFuncActivity::class.java.name, opened()?.component?.className)
        val drawer = cells(home.mRecyclerViewSetting)
        // Drawer items are found by title. Contact us and the privacy policy both open the web
        // screen.
        for ((res, screen) in listOf(R.string.account_manager to LoginActivity::class.java,
                R.string.theme_management to ThemeManagementActivity::class.java,
                R.string.contact_us to NormalWebActivity::class.java,
                R.string.privacy_policy to NormalWebActivity::class.java, R.string.setting to SettingSectionActivity::class.java)) {
            drawer.getValue(home.getString(res)).performClick()
            assertEquals(home.getString(res), screen.name, opened()?.component?.className)
        }
        // Exit must finish the home screen.
        drawer.getValue(home.getString(R.string.exit)).performClick()
        assertTrue(home.isFinishing)
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    fun inSimplifiedChineseTheKinshipCellOpensKinship() {
        val home = agreeAndGoHome()
        cells(home.mRecyclerView).getValue(home.getString(R.string.relationship)).performClick()
        assertEquals(RelationshipActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    // A fresh install asks for a rating on the first back press; the next press only warns before
    // exiting. The dialog (shown again for each button) shows its three buttons whole: cancel only
    // closes it, feedback opens the feedback page, rating opens the store.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun firstBackAsksForRatingOnceRated() {
        val home = agreeAndGoHome()
        val labels = intArrayOf(R.string.evaluate_ok, R.string.want_to_say, R.string.cancel)
        // Cancel comes first so the dialog is reached through the first back press. The other two
        // buttons reopen it with showEvaluateDialog.
        for ((label, opens) in listOf(R.string.cancel to null, R.string.want_to_say to FeedbackActivity::class.java.name,
                R.string.evaluate_ok to "market://details?id=${home.packageName}")) {
            if (label == R.string.cancel) home.onBackPressed() else home.showEvaluateDialog()
            tap(dialogButtons(home, *labels)[labels.indexOf(label)])
            // A started intent is compared by class name, or by its data URI when it has no
            // component, so feedback matches by class and rating by market URI.
            assertEquals(opens, shadowOf(home).nextStartedActivity?.let { it.component?.className ?: it.dataString })
        }
        // Once the dialog has been handled, back only shows the exit-again toast and home stays
        // open.
        home.onBackPressed()
        assertEquals(home.getString(R.string.exit_again), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertTrue(!home.isFinishing)
    }
}
