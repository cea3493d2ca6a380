/*
 * Lists the languages from LocaleOption.loadOptions and preselects the one matching the saved
 * language. On confirm it saves the chosen option and returns to the home screen. Row clicks only
 * move the adapter's selection; nothing is saved until the toolbar's right action.
 */
package com.galsato.unitconverter.ui.setting

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.LocaleAdapter
import app.config.AppPreferences
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.LocaleOption
import com.galsato.unitconverter.ui.home.DrawerHomeActivity
import decoration.DividerItemDecoration
import androidx.core.content.ContextCompat

//语言
class LocaleActivity : BaseActivity(), LocaleAdapter.LocaleAdapterListener {

    companion object {
        const val TAG = "LocaleActivity"
    }


    lateinit var recyclerView: RecyclerView
    lateinit var localeAdapter: LocaleAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        toolbar.inflateMenu(R.menu.right_toolbar_menu)
        toolbar.setOnMenuItemClickListener { item -> onToolbarMenuItemClick(item) }

        tvTitle.setText(R.string.language)

        recyclerView = findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@LocaleActivity).apply { orientation = RecyclerView.VERTICAL }
            val w = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, this@LocaleActivity.resources.displayMetrics).toInt()
            val decoration = DividerItemDecoration(
                this@LocaleActivity,
                RecyclerView.VERTICAL,
                w,
                ContextCompat.getColor(this@LocaleActivity, R.color.divider_color)
            )
            addItemDecoration(decoration)
        }
        localeAdapter = LocaleAdapter(recyclerView ,LocaleOption.loadOptions(this))
        localeAdapter.setOnItemListener(this)
        recyclerView.adapter = localeAdapter


        // Compares the stored value with each option's getLocale and selects the first match; with
        // no match, nothing is preselected here. The !! relies on getItem returning an option for
        // every index below itemCount.
        val storedLocale = AppPreferences.getString(LocaleOption.KEY_LANGUAGE)
        for (i in 0 until localeAdapter.itemCount) {
            val localeOption = localeAdapter.getItem(i)!!
            if (storedLocale == localeOption.getLocale()) {
                localeAdapter.setSelectedPosition(i)
                break
            }
        }
    }

    private fun onToolbarMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_right) {
            //save and resume app
            localeAdapter.getSelectedItem()?.also {
                it.saveLanguage()
                LocaleOption.isConfigured = true

                //回到首页
                val intent = Intent(this, DrawerHomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
        }
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun onItemClick(view: View, position: Int) {
        localeAdapter.setSelectedPosition(position)
    }

}
