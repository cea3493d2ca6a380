/*
 * Shows the app name and version and, until an unlock flag is saved in preferences, runs a
 * long-press sequence that sets it. initViews picks a random target, shows it in tv_random, and
 * attaches two listeners that share the two counters, so presses on the name count only after the
 * logo count has reached the target.
 */
package com.galsato.unitconverter.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.iusmob.adklein.demo.AppInfo
import com.iusmob.adklein.demo.AppPreferences
import com.qq.e.R

import java.util.Random

class AboutActivity: BaseActivity() {
    lateinit var iv_logo: ImageView
    lateinit var tv_app_name: TextView
    lateinit var tv_random: TextView
    private var logoClickCount = 0
    private var titleClickCount = 0
    private var unlockTarget = 0

    override fun getLayoutId(): Int {
        return 2131427357
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        getTitleView().setText(2131755498)
        iv_logo = findViewById(R.id.iv_launcher)
        tv_app_name = findViewById(R.id.tv_app_name)
        tv_random = findViewById(R.id.tv_random)
        tv_app_name.text = "${getString(R.string.app_name)} ${AppInfo.Companion.getVersionName()}"

        // Once unlocked, the hint is hidden and no listeners are attached, so the sequence cannot
        // run again.
        if(AppPreferences.Companion.isUnlocked()) {
            tv_random.visibility = View.INVISIBLE
            return
        }

        // Unlock: long-press the logo unlockTarget times, then the app name unlockTarget / 2 times, then the logo once more
        iv_logo.setOnLongClickListener {
            // With a target of 5, the logo needs 5 presses and the name 2, since 5/2 is 2 in
            // integer division; the next logo press then unlocks.
            if(logoClickCount == unlockTarget && titleClickCount == unlockTarget/2) {
                AppPreferences.Companion.setUnlocked(true)
                iv_logo.setOnLongClickListener(null)
                tv_app_name.setOnLongClickListener(null)
                tv_random.visibility = View.INVISIBLE
                true
            } else {
                logoClickCount ++
                true
            }
        }

        tv_app_name.setOnLongClickListener {
            // Name presses are ignored until the logo count equals the target.
            if(logoClickCount == unlockTarget) {
                titleClickCount ++
            }
            true
        }

        // nextInt(3) returns 0 to 2, so the target is 3, 4 or 5. It is set after the listeners are
        // attached, which works because they read it only when pressed.
        unlockTarget = Random().nextInt(3) + 3
        tv_random.text = "$unlockTarget"
    }

}
