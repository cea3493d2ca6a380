/*
 * Shows a grouped settings list whose entries come from AccountSdk.sectionSetting and opens the
 * screen or action tied to each entry's identifier. onCreate copies the sections into a list
 * before initViews builds the adapter on that same list. The click listener looks entries up in
 * that list by position, so the list and the adapter's data must stay in step. openSection routes
 * each identifier to a screen, a web page, the store listing or a share sheet.
 */
package com.galsato.unitconverter.ui.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galsato.sdk.dataapi.IGroupEntity
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.model.User
import com.galsato.sdk.uiaccount.DataSyncActivity
import com.galsato.sdk.uiaccount.LoginActivity
import com.galsato.sdk.uiaccount.business.AccountSdk
import com.galsato.sdk.uicommon.AboutActivity
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.sdk.uicommon.FeedbackActivity
import com.galsato.sdk.uicommon.NormalWebActivity
import com.galsato.unitconverter.R
import app.config.AppConfig
import navigation.ActivityNavigator
import com.galsato.sdk.uiaccount.GroupSectionAdapter as SectionAdapter

class SettingSectionActivity : BaseActivity(), View.OnClickListener {

    lateinit var mRecyclerView: RecyclerView
    lateinit var sectionAdapter: SectionAdapter

    /**
     * Filled once in onCreate; the adapter and the click handler both read this list.
     */
    private val sections = ArrayList<IGroupEntity>()

    override fun getLayoutId() = R.layout.activity_setting_section

    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
    }

    /**
     * 创建活动时执行
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The sections must be added before initViews, since the adapter is created around this
        // list and the click handler indexes it.
        sections.addAll(AccountSdk.sectionSetting())
        initViews()
    }

    /**
     * 活动接收消息
     */
    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.id) {
        }
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        tvTitle.text = getString(R.string.setting)
        mRecyclerView = findViewById(R.id.recycler_view)
        mRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        sectionAdapter = SectionAdapter(sections)
        mRecyclerView.adapter = sectionAdapter

        // The click position is resolved against sections rather than against the adapter, so both
        // must hold rows in the same order.
        sectionAdapter.setOnItemClickListener { adapter, _, position ->
            openSection(sections[position].identifier)
        }
    }

    /**
     * Opens the store listing for this app's package; if no activity can handle the market link,
     * the exception is printed and nothing else happens.
     */
    fun openMarket() {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=$packageName")
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun shareApp() {
        try {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.putExtra(Intent.EXTRA_TEXT, AppConfig.storeUrl)
            shareIntent.type = "text/plain"
            startActivity(Intent.createChooser(shareIntent, getString(R.string.recommend_to_friends)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openSection(identifier: String) {
        when (identifier) {
            "data_sync" ->  if (!User.isCurrentValid()) {
                ActivityNavigator.navigate(this, LoginActivity::class.java)
            } else {
                ActivityNavigator.navigate(this, DataSyncActivity::class.java)
            }

            "usage_help" -> NormalWebActivity.start(this,"https://docs.example/doc/usage-help", getString(R.string.usage_help))
            "calculator_setting" -> ActivityNavigator.navigate(this, CalculatorSettingActivity::class.java)
            "master_bank" -> ActivityNavigator.navigate(this, BankListActivity::class.java)
            "feedback" -> ActivityNavigator.navigate(this, FeedbackActivity::class.java)
            "about" -> ActivityNavigator.navigate(this, AboutActivity::class.java)
            "encourage" ->  openMarket()
            "contact_us" -> NormalWebActivity.start(this, "https://docs.example/doc/contact-us", getString(R.string.contact_us))
            "recommend_friends" -> shareApp()
        }
    }

    override fun onClick(view: View) {
    }
}
