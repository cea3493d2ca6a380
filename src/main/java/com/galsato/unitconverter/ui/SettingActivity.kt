/*
 * A settings screen built from the rows returned by y20.g.a(this). Row clicks are dispatched by
 * each row's d() key to other screens, a share chooser, store links or a restore dialog. onCreate
 * first checks a flag through v20.g.c(). When the flag is set it clears it with h(false) and skips
 * the i50.b calls; otherwise those calls run on API 21+. Confirming a restore either restarts
 * HomeActivity or rebinds the list in place, depending on whether a stored language value is
 * present.
 */
package com.galsato.unitconverter.ui

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.iusmob.adklein.demo.d20
import com.iusmob.adklein.demo.g40
import com.iusmob.adklein.demo.i30
import com.iusmob.adklein.demo.i50
import com.iusmob.adklein.demo.k30
import com.iusmob.adklein.demo.v20
import com.iusmob.adklein.demo.w10
import com.iusmob.adklein.demo.x40
import com.iusmob.adklein.demo.y20
import com.iusmob.adklein.demo.z10
import com.galsato.unitconverter.R

class SettingActivity : BaseActivity(), g40.c {

    private lateinit var recyclerView: RecyclerView
    private lateinit var settingAdapter: g40

    override fun getLayoutId(): Int {
        return R.layout.activity_app_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 恢复设置后
        if (v20.g.c()) {
            v20.g.h(false)
        } else {
            // Android 5.0 及以上
            if (Build.VERSION.SDK_INT >= 21) {
                // Both calls run only from API 21 up. They pass 80 and this activity and differ
                // only in the second argument, 1 and then 2.
                i50.b.a(80, 1, this)
                i50.b.b(80, 2, this)
            }
        }

        initViews()
    }

    fun initViews() {
        getToolbar().setNavigationIcon(R.drawable.ic_back)
        getTitleView().setText(R.string.toolbar_title_setting)

        recyclerView = findViewById(R.id.recycler_view)

        val recyclerViewLayoutManager = LinearLayoutManager(this)
        recyclerViewLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = recyclerViewLayoutManager

        val size = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            1f,
            resources.displayMetrics
        )
            .toInt()
        val dividerColor = ContextCompat.getColor(this, R.color.divider)
        recyclerView.addItemDecoration(d20(this, LinearLayoutManager.VERTICAL, size, dividerColor))

        // bindSettingItems later hands a fresh result of the same y20.g.a(this) call to d() after
        // a restore.
        settingAdapter = g40(recyclerView, y20.g.a(this))
        settingAdapter.setOnItemListener(this)
        recyclerView.adapter = settingAdapter
    }

    override fun a(view: View, pos: Int) {
        // The !! on c(pos) and on d() throws if the row has no item or no key. A key that matches
        // no branch does nothing.
        val bean = settingAdapter.c(pos)!!

        when (bean.d()!!) {
            "language" -> k30.a.b(this, LocaleActivity::class.java, false, 0L)
            "setting_feedback" -> k30.a.b(this, AdviseActivity::class.java, false, 0L)
            "setting_about" -> k30.a.b(this, AboutActivity::class.java, false, 0L)
            "button_sound" -> k30.a.b(this, CalculatorSoundActivity::class.java, false, 0L)

            "recommend_to_friends" -> try {
                // The catch logs and swallows any failure, such as no app able to handle the share
                // intent.
                val i = Intent(Intent.ACTION_SEND)
                i.putExtra(Intent.EXTRA_TEXT, w10.C.t())
                i.type = "text/plain"
                startActivity(Intent.createChooser(i, getString(R.string.recommend_friend_share)))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            "privacy_policy" -> NormalWebActivity.start(this)

            "recommend_app" -> {
                // x40.a.c receives the package id before the store intent is tried, so it runs
                // even if startActivity then throws.
                x40.a.c(w10.C.r())
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("market://details?id=" + w10.C.r())
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            "setting_encourage_us" -> {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    // This is the same store intent, but for this app's own package name.
                    intent.data = Uri.parse("market://details?id=$packageName")
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            "homepage" -> k30.a.b(this, HomeSettingActivity::class.java, false, 0L)
            "master_bank" -> k30.a.b(this, BankListActivity::class.java, false, 0L)
            "restore_settings" -> showRestoreDialog()
            "usage_help" -> k30.a.b(this, UsageHelpActivity::class.java, false, 0L)
            "reward_video" -> k30.a.b(this, RewardVideoAdActivity::class.java, false, 0L)
        }
    }

    private fun showRestoreDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.restore_setting)
            .setMessage(R.string.restore_setting_prompt)
            .setNegativeButton(R.string.btn_cancel, NoOpClickListener)
            .setPositiveButton(R.string.btn_confirm, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    // lang2 is read before a() and written back with v(lang2) afterwards, so this
                    // one value survives the reset.
                    val lang2 = z10.n.f()
                    // Read before a() wipes it. The !! throws on null. An empty string takes the
                    // else branch and refreshes the list in place instead of restarting.
                    val lang = z10.n.d(v20.g.b())!!
                    z10.n.a()
                    z10.n.v(lang2)
                    // With a non-empty language, the code sets h(true) and restarts HomeActivity
                    // with the clear flags, as LocaleActivity does after a save.
                    if (!TextUtils.isEmpty(lang)) {
                        v20.g.h(true)
                        val home = Intent(this@SettingActivity, HomeActivity::class.java)
                        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        startActivity(home)
                    } else {
                        // With an empty language the screen stays open, the list is rebound from
                        // y20.g.a, and the restore_setting_successful message is shown.
                        bindSettingItems()
                        i30.i.e(this@SettingActivity, R.string.restore_setting_successful)
                            .show()
                    }
                }
            })
            .show()
    }

    private fun bindSettingItems() {
        settingAdapter.d(y20.g.a(this))
    }

    /**
     * This is a shared, stateless listener, so the cancel button only lets the dialog dismiss
     * itself.
     */
    object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
        }
    }
}
