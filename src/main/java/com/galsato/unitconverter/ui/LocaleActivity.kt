/*
 * Shows a vertical list of locale entries, preselects the entry whose e() matches the stored
 * language, and on the save action applies the selection and reopens HomeActivity. initViews runs
 * once from onCreate and assigns localeAdapter before the preselect loop and before any row click
 * can reach a(). Besides the preselect loop, a() is the only place the selection changes.
 */
package com.galsato.unitconverter.ui

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.iusmob.adklein.demo.a40
import com.iusmob.adklein.demo.d20
import com.iusmob.adklein.demo.v20
import com.iusmob.adklein.demo.z10
import com.galsato.unitconverter.R

class LocaleActivity : BaseActivity(), a40.b {
    lateinit var recyclerView: RecyclerView
    lateinit var localeAdapter: a40

    override fun getLayoutId(): Int {
        return R.layout.activity_app_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    fun initViews() {
        getToolbar().inflateMenu(R.menu.setting)
        // The listener returns true for every menu item, so every click counts as handled,
        // including items other than save.
        getToolbar().setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_save) {
                val localeItem = localeAdapter.d()
                // If d() returns null, the save click does nothing and the screen stays open.
                if (localeItem != null) {
                    localeItem.g()
                    // SettingActivity's restore path makes the same h(true) call before its own
                    // HomeActivity restart.
                    v20.g.h(true)
                    val home = Intent(this, HomeActivity::class.java)
                    home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(home)
                }
            }
            true
        }
        getTitleView().setText(R.string.toolbar_title_locale)

        recyclerView = findViewById(R.id.recycler_view)
        val itemLayoutManager = LinearLayoutManager(this)
        itemLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = itemLayoutManager

        // Converts 1 dp to pixels for the divider thickness, and toInt truncates. At density 2.0
        // this gives 2 px; at 0.75 it gives 0 px.
        val size = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            1f,
            resources.displayMetrics
        )
            .toInt()
        val dividerColor = ContextCompat.getColor(this, R.color.divider)
        recyclerView.addItemDecoration(d20(this, LinearLayoutManager.VERTICAL, size, dividerColor))

        localeAdapter = a40(recyclerView, v20.g.e(this))
        localeAdapter.setOnItemListener(this)
        recyclerView.adapter = localeAdapter

        // 选择当前语言
        val lang = z10.n.d(v20.g.b())
        // The scan stops at the first entry whose e() equals lang, and if nothing matches, no
        // entry is preselected. The !! throws if c(i) returns null for an index below itemCount.
        for (i in 0 until localeAdapter.itemCount) {
            val bean = localeAdapter.c(i)!!
            if (lang == bean.e()) {
                localeAdapter.e(i)
                break
            }
        }
    }

    /**
     * A row click only moves the selection. Nothing is applied until the save action.
     */
    override fun a(view: View, pos: Int) {
        localeAdapter.e(pos)
    }

}
